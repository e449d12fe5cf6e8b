/*
 * A real-name verification form collects a name and an ID number and sends them with the current
 * login's uname and uid through LoginControl.userFcm. Results go to an optional FcmListener with
 * the codes -1 for cancel, 0 for failure and 1 for success. Tip texts and the button label come
 * from GameConfig when it gives non-empty values. On success, the shared LoginInfo is marked with
 * fcm "1" and the returned age, SdkCenter runs its juvenile check, and the dialog closes. Back and
 * outside taps cannot close the dialog, so the close icon and the next-time text are the cancel
 * paths.
 */
package com.ht.sdk.layout.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.interfaces.FcmListener;
import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * 实名认证页面
 */
public class UserFcmDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button confirmBtn;

    private EditText realNameEt, idEt;

    private TextView mNextTimeTv;

    //用于返回游戏
    private FcmListener listener;


    @Override
    public String getLayoutId() {
        return "ht_dialog_fcm";
    }

    @Override
    public void initView(View view) {
        // The close icon and the next-time text both lead to the cancel branch in onClick.
        close_img = (ImageView) view.findViewById(RUtil.ID(getActivity(), "ht_close_img"));
        close_img.setOnClickListener(this);

        realNameEt = (EditText) view.findViewById(RUtil.ID(getActivity(), "ht_et_fcm_name"));
        idEt = (EditText) view.findViewById(RUtil.ID(getActivity(), "ht_et_fcm_number"));

        confirmBtn = (Button) view.findViewById(RUtil.ID(getActivity(), "ht_fcm_confirm"));
        confirmBtn.setOnClickListener(this);

        mNextTimeTv = (TextView) view.findViewById(RUtil.ID(getActivity(), "ht_fcm_next_time"));
        mNextTimeTv.setOnClickListener(this);

        TextView tipsTv = (TextView) view.findViewById(RUtil.ID(getActivity(), "ht_fcm_tips_tv"));
        TextView tipsTv2 = (TextView) view.findViewById(RUtil.ID(getActivity(), "ht_fcm_tips_tv2"));
        //从远端配置获取文案
         GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        // Each override applies only when its view exists and the config value is non-empty;
        // otherwise the layout's own text stays.
        if(tipsTv!=null&&gameConfig!=null&&!TextUtils.isEmpty(gameConfig.getFcmPageTips())){
             tipsTv.setText(""+gameConfig.getFcmPageTips());
        }
        if(tipsTv2!=null&&gameConfig!=null&&!TextUtils.isEmpty(gameConfig.getFcmPageRemark())){
            // Every full-width semicolon becomes a line break, so "a；b" shows as "a" and "b" on
            // two lines.
            tipsTv2.setText(""+gameConfig.getFcmPageRemark().replace("；","\n"));
        }
        if(gameConfig!=null&& !TextUtils.isEmpty(gameConfig.getFcmBtnTips())){
            confirmBtn.setText(""+gameConfig.getFcmBtnTips());
        }
    }

    @Override
    public void onClick(View v) {
        //取消实名认证
        if (v == close_img || mNextTimeTv == v) {
            // Code -1 means the user cancelled; the dialog closes whether or not a listener is
            // set.
            if (listener != null) {
                listener.authentication(-1, "取消实名认证");
            }
            dismiss();
        }
        if (v == confirmBtn) {
            LoginInfo info = SdkCenter.getInstance().getLoginInfo();
            String realName = realNameEt.getText().toString().trim();
            String idNumber = idEt.getText().toString().trim();

            // Both fields are trimmed first, so input made only of spaces counts as empty; the ID
            // format is not checked here.
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {
                Toast.makeText(getActivity(), "姓名或身份证id不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            //(未成年人保护的)
            LoadingDialog.showDialogForLoading(getActivity());
            LoginControl.getInstance().userFcm(info.getUname(), info.getUid(), realName, idNumber, new HttpCallBack<Integer>() {
                @Override
                public void fail(String msg) {
                    // The dialog stays open after a failure, so the user can edit and send again;
                    // each failed attempt reports code 0.
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    //实名认证失败也返回游戏
                    if (listener != null) {
                        listener.authentication(0, "未实名认证成功");
                    }
                 }

                @Override
                public void success(Integer age) {
                    Toast.makeText(getActivity(), "实名认证成功", Toast.LENGTH_SHORT).show();
                    // Marks the shared login info as verified before the listener and the juvenile
                    // check run, so both see the new state.
                    SdkCenter.getInstance().getLoginInfo().setFcm("1");
                    // A null age leaves the stored age unchanged.
                    if(age!=null){
                     SdkCenter.getInstance().getLoginInfo().setAge(age);
                    }
                    if (listener != null) {
                        listener.authentication(1, "实名认证成功");
                    }
                    //由SDK检查是否未成年
                    SdkCenter.getInstance().checkIsJuveniles(true);
                    // Closes only after the listener and the juvenile check have been called.
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the dialog height follow its content before the cancel settings are applied.
        setHeightWrap_content();
         try {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional; with no listener, cancel, failure and success are not reported anywhere.
     */
    public void setListener(FcmListener listener) {
        this.listener = listener;
    }
}
