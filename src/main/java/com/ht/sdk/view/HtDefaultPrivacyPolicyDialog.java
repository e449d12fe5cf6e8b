/*
 * Shows a consent dialog with two screens that reuse one inflated layout. setInitView fills the
 * consent screen with links to the user agreement and privacy policy and with permission notes;
 * "不同意" switches to setConfirmView, and its "我再想想" switches back. Tapping a link opens a
 * CommonWebView on a URL from MidServerConfig. Agreeing dismisses the dialog and reports
 * onSuccess; refusing exits the app and reports onFail. The context must be an Activity, because
 * sizing uses the Activity's window manager.
 */
package com.ht.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.mid.local.MidGameConfig;
import com.ht.sdk.net.model.MidServerConfig;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.RUtil;

public class HtDefaultPrivacyPolicyDialog extends Dialog {

    protected Context mContext;
    /**
     * onCreate resolves this name through RUtil, so a subclass can swap layouts by overriding it,
     * but the new layout must still hold every id that initView looks up.
     */
    protected String getLayoutId() {
        return "ht_privacy_policy_dialog";
    }
    private LinearLayout llContainer;
    private TextView tvContent;
    private TextView tvContent2;
    private TextView tvTip1;
    private TextView tvTip2;
    private Button cancelBtn;
    private Button confirmBtn;
    private ScrollView scrollView;
    private TextView titleTv;
    private ViewGroup.LayoutParams mLayoutParams;

    /**
     * Milliseconds of the last accepted click; starting at 0 means the first call always passes.
     */
    long lastClickTime = 0;
    /**
     * Only accepted clicks update lastClickTime. With time 1000, clicks at t, t+500 and t+1200
     * return false, true, false, because the rejected click does not restart the window.
     */
    public boolean isFastDoubleClick(long time) { // time 为时间间隔范围
        long nowTime = System.currentTimeMillis();
        long timeD = nowTime - lastClickTime;
        if (timeD < time) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }

    /**
     * Type 1 opens the user agreement URL and any other value opens the privacy policy. Taps
     * within one second of an accepted tap are dropped, so a quick double tap opens one page.
     */
    private void showAgreement(int type){
        if (isFastDoubleClick(1000)) {
            return;
        }
        CommonWebView commonWebView = new CommonWebView(getActivity());
        commonWebView.show();
        MidServerConfig midServerConfig = MidGameConfig.getInstance().getMidServerConfig();
        if(type == 1){
            commonWebView.setTitle("用户协议");
            commonWebView.setUrl(midServerConfig.getUserUrl());
        } else {
            commonWebView.setUrl(midServerConfig.getPolicyUrl());
            commonWebView.setTitle("隐私政策");
        }
    }

