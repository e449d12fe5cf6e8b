/*
 * Gives SDK screens a FrameLayout base that holds the Activity and one of two click callbacks, a
 * center callback or a pay callback. The constructors that take a callback inflate the layout
 * named by getLayout into this view, store the callback and then call initView. The Activity-only
 * constructor inflates nothing and leaves both callbacks null.
 */
package com.ht.sdk.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.layout.callback.IClickPayBack;
import com.ht.sdk.util.RUtil;

/**
 * 界面基类
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = BaseView.class.getSimpleName();

    protected Activity mActivity;

    protected IClickCenterBack mIClickCallback;

    protected IClickPayBack mIClickPayBack;

    protected View mView;

    /**
     * 获取布局
     */
    protected abstract String getLayout();


    /**
     * 初始化布局
     */
    protected abstract void initView();


    /**
     * getLayout and initView run from this constructor, before the subclass's own field
     * initializers, so they must not rely on subclass fields.
     */
    public BaseView(Activity activity, IClickCenterBack clickCallback) {
        super(activity);
        initBaseView(activity, clickCallback);
    }

    public BaseView(Activity activity) {
        super(activity);

        mActivity = activity;
    }

    public BaseView(Activity activity, IClickPayBack clickCallback) {
        super(activity);
        initBasePayView(activity, clickCallback);
    }


    /**
     * 返回操作
     */
    protected void goback() {
        // Each constructor sets at most one callback, so at most one of these fires.
        if (mIClickCallback != null) {
            mIClickCallback.toGoBack();
        }

        if (mIClickPayBack != null) {
            mIClickPayBack.toGoBack();
        }

    }

    /**
     * 关闭
     */
    protected void dismiss() {
        // Closing goes only through the pay callback; when only a center callback is set, nothing
        // happens.
        if (mIClickPayBack != null) {
            mIClickPayBack.closePay();
        }
    }


    protected void showToast(String str) {
        if (!TextUtils.isEmpty(str) && mActivity != null)
            Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }


    protected void initBaseView(Activity activity, IClickCenterBack clickCallback) {
        mActivity = activity;
        mView = inflate(activity, RUtil.getRInfo(mActivity, getLayout(), "layout"), this);
        // The callback is stored after inflation but before initView, so initView can already use
        // it.
        mIClickCallback = clickCallback;
        initView();
    }

    protected void initBasePayView(Activity activity, IClickPayBack clickCallback) {
        mActivity = activity;
        mView = inflate(activity, RUtil.getRInfo(mActivity, getLayout(), "layout"), this);
        mIClickPayBack = clickCallback;
        initView();
    }

}
