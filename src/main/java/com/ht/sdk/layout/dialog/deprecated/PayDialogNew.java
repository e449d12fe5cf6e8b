/*
 * The second old pay dialog, kept for PayControl.createPayNewDialog. It is now the current pay
 * dialog, PayControllDialog, under its old name.
 */
package com.ht.sdk.layout.dialog.deprecated;

import com.ht.sdk.layout.pay.PayControllDialog;

public class PayDialogNew extends PayControllDialog {
}
