/*
 * Provides an account and password login screen with a drop-down of saved accounts. The
 * constructor inflates the layout, and initView wires every control and calls initData last, which
 * loads the history list and pre-fills the last used account. The drop-down is a lazily built
 * PopupWindow whose ListView is backed by LoginHistoryAdapter. That adapter reads the shared
 * historyAccounts list directly. The fields pop and isShow track the popup's state and are shared
 * by clickLoginMore, closePopWindow and the adapter's row handlers. When the agreement checkbox
 * exists, both login and visitor login require it to be checked. A successful login dismisses the
 * host, notifies the game listener, reports the login and saves the account locally.
 */
package com.ht.sdk.layout.login;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.LoadingDialog;

import java.util.List;

public class LoginByAccountView extends FrameLayout implements View.OnClickListener {

    private final static String TAG = LoginByAccountView.class.getSimpleName();
    private EditText et_account;
    private EditText et_pwd;

    private Button bt_login;
    private List<HistoryAccount> historyAccounts;
    private PopupWindow pop;
    private LoginHistoryAdapter mAdapter;
    /**
     * Tracks whether the popup is on screen. It has to be updated by hand wherever pop is shown or
     * dismissed, because the same PopupWindow is reused across toggles.
     */
    private boolean isShow = false;
    private ImageView img_more_account;
    private ImageView img_del_account;
    private TextView mForgetTv;
    private CheckBox seePwd;

    private View mRegistAccount;
    private View mLoginToPhone;
    private View mVisitorLogin;
    private LinearLayout mLayout;
    private ListView mListView;
    /**
     * The agreement link, the privacy link and the checkbox may be absent from the layout, so
     * every use of them checks for null.
     */
    private TextView userAgreet;
    /**
     * 用户选择隐私协议
     */
    private TextView userPrivacy;
    /**
     * 用户选择隐私和协议选择框
     */
    private CheckBox checkBox;
    private View mView;
    private Activity mActivity;
    private IClickCallback mIClickCallback;

    public LoginByAccountView(Activity context, IClickCallback clickCallback) {
        super(context);
        mActivity = context;
        mView = inflate(context, RUtil.getRInfo(mActivity, "ht_login_by_account", "layout"), this);
        mIClickCallback = clickCallback;
        initView();
    }

