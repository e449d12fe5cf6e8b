/*
 * Shows an app-update prompt built from an UpdateInfo, and moves the "now" button through three
 * states held in pageType: PERMISSION, UPDATE and INSTALL. initView gets the info back, hides
 * "later" for forced updates and lets checkPermission pick the first state. Pressing "now" either
 * opens the app's system settings, starts a download through UpdateUtil, or installs the already
 * downloaded apk. The download callbacks post their view changes to the UI thread and move the
 * state to INSTALL on success. Back presses and outside taps cannot close the dialog, so "later"
 * is the only way out unless the update is forced.
 */
package com.ht.sdk.layout.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.interfaces.DownLoadListener;
import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.UpdateUtil;

import java.io.File;

/**
 * @description:版本更新
 */
public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Values of pageType; onClick switches on them to decide what the "now" button does.
     */
    private static final int PERMISSION = 1;
    private static final int UPDATE = 2;
    private static final int INSTALL = 3;

    private Button btnLater, btnNow;
    private ProgressBar mProgressBar;
    private TextView tvUpdateMsg;
    //1授权（前往系统软件管理）2更新（网络更新）3安装(apk安装)
    private int pageType = UPDATE;
    /**
     * Set by the constructor or read back from the arguments in initView; if it is still null
     * there, the dialog dismisses itself.
     */
    private UpdateInfo mUpdateInfo;

    /**
     * Leaves mUpdateInfo null, so initView must find it under the "updateInfo" argument key or the
     * dialog closes.
     */
    public UpdateDialog() {
    }

     public UpdateDialog(UpdateInfo mUpdateInfo) {
        this.mUpdateInfo = mUpdateInfo;
        // 系统重建对话框时从参数中取回更新信息
        Bundle args = new Bundle();
        // The key must match the one read in initView.
        args.putSerializable("updateInfo", mUpdateInfo);
        setArguments(args);
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_update";
    }

    /**
     * Below API 23 the runtime check is skipped, so the state always becomes UPDATE; from API 23
     * up, a missing storage grant sends the button to the settings screen instead.
     */
    private void checkPermission() {
        // 6.0 运行时权限检车
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            tvUpdateMsg.setText("版本已更新，需要手机读写权限方可更新~");
            btnNow.setText("前往授权");
            pageType = PERMISSION;
        } else {
            tvUpdateMsg.setText("版本已更新，请下载最新版本");
            btnNow.setText("立即更新");
            pageType = UPDATE;
        }

    }

    //前往系统授权管理--》权限
    public void getToSystemSetUp() {
        Intent intent = new Intent();
        //下面这种方案是直接跳转到当前应用的设置界面。
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        // Request code 101 is matched in onActivityResult, which checks the permission again when
        // the user returns from settings.
        startActivityForResult(intent, 101);
    }

    @Override
    public void initView(View view) {
        // The field is only empty when the no-argument constructor was used, so the saved argument
        // is the fallback.
        if (mUpdateInfo == null && getArguments() != null) {
            mUpdateInfo = (UpdateInfo) getArguments().getSerializable("updateInfo");
        }
        if(mUpdateInfo ==null){
            dismiss();
            return;
        }
        btnLater = (Button) view.findViewById(RUtil.getRInfo(getActivity(), "ht_update_later", "id"));
        btnLater.setOnClickListener(this);
        btnNow = (Button) view.findViewById(RUtil.getRInfo(getActivity(), "ht_update_now", "id"));
        btnNow.setOnClickListener(this);
        tvUpdateMsg = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_update_content", "id"));
        mProgressBar = (ProgressBar) view.findViewById(RUtil.getRInfo(getActivity(), "ht_update_probar", "id"));
         //updatetype==2 时隐藏稍后按钮
         if (mUpdateInfo.getUpdateType() == UpdateInfo.UPDATE_FORCE) {
             btnLater.setVisibility(View.GONE);
         }
        // Must run after the views are bound, because it writes to tvUpdateMsg and btnNow.
        checkPermission();
    }


    private void updateFromServer() {
        mProgressBar.setVisibility(View.VISIBLE);
        tvUpdateMsg.setVisibility(View.INVISIBLE);
        btnLater.setVisibility(View.GONE);
        // Disabling the button stops a second download while one is running; success or failure
        // turns it back on.
        btnNow.setEnabled(false);
        UpdateUtil.downloadNewApk(getActivity(), mUpdateInfo.getNewVersionUrl(), new DownLoadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                Logs.i("file==null?" + file);
                // If the file is null or the fragment has no activity, nothing changes and the
                // progress view stays on screen with the button disabled.
                if (file!= null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvUpdateMsg.setText("下载完成,点击安装");
                            mProgressBar.setVisibility(View.GONE);
                            btnLater.setVisibility(View.GONE);
                            tvUpdateMsg.setVisibility(View.VISIBLE);
                            btnNow.setText("立即安装");
                            btnNow.setEnabled(true);
                            // Moving to INSTALL means a later press of "now" runs the installer
                            // again without downloading.
                            pageType = INSTALL;
                            //直接调用安装
                            UpdateUtil.installApk(getActivity(), file .getPath());
                        }
                    });


                }
            }

            @Override
            public void onDownloading(final int progress) {
                //下载中更新进度条
                 mContext.runOnUiThread(new Runnable() {
                     @Override
                    public void run() {
                        // The progress value goes straight to the bar, so it must already be on
                        // the bar's scale.
                        mProgressBar.setProgress(progress);
                    }
               });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvUpdateMsg.setText("更新失败，请检查网络配置~");
                        mProgressBar.setVisibility(View.GONE);
                        tvUpdateMsg.setVisibility(View.VISIBLE);
                        //可重新下载，非强制更新时可稍后
                        btnNow.setEnabled(true);
                        // pageType stays UPDATE here, so pressing "now" again retries the
                        // download.
                        if (mUpdateInfo.getUpdateType() != UpdateInfo.UPDATE_FORCE) {
                            btnLater.setVisibility(View.VISIBLE);
                        }
                     }
                });

            }
         });
     }

    /**
     * 更多权限
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings screen opened by getToSystemSetUp uses code 101; other results are
        // ignored.
        if (requestCode == 101) {
            //返回后重新检测权限
            checkPermission();

        }
    }

    @Override
    public void onClick(View v) {
         if (v == btnLater) {
             // Skipping the update reports init success to the game listener, so startup goes on
             // as if no update was offered.
             SdkCenter.getInstance().getGameListener().onInitSuccess();
             dismiss();
        }
        if (v == btnNow) {
            switch (pageType) {
                case PERMISSION:
                    getToSystemSetUp();

                    break;
                case UPDATE:
                    updateFromServer();
                    break;
                case INSTALL:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    tvUpdateMsg.setVisibility(View.VISIBLE);
                    tvUpdateMsg.setText("下载完成,点击安装");
                    // Installs from the path UpdateUtil reports, not from the File passed to
                    // onDownloadSuccess.
                    UpdateUtil.installApk(getActivity(), UpdateUtil.getApkFileAbPath());
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // If getDialog returns null, the exception is caught and logged, and the dialog keeps
            // its default cancel settings.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }


}
