/*
 * The old "real-name verification succeeded" dialog, kept for DialogManager.showFcmSuccessDialog.
 * It is now the tips dialog, TipsDialog, with that message and only its confirm button.
 */
package com.ht.sdk.layout.dialog.deprecated;

import com.ht.sdk.layout.dialog.TipsDialog;

public class FcmSuccessDialog extends TipsDialog {

    public FcmSuccessDialog() {
        setContent("实名认证成功！");
    }
}
