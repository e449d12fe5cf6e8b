/*
 * Holds the floating button's icon view and switches it between the full logo and the small left
 * or right logos for FloatWindowManager. The three drawable IDs are resolved by name once in the
 * constructor, and the layout is inflated straight into this frame.
 */
package com.ht.sdk.layout.floatview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ht.sdk.layout.dialog.CenterControllDialog;
import com.ht.sdk.util.RUtil;

public final class FloatWindowView extends FrameLayout {
    private static final String TAG = "dwx";

    private ImageView mFloatIcon;
    private final int mLeftIconResId;
    private final int mRightIconResId;
    private final int mIconResId;

    public FloatWindowView(Context context) {
        this(context, null);
    }

    public FloatWindowView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because the click handler casts it to open
     * CenterControllDialog.
     */
    public FloatWindowView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLeftIconResId = RUtil.getDrawable(context, "ht_float_logo_small_left");
        mRightIconResId = RUtil.getDrawable(context, "ht_float_logo_small_right");
        mIconResId = RUtil.getDrawable(context, "ht_float_logo");
        mFloatIcon = (ImageView) LayoutInflater.from(context).inflate(
                RUtil.getLayout(context, "ht_floatwindow1"), this)
                .findViewById(RUtil.ID(context, "ht_img_floatwindows"));
        mFloatIcon.setImageResource(mIconResId);
        mFloatIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterControllDialog cDialog = new CenterControllDialog();
                cDialog.show(((Activity)context).getFragmentManager(), "userCenterDialog");
            }
        });
    }

    /**
     * 悬浮窗当前状态是否支持手势操作
     */
    public final boolean isSupportGesture() {
        // An icon that is missing or not visible makes the manager ignore touches entirely.
        return mFloatIcon != null && mFloatIcon.getVisibility() == View.VISIBLE;
    }

    public void setImageResource() {
        if (mFloatIcon != null) {
            // Restores full opacity, undoing the 0.8 alpha that the manager sets when it dims the
            // window.
            setAlpha(1.0f);
            mFloatIcon.setImageResource(mIconResId);
        }
    }

    public void setLeftImageResource() {
        if (mFloatIcon != null) {
            mFloatIcon.setImageResource(mLeftIconResId);
        }
    }

    /**
     * The icon has its own click listener and would take touches inside its bounds, so the
     * listener is set on the icon as well as on the frame.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        mFloatIcon.setOnTouchListener(l);
    }

    public void setRightImageResource() {
        if (mFloatIcon != null) {
            mFloatIcon.setImageResource(mRightIconResId);
        }
    }
}
