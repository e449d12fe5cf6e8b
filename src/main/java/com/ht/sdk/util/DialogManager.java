package com.ht.sdk.util;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.layout.dialog.ConfirmMessageDialog;
import com.ht.sdk.layout.dialog.ExitDialog;
import com.ht.sdk.layout.dialog.FcmNoticeDialog;
import com.ht.sdk.layout.dialog.FcmTipsDialog;
import com.ht.sdk.layout.dialog.QuickRegistDialog;
import com.ht.sdk.layout.dialog.TipsDialog;
import com.ht.sdk.layout.dialog.UserAgreementDialognew;
import com.ht.sdk.layout.dialog.UserFcmDialog;
import com.ht.sdk.layout.dialog.deprecated.FcmSuccessDialog;
import com.ht.sdk.layout.dialog.deprecated.OfficialAccountDialog;
import com.ht.sdk.mid.callback.SDKResultListener;

/**
 * Holds the last tips dialog so that the next call can dismiss it before showing a new one.
 */
public class DialogManager {
    //公众号弹出框
    public static void openPublicDialog(Activity activity){
        OfficialAccountDialog publicDialog=new OfficialAccountDialog();
        publicDialog.show(activity.getFragmentManager(),"officialAccountDialog");
    }

    private static TipsDialog tipsDialog;

    /**
     * 显示信息
     *
     * @param message
     */
    public static void showMessage(Activity activity, String message, boolean isCancelVisbility) {
        // Dismissing first means showMessage and showAccessUserAgreementTips replace each other's
        // dialog instead of stacking. A dialog left by an activity that has gone has no fragment
        // manager any more and is left alone.
        if (tipsDialog != null && tipsDialog.getFragmentManager() != null) {
            tipsDialog.dismiss();
        }
        tipsDialog = new TipsDialog();
        tipsDialog.setContent(message);
        tipsDialog.setCancelVibility(isCancelVisbility);
        tipsDialog.setConfirmBtn("我知道了");
        tipsDialog.show(activity.getFragmentManager(), "tipsDialog");
    }

    public static void showAccessUserAgreementTips(Activity activity, String message, boolean isCancelVisbility) {
        if (tipsDialog != null && tipsDialog.getFragmentManager() != null) {
            tipsDialog.dismiss();
        }
        String content = "请先阅读并同意" + "《用户协议》" + "和" + "《隐私政策》";
        // The offsets come from the same literals that build content. The prefix is 7 characters
        // and the agreement title 6, so the agreement link covers [7,13), the joining character
        // sits at 13, and the privacy link covers [14,20).
        int indexUserAgreementStart = "请先阅读并同意".length();
        int indexUserAgreementEnd = "请先阅读并同意".length() + "《用户协议》".length();
        int indexPrivacyStart = "请先阅读并同意".length() + "《用户协议》".length() + "和".length();
        int indexPrivacyEnd = content.length();
        SpannableString spannable = new SpannableString(content);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The user-agreement link opens type 1, and the privacy link below opens type 2.
                showUserAgreement(activity, 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides without calling super, so only the text colour is set and the link is
                // not underlined.
                ds.setColor(Color.parseColor("#FFE73D40"));
            }
        }, indexUserAgreementStart, indexUserAgreementEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showUserAgreement(activity, 2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFE73D40"));
            }
        }, indexPrivacyStart, indexPrivacyEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        tipsDialog = new TipsDialog();
        tipsDialog.setContent(spannable);
        tipsDialog.setCancelVibility(isCancelVisbility);
        tipsDialog.setConfirmBtn("确定");
        tipsDialog.show(activity.getFragmentManager(), "tipsDialog");

    }

    public static void showUserAgreement(Activity activity, int type) {
        UserAgreementDialognew userAgreementDialog = new UserAgreementDialognew(activity);
        userAgreementDialog.setType(type);
        userAgreementDialog.show();
    }

    public static void showConfirmMessageDialog(Activity activity, String message, View.OnClickListener onClickListener) {
        // Unlike showMessage, this builds a new dialog every time, does not dismiss earlier ones,
        // always shows cancel, and reuses the "tipsDialog" tag.
        ConfirmMessageDialog confirmMessageDialog = new ConfirmMessageDialog();
        confirmMessageDialog.setContent(message);
        confirmMessageDialog.setCancelVibility(true);
        confirmMessageDialog.setConfirmBtn("确定");
        confirmMessageDialog.setSureOnClickListener(onClickListener);
        confirmMessageDialog.show(activity.getFragmentManager(), "tipsDialog");
    }

    public static void showExitDialog(Activity activity, ExitListener exitListener) {
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.setExitListener(exitListener);
        exitDialog.show(activity.getFragmentManager(), "exitDialog");
    }

    public static void showQuickRegistView(Activity activity, String username, String pwd, SDKResultListener sdkResultListener) {
        QuickRegistDialog quickRegistDialog = new QuickRegistDialog(username, pwd, sdkResultListener);
        // Uses a transaction committed with commitAllowingStateLoss instead of show(). Adding the
        // dialog does not throw after the activity has saved its state, but the dialog can then be
        // lost when the state is restored.
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(quickRegistDialog, "quickregistdialog");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void showFcmDialog(Activity activity) {
        UserFcmDialog userFcmDialog = new UserFcmDialog();
        userFcmDialog.setListener( (code, message) -> {
            // Only the result code -1 leads to the tips dialog; every other result is ignored
            // here.
            if (code == -1) {
                showFcmTipsDialog(activity);
            }
        });
        userFcmDialog.show(activity.getFragmentManager(), "userfcmdialog");
    }

    public static void showFcmNoticeDialog(Activity activity) {
        FcmNoticeDialog fcmNoticeDialog = new FcmNoticeDialog();
        fcmNoticeDialog.show(activity.getFragmentManager(), "fcmNoticeDialog");

    }

    public static void showFcmSuccessDialog(Activity activity) {
        FcmSuccessDialog dialog = new FcmSuccessDialog();
        dialog.show(activity.getFragmentManager(), "fcmSuccessDialog");

    }

    public static void showFcmTipsDialog(Activity activity) {
        // Forms a loop with showFcmDialog: confirming reopens that dialog, which can lead back
        // here on another -1. The first argument is false here and true in showMinorTipsDialog.
        FcmTipsDialog fcmTipsDialog = new FcmTipsDialog(false, new FcmTipsDialog.OnTipBtnOnClickListener() {
            @Override
            public void onConfirm() {
                showFcmDialog(activity);
            }

            @Override
            public void onCancel() {
                HistoryAccount historyAccount = LoginControl.getInstance().getLastLoginAccount(activity);
                // A saved account with both a name and a password reopens the login dialog (second
                // argument true); otherwise the user is logged out.
                if (historyAccount != null && !TextUtils.isEmpty(historyAccount.getUname()) && !TextUtils.isEmpty(historyAccount.getPwd())) {
                    LoginControl.getInstance().createLoginDialog(activity,true)
                            .show(activity.getFragmentManager(), "logindialog");
                }else {
                    SdkCenter.getInstance().logout(activity);
                }

            }
        });
        fcmTipsDialog.show(activity.getFragmentManager(), "fcmtip");

    }

    public static void showMinorTipsDialog(Activity activity) {
        // Only onConfirm is handled here, and it logs the user out.
        FcmTipsDialog fcmTipsDialog = new FcmTipsDialog(true, new FcmTipsDialog.OnTipBtnOnClickListener() {
            @Override
            public void onConfirm() {
                SdkCenter.getInstance().logout(activity);

            }
        });
        fcmTipsDialog.show(activity.getFragmentManager(), "uveniles_tips");

    }
}