    /**
     * If text1 has length L, the six-character 《用户协议》 span covers [L, L+6) and opens type 1. After
     * the one-character 和, the privacy span covers [L+7, L+13), which ends exactly at
     * content.length().
     */
    private void setClickableRichText() {
        String text1 = "欢迎下载本游戏,我们非常重视个人信息和隐私保护。请在使用我们的服务前,详细阅读并同意";
        String text2 = "《用户协议》";
        String text3 = "和";
        String text4 = "《隐私政策》";
        String content = text1 + text2 + text3 + text4;
        //设置字体点击事件
        int startIndex = text1.length();
        int endIndex = text1.length() + text2.length();

        int startIndex2 = text1.length() + text2.length() + text3.length();
        int endIndex2 = content.length();

        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                showAgreement(1);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFE73D40"));
            }
        }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                showAgreement(2);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFE73D40"));
            }
        }, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tvContent.setText(spannableString);
        tvContent.setHighlightColor(Color.parseColor("#00000000"));
        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick handlers;
        // without it the links do nothing. The transparent highlight above keeps a tapped link
        // from flashing a background.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * text1 is five characters, so the links cover [5,11) and [12,18). Then 将无法进行游戏 (7), the
     * newline (1) and 是否确认 (4) put startIndex3 at 30, and the last nine characters [30,39) get a
     * colour span that is not clickable.
     */
    private void setClickableRichText2() {
        String text1 = "不授权同意";
        String text2 = "《用户协议》";
        String text3 = "和";
        String text4 = "《隐私政策》";
        String tips = "将无法进行游戏";
        String tips2 = "是否确认";
        String tips3 = "取消授权并退出游戏";

        String content = text1 + text2 + text3 + text4 + tips + "\n" + tips2 + tips3;
        //设置字体点击事件
        int startIndex = text1.length();
        int endIndex = text1.length() + text2.length();

        int startIndex2 = text1.length() + text2.length() + text3.length();
        int endIndex2 = text1.length() + text2.length() + text3.length() + text4.length();

        int startIndex3 = text1.length() + text2.length() + text3.length() + text4.length() + tips.length() + tips2.length() +"\n".length();
        int endIndex3 = content.length();

        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                showAgreement(1);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFE73D40"));
            }
        }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                showAgreement(2);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFE73D40"));
            }
        }, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF9990")), startIndex3, endIndex3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tvContent.setText(spannableString);
        tvContent.setHighlightColor(Color.parseColor("#00000000"));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Casts the constructor's context, so a non-Activity context fails with ClassCastException as
     * early as init.
     */
    protected Activity getActivity() {
        return (Activity) mContext;
    }

    /**
     * mListener stays null here, so agreeing only dismisses the dialog and refusing only exits the
     * app.
     */
    public HtDefaultPrivacyPolicyDialog(Context context, int resource) {
        super(context, resource);
        init(context);
    }
    private SDKResultListener mListener;
    public HtDefaultPrivacyPolicyDialog(Context context, SDKResultListener listener) {
        super(context, RUtil.getStyle(context, "ht_sdk_base_dialog"));
        mListener = listener;
        init(context);
    }

    /**
     * use custom page size
     * @return return frame layout size
     */
    private int[] getCustomerPageSige() {
        // In landscape the width is 0.8 × 0.98 of the screen width, so 2400 px gives 1881. In
        // portrait it is 0.9 × 0.98, so 1080 px gives 952. The returned height is always
        // WRAP_CONTENT.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = 0;
        int height = 0;
        if(metrics.widthPixels > metrics.heightPixels) {
            width = (int)(metrics.widthPixels * 0.8);
            height = (int)(metrics.heightPixels * 0.8);
            width = (int) (width * 0.98);
        } else {
            width = (int)(metrics.widthPixels * 0.9);
            width = (int) (width * 0.98);
        }
        return new int[]{width, ViewGroup.LayoutParams.WRAP_CONTENT};
    }

    /**
     * return default layout params
     */
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        int[] size = getCustomerPageSige();
        if(size!= null && size.length > 1) {
            return new RelativeLayout.LayoutParams(size[0], size[1]);
        }
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if (width > height) {
            int mWidth = (int) (height * 0.98F);
            return new RelativeLayout.LayoutParams(mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * return layout params
     */
    protected ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * Both constructors call this before onCreate, so mLayoutParams is ready when onCreate hands
     * it to setContentView.
     */
    protected void init(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(false);
        mLayoutParams = getDefaultLayoutParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = RUtil.getLayout(mContext, getLayoutId());
        View mainLayout = inflater.inflate(layoutId, null);
        setContentView(mainLayout, getLayoutParams());
        int statusHeight = DisplayUtil.getStatusBarHeight(getContext());
        Log.i("HtPrivacyDialog","" + statusHeight);
        // Both sizes are WRAP_CONTENT, which getSize passes through. In landscape the decor
        // view gets the status-bar height as top and bottom padding; in portrait it gets no
        // padding.
        getWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, statusHeight, 0,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0).setGravity(Gravity.CENTER);
        initView(mainLayout);
    }

    /**
     * WRAP_CONTENT (-2) and FILL_PARENT (-1) pass through as flags. Any other f is a fraction of
     * size, so size 1080 with f 0.5 gives 540.
     */
    private int getSize(int size, float f) {
        if(f != WindowManager.LayoutParams.WRAP_CONTENT && f != WindowManager.LayoutParams.FILL_PARENT) {
            return (int)(size * f);
        } else {
            return (int)f;
        }
    }

    /**
     * Overloads Dialog.getWindow(). The first group (width, height, vertical padding, horizontal
     * padding) applies when the display is wider than it is tall, the second group otherwise.
     */
    public Window getWindow(float w1, float h1, int p1, int g1, float w2, float h2, int p2, int g2) {
        WindowManager wm = getActivity().getWindowManager();
        Window dialogWindow = this.getWindow();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if (width > height) {
            dialogWindow.getDecorView().setPadding(g1, p1, g1, p1);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = getSize(height, w1);
            lp.height = getSize(width, h1);
            dialogWindow.setAttributes(lp);
        } else {
            dialogWindow.getDecorView().setPadding(g2, p2, g2, p2);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = getSize(width, w2);
            lp.height = getSize(height, h2);
            dialogWindow.setAttributes(lp);
        }

        return dialogWindow;
    }


    /**
     * 初始化ui
     */
    protected void initView(View view) {
        llContainer = findViewById(RUtil.ID(getActivity(), "ht_privacy_ll_container"));
        tvContent = (TextView) findViewById(RUtil.ID(getActivity(), "ht_privacy_tv_content"));
        tvContent2 = (TextView) findViewById(RUtil.ID(getActivity(), "ht_privacy_tv_content2"));
        tvTip1 = (TextView) findViewById(RUtil.ID(getActivity(), "ht_privacy_tv_tips1"));
        tvTip2 = (TextView) findViewById(RUtil.ID(getActivity(), "ht_privacy_tv_tips2"));
        cancelBtn = findViewById(RUtil.ID(getActivity(), "ht_privacy_tv_cancel"));
        confirmBtn = findViewById(RUtil.ID(getActivity(), "ht_privacy_tv_confirm"));
        titleTv = findViewById(RUtil.ID(getActivity(), "ht_dialog_title_tv"));
        scrollView = findViewById(RUtil.ID(getActivity(), "ht_privacy_content_layout"));
        // init already blocks outside touches, and this also blocks the back key, so only the
        // buttons can close the dialog.
        setCancelable(false);
        setInitView();
    }

    //拒绝同意政策
    private void setConfirmView(){
        tvContent2.setVisibility(View.GONE);
        tvTip1.setVisibility(View.GONE);
        tvTip2.setVisibility(View.GONE);
        titleTv.setText("温馨提示");
        setClickableRichText2();
        cancelBtn.setText("取消授权");
        confirmBtn.setText("我再想想");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    // Exits the app first, then reports the refusal through onFail with code -1.
                    CommonUtil.exitApp(getContext());
                    mListener.onFail(-1, "拒绝隐私政策协议");
                } else {
                    CommonUtil.exitApp(getContext());
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInitView();
            }
        });
    }
    /**
     * Runs on first show and again when the user returns from the refusal screen, so it resets
     * visibility, texts and listeners every time.
     */
    private void setInitView(){
        tvContent2.setVisibility(View.VISIBLE);
        tvTip1.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
        titleTv.setText("个人隐私信息保护指引");
        setClickableRichText();
        String content2 = "为了提供完整的游戏体验,我们会向您申请必要的权限和信息。您可选择同意或拒绝权限申请,如果拒绝可能会导致部分游戏体验异常。权限和信息包括：";
        tvContent2.setText(content2);
        tvTip1.setText("存储权限：实现帐号、图片的缓存和使用,图片保存与分享");
        tvTip2.setText("设备信息：读取设备唯一标识用于保护帐号安全");
        cancelBtn.setText("不同意");
        confirmBtn.setText("同意");
        cancelBtn.setOnClickListener(v -> setConfirmView());
        // Dismisses first, then passes an empty Bundle to onSuccess.
        confirmBtn.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onSuccess(new Bundle());
            }
        });
    }
}
