/*
 * Shows either the user agreement (type 1) or the privacy terms (any other type) in a dialog sized
 * to 90% of the screen width and 80% of its height. Both texts are cached in static fields shared
 * by every instance. A single server response fills both, so the first dialog to load also serves
 * the other type. setType has to be called before initView, which reads type to pick the title and
 * text. On a failed request, the text is hidden and an image is shown in its place.
 */
package com.ht.sdk.layout.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.sdk.layout.BaseDialog;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.AgreeMentContent;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

public class UserAgreementDialognew extends BaseDialog {

    private ImageView imgClose, mTipsImg;
    private TextView tvContent, tvTitle;
    /**
     * An empty value means not loaded yet; once set, later dialogs show the cached text without a
     * request.
     */
    public static String AGREEMENT = "";
    public static String PRIVACY = "";
    /**
     * 1 selects the user agreement; any other value selects the privacy terms.
     */
    private int type = 1;

    public UserAgreementDialognew(Context context) {
        super(context);
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = 0;
        float height = 0;
        //横
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.widthPixels;
            height = dm.heightPixels;
        } else {
            //竖
            width = dm.widthPixels;
            height = dm.heightPixels;

        }
        // Example: a 1080x2340 screen gives a 972x1872 dialog; the casts drop any fraction.
        return new RelativeLayout.LayoutParams((int) (width * 0.9f), (int) (height * 0.8f));
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        imgClose = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvContent = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_agreement_content", "id"));
        tvTitle = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_agreement_title", "id"));
        mTipsImg = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_agreement_unconnect", "id"));
        // type is read here, so a setType call made after the view is built does not change the
        // title.
        if (type == 1) {
            tvTitle.setText("用户协议");
            //使用静态变量不再重复加载
            if (!TextUtils.isEmpty(AGREEMENT)) {
                tvContent.setText("" + AGREEMENT);
            } else {
                getContentFormServer();
            }
        } else {
            tvTitle.setText("隐私条款");
            if (!TextUtils.isEmpty(PRIVACY)) {
                tvContent.setText("" + PRIVACY);
            } else {
                getContentFormServer();
            }
        }
    }

    /**
     * 从服务端获取协议内容
     */
    private void getContentFormServer() {
        SystemService systemService = new SystemService();
        LoadingDialog.showDialogForLoading(getActivity());
        systemService.getAgreementFormServer(new HttpCallBack<AgreeMentContent>() {
            @Override
            public void fail(String msg) {
                tvContent.setVisibility(View.GONE);
                mTipsImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void success(AgreeMentContent content) {
                // Both texts are cached from the same response, so opening the other type later
                // needs no request.
                AGREEMENT = content.getContent();
                PRIVACY = content.getPrivacy();
                mTipsImg.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                // type is read again when the response arrives, and the text comes from the
                // response, not from the cache.
                if (type == 1) {
                    tvContent.setText("" + content.getContent());
                } else {
                    tvContent.setText("" + content.getPrivacy());
                }
            }
        });
    }

    /**
     * Call before the dialog builds its view; initView uses the value once to pick the title and
     * text.
     */
    public void setType(int type) {
        this.type = type;
    }
}
