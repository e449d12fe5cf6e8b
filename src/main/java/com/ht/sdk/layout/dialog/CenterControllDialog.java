/*
 * Hosts the user center dialog and swaps one child page at a time into mBaseChildView. initView
 * binds the header views, builds a single IClickCenterBack that every page receives, starts a
 * background fetch of contacts and shows the main CenterView. Each navigation callback clears the
 * container and then calls a show method, which sets the header (back button, title, logo, user
 * row) and adds a new page. The back button and toGoBack return to CenterView the same way. The qq
 * field is shared between the contact fetch and the online-customer fallback.
 */
package com.ht.sdk.layout.dialog;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.activity.CommonActivity;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.layout.center.BindPhoneView;
import com.ht.sdk.layout.center.CenterView;
import com.ht.sdk.layout.center.ChangePasswordView;
import com.ht.sdk.layout.center.CouponsView;
import com.ht.sdk.layout.center.CustomerView;
import com.ht.sdk.layout.center.FcmView;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Customer;
import com.ht.sdk.net.model.CustomerInfo;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.common.SystemUtil;

/**
 * 功能描述: 用户中心控制器
 */
public class CenterControllDialog extends BaseDialogFragment {

  /**
   * Holds exactly one page; every show method only adds a child, so callers clear the container
   * first.
   */
  private LinearLayout mBaseChildView;

  private TextView userAccountTv;

  private TextView titleTv;

  /**
   * Null when nobody is logged in; the header then shows a placeholder text instead of a user
   * name.
   */
  private LoginInfo mLoginInfo;

  private View backTv;

  private View logoImg;

  private LinearLayout userly;

  /**
   * Shared callback handed to every page so a page can ask the dialog to navigate; it is built
   * before showCenterView, which passes it on.
   */
  private IClickCenterBack mIClickCallback;
  /**
   * Set from the server contact list in initCustomerData or from the game config in copyQQNumber,
   * and read only by copyQQNumber.
   */
  private String qq;


  @Override
  public String getLayoutId() {
    return "ht_center_dialog";
  }