    /**
     * 展开或收起历史账号列表
     */
    private void clickLoginMore() {
        // historyAccounts is filled by initData; when it is null or empty the more-accounts icon
        // does nothing.
        if (historyAccounts == null || historyAccounts.size() < 1) {
            return;
        }
        // The adapter and ListView are created once and then reused. After closePopWindow clears
        // pop, the next click builds a new PopupWindow around the same ListView.
        if (pop == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setAdapter(mAdapter);
            }
            // The width is taken from mLayout when the popup is created, so it matches the account
            // row only if that row has already been laid out.
            pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setOutsideTouchable(true);
            pop.showAsDropDown(mLayout);
            isShow = true;
        } else {
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else if (!isShow) {
                pop.showAsDropDown(mLayout);
                isShow = true;
            }
        }
    }

    /**
     * Unlike the toggle in clickLoginMore, this discards pop as well, so the next open builds a
     * fresh popup; it does nothing when the popup is not showing.
     */
    private void closePopWindow() {
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    private void initData() {
        historyAccounts = LoginControl.getInstance().getAllHistoryAccount(mActivity);
        HistoryAccount lastLoginAccount = LoginControl.getInstance().getLastLoginAccount(mActivity);
        Logs.i(TAG, "initData: " + lastLoginAccount);
        // Pre-filling happens only when a last account with a non-empty name exists.
        if (lastLoginAccount != null && !TextUtils.isEmpty(lastLoginAccount.getUname())) {

            // 仅在历史账号中找到上次登录的账号时才回填
            for (HistoryAccount account : historyAccounts) {
                if (account.getUname().equals(lastLoginAccount.getUname())) {
                    // The password is copied from the matching history entry, so the pre-filled
                    // password is the one stored in the history list; the match on the name is
                    // exact and case-sensitive.
                    lastLoginAccount.setPwd(account.getPwd());
                    et_account.setText(lastLoginAccount.getUname());
                    et_pwd.setText(lastLoginAccount.getPwd());
                    break;
                }
            }
        }
    }

    private void initView() {
        bt_login = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_confirm", "id"));
        bt_login.setOnClickListener(this);

        mLayout = mView.findViewById(RUtil.getRInfo(mActivity, "ht_account_layout", "id"));

        userAgreet = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_agreement_tv", "id"));
        if (userAgreet != null) {
            userAgreet.setOnClickListener(this);
        }

        userPrivacy = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_privacy_tv", "id"));
        if (userPrivacy != null) {
            userPrivacy.setOnClickListener(this);
        }

        checkBox = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_agreement_cb", "id"));
        if (checkBox != null) {
            // The checkbox starts unchecked every time this view is built, so the user must tick
            // it again before logging in.
            checkBox.setChecked(false);
        }

        et_account = mView.findViewById(RUtil.getRInfo(mActivity, "ht_account_login_account", "id"));

        et_account.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change on the account field closes the history popup.
                closePopWindow();
                // The delete icon is shown only while the field has focus and holds text; it is
                // updated on focus changes only, not while typing.
                if (hasFocus && !TextUtils.isEmpty(et_account.getText().toString())) {
                    img_del_account.setVisibility(View.VISIBLE);
                } else {
                    img_del_account.setVisibility(View.GONE);
                }
            }
        });

        et_pwd = mView.findViewById(RUtil.getRInfo(mActivity, "ht_account_login_password", "id"));
        seePwd = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_see_password", "id"));
        seePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box switches the field to visible-password input, and
                    // unchecking it returns the field to masked input.
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        img_more_account = mView.findViewById(RUtil.getRInfo(mActivity, "ht_account_login_more", "id"));
        img_more_account.setOnClickListener(this);
        img_del_account = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_del_account", "id"));
        img_del_account.setOnClickListener(this);
        mLoginToPhone = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_phone", "id"));
        mLoginToPhone.setOnClickListener(this);
        mRegistAccount = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_regist", "id"));
        mRegistAccount.setOnClickListener(this);
        //游客登陆
        mVisitorLogin = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_visitor", "id"));
        mVisitorLogin.setOnClickListener(this);

        mForgetTv = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_forget", "id"));
        mForgetTv.setOnClickListener(this);

        // This runs last because it writes into et_account and et_pwd, which must already be
        // found.
        initData();
    }

    /**
     * 使用本地注册的账号进行登录
     */
    private void loginByAccount() {
        // Both values are trimmed, so the trimmed password is what gets sent, stored on the result
        // and saved to history.
        final String account = et_account.getText().toString().trim();
        final String password = et_pwd.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.toastShow(mActivity, "请输入用户账号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.toastShow(mActivity, "请输入用户密码");
            return;
        }

        //请求登录
        LoadingDialog.showDialogForLoading(mActivity, "正在登录...", false);

        LoginControl.getInstance().loginByAccount(account, password, new HttpCallBack<LoginInfo>() {
            @Override
            public void fail(String message) {
                ToastUtils.toastShow(mActivity, "" + message);
                // The toast shows the server message while the game listener receives a fixed
                // failure text.
                SdkCenter.getInstance().getGameListener().onLoginFail("登录请求失败~");
            }

            @Override
            public void success(LoginInfo result) {
                Logs.i("login dialog --->result:" + result.toString());
                // The host is dismissed before the game is notified. The account is saved only on
                // success, so failed attempts never enter the history list.
                mIClickCallback.dismiss();

                // The typed password is stored on the login result before it is passed to the game
                // listener.
                result.setPwd(password);
                SdkCenter.getInstance().getGameListener().onLoginSuccess(result);

                AdSDK.getInstance().loginReport("loginbyaccount");
                //把账号信息存储到本地
                LoginControl.getInstance().addNewAccount(mActivity, account, password);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view identity. onClickAgreement receives 1 for the user
        // agreement and 2 for the privacy policy.
        if (v == userAgreet) {
            mIClickCallback.onClickAgreement(1);
        } else if (v == userPrivacy) {
            mIClickCallback.onClickAgreement(2);
        } else if (v == mVisitorLogin) {
            // Visitor login is gated by the same checkbox rule as account login; a missing
            // checkbox skips the gate.
            if (checkBox != null) {
                if (!checkBox.isChecked()) {
                    String msg = "请先阅读并同意《用户协议》和《隐私协议》";
                    DialogManager.showAccessUserAgreementTips(mActivity, msg, false);
                    return;
                }
            }
            mIClickCallback.onTravleAccountLogin();
        } else if (v == img_more_account) {
            clickLoginMore();
        } else if (v == img_del_account) {
            // Clearing the account also clears the password and hides the delete icon.
            et_account.setText("");
            et_pwd.setText("");
            img_del_account.setVisibility(View.GONE);
        } else if (bt_login == v) {
            if (checkBox != null) {
                if (!checkBox.isChecked()) {
                    String msg = "请先阅读并同意《用户协议》和《隐私协议》";
                    DialogManager.showAccessUserAgreementTips(mActivity, msg, false);
                    return;
                }
            }
            loginByAccount();
        } else if (mLoginToPhone == v) {
            mIClickCallback.onClickPhoneLogin();
        } else if (mRegistAccount == v) {
            mIClickCallback.onClickRegister();
        } else if (mForgetTv == v) {
            mIClickCallback.onForgetPassword();
        }
    }


    /**
     * Rows read historyAccounts directly, so removing an entry and calling notifyDataSetChanged is
     * enough to refresh the list.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            int size = historyAccounts.size();
            // The list is capped at five rows; with 8 saved accounts, only the first five are
            // shown.
            return size > 5 ? 5 : size;
        }

        @Override
        public Object getItem(int position) {
            return historyAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final String name = historyAccounts.get(position).getUname();
            final String password = historyAccounts.get(position).getPwd();
            Holder holder = null;
            // Row views are recycled through a Holder stored as the view's tag, so the child
            // lookups run only when a new row is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(RUtil.getRInfo(mActivity, "ht_login_history_item", "layout"), null);
                holder = new Holder();
                holder.view = convertView.findViewById(RUtil.getRInfo(mActivity, "ht_history_account", "id"));
                holder.image = convertView.findViewById(RUtil.getRInfo(mActivity, "ht_account_is_select", "id"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (holder != null) {
                // The row, its text and its delete icon all take the position as their view id.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);
                // Listeners are rebuilt on every bind so they capture the name and password of the
                // current position.
                holder.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking an account dismisses the popup but keeps pop, so the next toggle
                        // shows the same popup again.
                        pop.dismiss();
                        et_account.setText(name);
                        et_pwd.setText(password);
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });

                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up by the captured position at click time.
                        HistoryAccount item = (HistoryAccount) getItem(position);
                        // 删除本地账号
                        boolean removed = LoginControl.getInstance().removeHistoryAccount(mActivity, item.getUname());
                        // If removal from local storage fails, the list and the fields are left
                        // unchanged.
                        if (!removed) {
                            return;
                        }
                        // If the deleted account is the one currently typed, both fields are
                        // cleared so its password does not stay filled.
                        if (item.getUname().equals(et_account.getText().toString().trim())) {
                            et_account.setText("");
                            et_pwd.setText("");
                            img_del_account.setVisibility(View.GONE);
                        }
                        // The entry is also removed from the in-memory list; with 6 accounts, five
                        // rows show, and deleting one leaves all five remaining accounts visible.
                        historyAccounts.remove(item);
                        mAdapter.notifyDataSetChanged();
                        // Once the last entry is gone the popup is dismissed, and clickLoginMore
                        // then returns early on the empty list.
                        if (historyAccounts.size() <= 0) {
                            pop.dismiss();
                        }
                    }
                });
            }
            return convertView;
        }

        class Holder {
            TextView view;
            ImageView image;

            /**
             * Gives both child views the row position as their id.
             */
            void setId(int id) {
                view.setId(id);
                image.setId(id);
            }
        }

    }

}
