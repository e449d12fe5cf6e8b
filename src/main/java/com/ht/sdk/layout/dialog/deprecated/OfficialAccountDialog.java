/*
 * The old official-account dialog, kept for DialogManager.openPublicDialog. It is now the notice
 * dialog, FcmNoticeDialog, which shows the official account's picture, text and link from the
 * game config, under its old name.
 */
package com.ht.sdk.layout.dialog.deprecated;

import com.ht.sdk.layout.dialog.FcmNoticeDialog;

public class OfficialAccountDialog extends FcmNoticeDialog {
}