  @Override
  public void initView(View view) {
    mLoginInfo = SdkCenter.getInstance().getLoginInfo();
    userAccountTv = view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_useraccount_tv", "id"));
    if (mLoginInfo != null) {
      userAccountTv.setText(mLoginInfo.getUname());
    } else {
      userAccountTv.setText("用户未登录");
    }
    userly =  view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_title_user", "id"));
    logoImg = view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_logo", "id"));
    mBaseChildView = view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_ll", "id"));
    backTv = view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_back", "id"));
    // removeAllViews must run before showCenterView, otherwise the new page would be added next to
    // the current one.
    backTv.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mBaseChildView.removeAllViews();
            showCenterView();
          }
        });
    titleTv =view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_title_tv", "id"));

    mIClickCallback =
        new IClickCenterBack() {

          @Override
          public void toGoCoupon() {
            mBaseChildView.removeAllViews();
            showCouponsView();
          }

          @Override
          public void toGoBack() {
            mBaseChildView.removeAllViews();
            showCenterView();
          }

          // Clears the container only for the contacts page; opening the online page or falling
          // back to the qq value leaves the current page in place.
          @Override
          public void toCustomerView() {
            showOnlineCustomer();
          }

          @Override
          public void toChangePwdView() {
            mBaseChildView.removeAllViews();
            showChangePwdView();
          }

          @Override
          public void toLogoutView() {
            // logout dismisses the dialog first and then logs out through SdkCenter with the host
            // activity.
            logout();
          }

          @Override public void toBindPhoneView() {
            mBaseChildView.removeAllViews();
            showBindPhoneView();
          }

          @Override public void toFcmView() {
            mBaseChildView.removeAllViews();
            showFcmView();
          }
        };
    initCustomerData();
    showCenterView();
  }

  private void initCustomerData() {
    new SystemService().getCustomerFormServer(
            new HttpCallBack<CustomerInfo>() {
              @Override
              public void success(CustomerInfo result) {
                // Only "qq" entries are stored here; tel and qqgroup are matched but ignored, and
                // a failed request leaves qq unchanged.
                if (result != null && result.getData().size() > 0) {
                  for (Customer item : result.getData()) {
                    if (item.getType().equals("qq")) {
                      qq = item.getValue();
                    } else if (item.getType().equals("tel")) {

                    } else if (item.getType().equals("qqgroup")) {
                    }
                  }
                }
              }

              @Override
              public void fail(String message) {

              }
            }
    );
  }

  private void showOnlineCustomer() {
    new SystemService().getOnlineCustomerUrl(new HttpCallBack<String>() {
      @Override public void success(String result) {
        // A non-empty URL opens CommonActivity with the URL under the extra "ht_url"; an empty
        // result shows the contacts page (CustomerView), and a failed request falls back to
        // copyQQNumber.
        if (result != null && !TextUtils.isEmpty(result)) {
          Intent intent = new Intent(getActivity(), CommonActivity.class);
          intent.putExtra("ht_url", result);
          getActivity().startActivity(intent);
        } else {
          mBaseChildView.removeAllViews();
          showCustomerView();
        }
      }

      @Override public void fail(String message) {
        copyQQNumber();
      }
    });
  }

  private void copyQQNumber() {
    // The first "qq" entry in the game config replaces any value from initCustomerData. Example:
    // the server gave "123" and the config lists "456", so "456" is used. If the config has no
    // such entry, the server value stays.
    GameConfig config = SdkCenter.getInstance().getGameConfig();
    if (config != null) {
      if (config.getGameCustomerList() != null) {
        for (Customer item : config.getGameCustomerList()) {
          if (item.getType().equals("qq")) {
            qq = item.getValue();
            break;
          }
        }
      }
    }
    // When neither source gave a qq value, only a waiting toast is shown.
    if (TextUtils.isEmpty(qq)) {
      Toast.makeText(getActivity(), "客服正在赶来中...", Toast.LENGTH_SHORT).show();
      return;
    }

    // 判断qq是否合适
    boolean isQQ = StringUtil.isInteger(qq);
    // A numeric value is copied to the clipboard; anything else is treated as a URI and opened,
    // and a missing handler is caught.
    if (isQQ) {
      // 复制客服qq
      SystemUtil.copyText(getActivity(), qq + "");
      Toast.makeText(getActivity(), "客服qq已复制到粘贴板", Toast.LENGTH_SHORT).show();
    } else {
      try {
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(getActivity(), "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
      }
    }
  }


  private void showCenterView() {
    // The main page hides the back button, clears the title and shows the logo and user row; every
    // sub page does the reverse. logoImg is checked for null each time, so a layout without
    // ht_center_logo still works.
    backTv.setVisibility(View.GONE);
    titleTv.setText("");
    if (logoImg != null)logoImg.setVisibility(View.VISIBLE);
    userly.setVisibility(View.VISIBLE);
    CenterView centerView = new CenterView(mContext, mIClickCallback);
    mBaseChildView.addView(centerView, getChildViewParams());
  }

  private void showCouponsView() {
    backTv.setVisibility(View.VISIBLE);
    if (logoImg != null)logoImg.setVisibility(View.GONE);
    userly.setVisibility(View.GONE);
    titleTv.setText("我的优惠券列表");
    CouponsView couponsView = new CouponsView(mContext, mIClickCallback);
    mBaseChildView.addView(couponsView, getChildViewParams());
  }

  private void showFcmView() {
    backTv.setVisibility(View.VISIBLE);
    userly.setVisibility(View.GONE);
    if (logoImg != null)logoImg.setVisibility(View.GONE);
    titleTv.setText("实名认证");
    FcmView fcmView = new FcmView(mContext, mIClickCallback);
    mBaseChildView.addView(fcmView, getChildViewParams());
  }

  private void showBindPhoneView() {
    backTv.setVisibility(View.VISIBLE);
    userly.setVisibility(View.GONE);
    if (logoImg != null)logoImg.setVisibility(View.GONE);
    titleTv.setText("绑定手机");
    BindPhoneView bindPhoneView = new BindPhoneView(mContext, mIClickCallback);
    mBaseChildView.addView(bindPhoneView, getChildViewParams());
  }

  private void showChangePwdView() {
    backTv.setVisibility(View.VISIBLE);
    userly.setVisibility(View.GONE);
    if (logoImg != null)logoImg.setVisibility(View.GONE);
    titleTv.setText("修改密码");
    ChangePasswordView changePasswordView = new ChangePasswordView(mContext, mIClickCallback);
    mBaseChildView.addView(changePasswordView, getChildViewParams());
  }

  private void showCustomerView() {
    backTv.setVisibility(View.VISIBLE);
    userly.setVisibility(View.GONE);
    if (logoImg != null)logoImg.setVisibility(View.GONE);
    titleTv.setText("客服中心");
    CustomerView customerView = new CustomerView(mContext, mIClickCallback);
    mBaseChildView.addView(customerView, getChildViewParams());
  }

  private void logout() {
    dismiss();
    SdkCenter.getInstance().logout(getActivity());
  }
}
