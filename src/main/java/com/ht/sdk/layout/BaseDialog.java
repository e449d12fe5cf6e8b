/*
 * Gives SDK dialogs a shared setup: every constructor ends in init, which stores the context,
 * turns off cancel on outside touch and computes the content size once. onCreate inflates the
 * layout named by getLayoutId, sets it as content with that size, hooks up the close button and
 * then calls the subclass's initView. The context must be an Activity, because getActivity casts
 * it and the size code reads that Activity's window manager.
 */
package com.ht.sdk.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ht.sdk.center.Config;
import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.RUtil;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    private ViewGroup.LayoutParams mLayoutParams;
    public ImageView close_img;

    protected abstract String getLayoutId();

    protected abstract void initView(View view);

    public BaseDialog(Context context) {
        this(context, RUtil.getStyle(context, "ht_sdk_base_dialog"));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Runs from the constructor through init, before a subclass's own fields are set, so an
     * override must not depend on them. Returning false switches to the orientation-based fallback
     * size.
     */
    protected boolean isUseCustomerSize() {
        return true;
    }


    /**
     * 通用界面的初始化设置
     */
    private void commonInitView(View view) {
        // 点击x号，取消对话框
        close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        // The close view is looked up by the id name ht_close_img. A layout without it leaves
        // close_img null and gets no close handler; a view that is found dismisses the dialog on
        // click.
        if (close_img != null) {
            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 用于配置中尺寸设置属性
     */

    private int[] getCustomerPageSige() {
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth;
        // screenWidth is the shorter side in either orientation, e.g. 1080 for both 1080x2340 and
        // 2340x1080.
        if (dm.widthPixels > dm.heightPixels) {
            screenWidth = dm.heightPixels;
        } else {
            screenWidth = dm.widthPixels;
        }
        float widthSize;
        // A WIDTH in (0, 1] is a fraction of that side (0.9 on a 1080 side gives 972 px). Above 1
        // it is dp converted to px, and 0 or below falls back to 80% of the side.
        if (Config.WIDTH <= 1.0f && Config.WIDTH > 0) {
            widthSize = screenWidth * Config.WIDTH;
        } else if (Config.WIDTH > 1.0f) {
            widthSize = DisplayUtil.dip2px(getActivity(), Config.WIDTH);
        } else {
            widthSize = (float) (screenWidth * 0.8);
        }
        float heightSize;
        // Any HEIGHT in (0, 1] gives MATCH_PARENT rather than a fraction. Above 1 it is dp
        // converted to px, and 0 or below ends as WRAP_CONTENT.
        if (Config.HEIGHT <= 1.0f && Config.HEIGHT > 0) {
            heightSize = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (Config.HEIGHT > 1.0f) {
            heightSize = DisplayUtil.dip2px(getActivity(), Config.HEIGHT);
        } else {
            heightSize = (float) (screenWidth * 0.8);
            heightSize = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // MATCH_PARENT and WRAP_CONTENT are -1 and -2, so they come through the float-to-int cast
        // as the layout constants.
        return new int[]{(int) widthSize, (int) heightSize};
    }


    protected Activity getActivity() {
        return (Activity) mContext;
    }


    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        int[] page = getCustomerPageSige();
        // getCustomerPageSige always returns two values, so the code below runs only when
        // isUseCustomerSize returns false.
        if (page != null && page.length > 1 && isUseCustomerSize()) {
            return new RelativeLayout.LayoutParams(page[0], page[1]);
        }
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // In landscape the width is 90% of the height and the height wraps, e.g. 972 px wide on a
        // 2340x1080 screen; in portrait the width fills the screen.
        if (width > height) {
            return new RelativeLayout.LayoutParams((int) (height * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    /**
     * 按屏幕长度和比例计算尺寸，WRAP_CONTENT 和 MATCH_PARENT 原样返回
     *
     * @param screen_len 屏幕长度
     * @param len        比例
     * @return 尺寸
     */
    private int getSize(int screen_len, float len) {
        // A ratio equal to WRAP_CONTENT (-2) or MATCH_PARENT (-1) passes through as that constant.
        // Any other ratio scales screen_len and truncates, e.g. 1080 * 0.5 gives 540.
        if (len == WindowManager.LayoutParams.WRAP_CONTENT || len == WindowManager.LayoutParams.MATCH_PARENT) {
            return (int) len;
        } else {
            return (int) (screen_len * len);
        }
    }

    /*
     * 按横竖屏分别设置窗口宽高比例和内边距
     */
    public Window getWindow(float dp_widthRatio_h, float dp_height_h, int dp_paddingTB_h, int dp_paddingLR_h, float dp_widthRatio_v, float dp_height_v, int dp_paddingTB_v, int dp_paddingLR_v) {
        // Overloads the no-argument Dialog.getWindow. It returns that same window after setting
        // padding and size from the landscape (_h) or portrait (_v) group of arguments.
        WindowManager wm = getActivity().getWindowManager();
        Window window = getWindow();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // In landscape the width ratio applies to the screen height and the height ratio to the
        // screen width, so the width stays tied to the shorter side. The padding values go
        // unchanged to setPadding, which takes pixels.
        if (width > height) {
            window.getDecorView().setPadding(dp_paddingLR_h, dp_paddingTB_h, dp_paddingLR_h, dp_paddingTB_h);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = getSize(height, dp_widthRatio_h);
            wl.height = getSize(width, dp_height_h);
            window.setAttributes(wl);
        } else {
            window.getDecorView().setPadding(dp_paddingLR_v, dp_paddingTB_v, dp_paddingLR_v, dp_paddingTB_v);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = getSize(width, dp_widthRatio_v);
            wl.height = getSize(height, dp_height_v);
            window.setAttributes(wl);
        }
        return window;
    }

    protected void init(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(false);
        mLayoutParams = getDefaultLayoutParams();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(RUtil.getLayout(mContext, getLayoutId()), null);
        setContentView(view, getLayoutParams());
        // commonInitView runs before initView, so a subclass can replace the close button's click
        // listener inside initView.
        commonInitView(view);
        initView(view);
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha 透明度
     */
    protected void setBackgroundAlpha(float bgAlpha) {
        // The same attributes object is captured and set back to alpha 1 on dismiss. This replaces
        // any dismiss listener set earlier, and a listener set later cancels the reset.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        //dismiss监听修改透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

}
