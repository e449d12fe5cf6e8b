/*
 * Collects a real name and an ID number and submits them for real-name verification of the
 * logged-in user. onClick checks both fields, shows a loading dialog and calls
 * LoginControl.userFcm with the current LoginInfo's name and uid. On success the shared LoginInfo
 * is marked with fcm "1" and, if the server returns one, the age. Success and failure both call
 * goback.
 */
package com.ht.sdk.layout.center;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * 功能描述: 实名认证
 */
public class FcmView extends BaseView {
  private EditText realNameEt;
  private EditText idEt;
  private Button confirmBtn;

  public FcmView(Activity activity, IClickCenterBack mIClickCallback) {
    super(activity, mIClickCallback);
  }

  @Override
  protected String getLayout() {
    return "ht_center_fcm_view";
  }

  @Override
  protected void initView() {
    realNameEt = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_et_fcm_name", "id"));
    idEt = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_et_fcm_number", "id"));
    confirmBtn = (Button) mView.findViewById(RUtil.getRInfo(mActivity, "ht_fcm_confirm", "id"));
    confirmBtn.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == confirmBtn) {
      // The current session's LoginInfo supplies the user name and uid for the request.
      LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();

      // Inputs are trimmed, so entries made only of spaces count as empty and are rejected before
      // any request is sent.
      String realName = realNameEt.getText().toString().trim();
      String idNumber = idEt.getText().toString().trim();

      if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {
        Toast.makeText(mActivity, "姓名或身份证id不能为空", Toast.LENGTH_SHORT).show();
        return;
      }
      LoadingDialog.showDialogForLoading(mActivity);
      LoginControl.getInstance().userFcm(loginInfo.getUname(), loginInfo.getUid(), realName,
          idNumber, new HttpCallBack<Integer>() {
            @Override public void success(Integer age) {
              Logs.i("userFcm-result:" + age);

              Toast.makeText(mActivity, "实名认证成功", Toast.LENGTH_SHORT).show();

              // Updates the shared LoginInfo held by SdkCenter so later code sees the user as
              // verified; the age stays unchanged when the server returns null.
              SdkCenter.getInstance().getLoginInfo().setFcm("1");
              if (age != null) {
                SdkCenter.getInstance().getLoginInfo().setAge(age);
              }
              goback();
            }

            @Override public void fail(String message) {
              Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
              // Failure also leaves this page, after showing the server's message.
              goback();
            }
          });
    }
  }
}
