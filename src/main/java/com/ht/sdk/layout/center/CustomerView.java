/*
 * Shows the customer service contacts fetched from the server and opens a matching external app
 * when a contact row is tapped. initView finds the rows, hides all of them and starts the request.
 * The success callback shows only the rows whose type came back and stores their values in qq, tel
 * and qqgroup. onClick later reads those fields through customForQQ, hotline and initQqGroup, so a
 * row can only act once its value has arrived. An empty list or a failed request shows the "no
 * customer" layout instead.
 */
package com.ht.sdk.layout.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Customer;
import com.ht.sdk.net.model.CustomerInfo;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.common.SystemUtil;

/**
 * 功能描述: 中心客服中心
 */
public class CustomerView extends BaseView {

  /**
   * Filled only from a server entry of type "qq"; if that type never arrives it stays null and its
   * row stays hidden, so it is never read.
   */
  private String qq;
  private String tel;
  private String qqgroup;
  private LinearLayout qq_ll;
  private LinearLayout hotline_ll;
  private LinearLayout qqgroup_ll;
  /**
   * ht_customer_ly holds the contact rows and ht_customer_no_ly is the empty state; exactly one of
   * them is made visible once the request completes.
   */
  private LinearLayout ht_customer_no_ly, ht_customer_ly;

  public CustomerView(Activity activity, IClickCenterBack callback) {
    super(activity, callback);
  }

  @Override
  protected String getLayout() {
    return "ht_center_customer_view";
  }

  @Override
  protected void initView() {
    qq_ll = (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_tv_add_qq", "id"));
    // Rows start hidden so that only the types the server returns become visible; the listener is
    // attached now but can only fire on a visible row.
    qq_ll.setVisibility(View.GONE);
    qq_ll.setOnClickListener(this);

    hotline_ll =
        (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_tv_call_phone", "id"));
    hotline_ll.setVisibility(View.GONE);
    hotline_ll.setOnClickListener(this);

    qqgroup_ll =
        (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_tv_add_qq_group", "id"));
    qqgroup_ll.setVisibility(View.GONE);
    qqgroup_ll.setOnClickListener(this);

    ht_customer_no_ly =
        (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_customer_no_ly", "id"));
    ht_customer_ly = (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_customer_ly", "id"));

    // Both containers stay hidden until the server answers, so neither state shows before the data
    // arrives.
    ht_customer_ly.setVisibility(View.GONE);
    ht_customer_no_ly.setVisibility(View.GONE);
    initCustomerData();
  }

  private void initCustomerData() {
    new SystemService().getCustomerFormServer(
        new HttpCallBack<CustomerInfo>() {
          @Override
          public void success(CustomerInfo result) {
            // Example: data [{type:"tel", value:"x"}] shows the contact container and only the
            // hotline row, with tel = "x". Types other than the three are ignored, and a repeated
            // type keeps its last value.
            if (result != null && result.getData().size() > 0) {
              ht_customer_ly.setVisibility(View.VISIBLE);
              ht_customer_no_ly.setVisibility(View.GONE);
              for (Customer item : result.getData()) {
                if (item.getType().equals("qq")) {
                  qq_ll.setVisibility(View.VISIBLE);
                  qq = item.getValue();
                } else if (item.getType().equals("tel")) {
                  hotline_ll.setVisibility(View.VISIBLE);
                  tel = item.getValue();
                } else if (item.getType().equals("qqgroup")) {
                  qqgroup_ll.setVisibility(View.VISIBLE);
                  qqgroup = item.getValue();
                }
              }
            } else {
              // A null result or an empty list is handled the same way as a failed request.
              ht_customer_ly.setVisibility(View.GONE);
              ht_customer_no_ly.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void fail(String message) {
            ht_customer_ly.setVisibility(View.GONE);
            ht_customer_no_ly.setVisibility(View.VISIBLE);
          }
        }
    );
  }

  @Override
  public void onClick(View v) {
    // The clicked view is compared by identity against the stored rows to pick the action.
    if (v == qq_ll) {
      customForQQ();
    } else if (v == hotline_ll) {
      hotline();
    } else if (v == qqgroup_ll) {
      initQqGroup();
    }
  }

  private void initQqGroup() {
    Intent intent = new Intent();
    String groupQQ = qqgroup;
    // A purely numeric qqgroup is put into the mqqapi card URI as uin. Any other value is parsed
    // as a URI unchanged, so the server can also send a full link.
    boolean isQQ = StringUtil.isInteger(qqgroup);
    if (isQQ) {
      groupQQ =
          "mqqapi://card/show_pslcard?src_type=internal&version=1&uin="
              + qqgroup
              + "&key=1&card_type=group&source=external";
    }
    intent.setData(Uri.parse(groupQQ));
    // startActivity throws when no app handles the URI; that exception is caught and a toast is
    // shown instead.
    try {
      mActivity.startActivity(intent);
    } catch (Exception e) {
      Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
    }
  }

  private void customForQQ() {
    String url = qq;
    // 判断qq是否合适
    boolean isQQ = StringUtil.isInteger(qq);
    // For a numeric qq the number is copied to the clipboard and a toast is shown, and no activity
    // is started. Any other value is opened as a URI with ACTION_VIEW.
    if (isQQ) {
      // qq
      url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http::"
          + "//wpa.b.qq.com";
      // 复制客服qq
      SystemUtil.copyText(mActivity, qq + "");
      Toast.makeText(mActivity, "客服qq已复制到粘贴板", Toast.LENGTH_SHORT).show();
    } else {
      try {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
      }
    }
  }

  private void hotline() {
    Intent intent = null;
    try {
      // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
      // devices with no dialer end in the catch block and a toast.
      intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mActivity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      Logs.e("Intent.ACTION_DIAL:  " + e.getMessage().toString());
      Toast.makeText(mActivity, "该设备暂不支持电话功能", Toast.LENGTH_SHORT).show();
    }
  }
}
