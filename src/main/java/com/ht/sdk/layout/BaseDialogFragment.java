/*
 * Gives SDK dialog fragments a shared lifecycle. onAttach keeps the Activity, and
 * onActivityCreated strips the title and makes the window transparent. onCreateView inflates the
 * layout named by getLayoutId and wires the close button before calling the subclass's initView,
 * and onStart sizes the window from Config.WIDTH and Config.HEIGHT. show and dismiss first ask
 * isStateSaved whether the FragmentManager has already saved its state; if it has, they take the
 * state-loss-allowing paths instead of the normal ones, which would throw.
 */
package com.ht.sdk.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ht.sdk.center.Config;
import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.RUtil;

import java.lang.reflect.Field;

/*
 * 对话框基类
 */
@SuppressLint("NewApi")
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract String getLayoutId();

    public abstract void initView(View view);

    public ImageView close_img;

    public Activity mContext;

    public Dialog mDialog;

    /**
     * Answers true when the manager is null or when the saved-state flag can't be read, so unknown
     * cases lean toward the state-loss-allowing paths. Before Android O the flag is read from the
     * manager's private mStateSaved field by reflection.
     */
    private boolean isStateSaved(FragmentManager manager) {
        if (manager == null)
            return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return manager.isStateSaved();
        } else {
            try {
                // 低版本通过反射读取 FragmentManager 的保存状态
                Field mStateSaved = manager.getClass().getDeclaredField("mStateSaved");
                mStateSaved.setAccessible(true);
                return mStateSaved.getBoolean(manager);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return true;
    }


    /**
     * Needs a view with the id name ht_close_img; without one, close_img stays null and no close
     * handler is set.
     */
    protected void commonInitView(View view) {
        // 点击x号，取消对话框
        close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        if (close_img != null) {
            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // This is the same check as in show: once state is saved, dismissAllowingStateLoss avoids
        // the exception a plain dismiss would raise.
        if (isStateSaved(getFragmentManager())) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    protected LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must come before super.onActivityCreated, which sets the dialog's content
        // view, because after that the call throws. The MATCH_PARENT size set here is later
        // replaced by onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttach(Activity mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mDialog is captured here and read by onStart and setHeightWrap_content; if getDialog
        // returns null, both of them skip sizing.
        mDialog = getDialog();
        // The layout resource is looked up by the name that getLayoutId returns. commonInitView
        // runs before initView, so a subclass can override the close button's listener.
        View view = inflater.inflate(RUtil.getRInfo(mContext, "" + getLayoutId(), "layout"), container);

        commonInitView(view);
        initView(view);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null && mDialog.getWindow() != null) {
            float screenWidth;
            // The shorter screen side is the base for both fractions, e.g. 1080 on a 1080x2340
            // screen in either orientation.
            if (dm.widthPixels > dm.heightPixels) {
                screenWidth = dm.heightPixels;
            } else {
                screenWidth = dm.widthPixels;
            }

            float widthSize;
            // A WIDTH in (0, 1] is a fraction of that side (0.8 gives 864). Above 1 it is dp
            // converted to px, and 0 or below falls back to 80%.
            if (Config.WIDTH <= 1.0f && Config.WIDTH > 0) {
                widthSize = screenWidth * Config.WIDTH;
            } else if (Config.WIDTH > 1.0f) {
                widthSize = DisplayUtil.dip2px(getActivity(), Config.WIDTH);
            } else {
                widthSize = (float) (screenWidth * 0.8);
            }

            float heightSize;
            // Unlike BaseDialog, a HEIGHT in (0, 1] here is a real fraction of the shorter side
            // (0.5 on 1080 gives 540). A HEIGHT of exactly 0 wraps the content, and a negative
            // value gives 80%.
            if (Config.HEIGHT <= 1.0f && Config.HEIGHT > 0) {
                heightSize = screenWidth * Config.HEIGHT;
            } else if (Config.HEIGHT > 1.0f) {
                heightSize = DisplayUtil.dip2px(getActivity(), Config.HEIGHT);
            } else if (Config.HEIGHT == 0) {
                heightSize = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                heightSize = (float) (screenWidth * 0.8);
            }
            mDialog.getWindow().setLayout((int) widthSize, (int) heightSize);
        }
    }

    /**
     * Applies onStart's width rule but wraps the height unless HEIGHT is above 1, in which case it
     * is dp. It does nothing before onCreateView sets mDialog, and each onStart sets the size
     * again.
     */
    protected void setHeightWrap_content() {
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null && mDialog.getWindow() != null) {
            float screenWidth;
            if (dm.widthPixels > dm.heightPixels) {
                screenWidth = dm.heightPixels;
            } else {
                screenWidth = dm.widthPixels;
            }

            float widthSize;
            if (Config.WIDTH <= 1.0f && Config.WIDTH > 0) {
                widthSize = screenWidth * Config.WIDTH;
            } else if (Config.WIDTH > 1.0f) {
                widthSize = DisplayUtil.dip2px(getActivity(), Config.WIDTH);
            } else {
                widthSize = (float) (screenWidth * 0.8);
            }

            float heightSize;
            if (Config.HEIGHT <= 1.0f && Config.HEIGHT > 0) {
                heightSize = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (Config.HEIGHT > 1.0f) {
                heightSize = DisplayUtil.dip2px(getActivity(), Config.HEIGHT);
            } else {
                heightSize = (float) (screenWidth * 0.8);
                heightSize = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mDialog.getWindow().setLayout((int) widthSize, (int) heightSize);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // When state is already saved, the fragment is added with commitAllowingStateLoss, because
        // the plain commit inside show would throw.
        if (isStateSaved(manager)) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    protected void showToast(String msg) {
        // getActivity is null once the fragment is detached, so the toast is skipped then.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
