/*
 * Shows a notice page built from the game config's kfPage fields: title, picture, HTML
 * description, button text and link. Layout defaults stay wherever a text value is empty. Tapping
 * the button opens the link, if there is one, in CommonActivity and closes the dialog.
 * Long-pressing the picture asks for confirmation and then saves the picture locally. onStart
 * sizes the window by screen orientation.
 */
package com.ht.sdk.layout.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.sdk.activity.CommonActivity;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.util.DialogManager;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.Screenshot;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.image.ImageLoader;

public class FcmNoticeDialog extends BaseDialogFragment {

	private Button confirm;
	private TextView mTitleTv;
	private ImageView mPicImg;
	private TextView mDescTv;

	@Override
	public String getLayoutId() {
		return "ht_dialog_fcm_notice";
	}

	@Override
	public void initView(View rootView) {
		// The config is read once here and captured by the click listener, so this dialog instance
		// does not see later config changes.
		final GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();

		mTitleTv = (TextView) rootView.findViewById(RUtil.ID(getActivity(), "ht_notice_title_tv"));
		if (!TextUtils.isEmpty(gameConfig.getKfPageTitle())) {
			mTitleTv.setText(gameConfig.getKfPageTitle());
		}

		mPicImg = (ImageView) rootView.findViewById(RUtil.ID(getActivity(), "ht_notice_gzh_img"));
		if (mPicImg != null) {
			if (StringUtil.isNotBlank(gameConfig.getKfPagePic())) {
				mPicImg.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(gameConfig.getKfPagePic(), mPicImg, true);
			} else {
				mPicImg.setVisibility(View.GONE);
			}
			mPicImg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					saveKfImg();
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}

		mDescTv = (TextView) rootView.findViewById(RUtil.ID(getActivity(), "ht_notice_desc_tv"));
		if (!TextUtils.isEmpty(gameConfig.getKfPageDescribe())) {
			// The description is parsed as HTML, so tags in the configured text become styled
			// spans.
			mDescTv.setText(Html.fromHtml(gameConfig.getKfPageDescribe()));
		}

		confirm = (Button) rootView.findViewById(RUtil.ID(getActivity(), "ht_notice_success_btn"));
		if (confirm != null) {
			if (!TextUtils.isEmpty(gameConfig.getKfPageButton())) {
				confirm.setText(gameConfig.getKfPageButton());
			}

			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(gameConfig.getKfPageLink())) {
						Logs.i("kflink:" + gameConfig.getKfPageLink());
						Intent intent = new Intent(getActivity(), CommonActivity.class);
						// CommonActivity receives the link under the ht_url extra.
						intent.putExtra("ht_url", gameConfig.getKfPageLink());
						getActivity().startActivity(intent);
					}

					dismiss();
				}
			});
		}
	}

	private void saveKfImg() {
		DialogManager.showConfirmMessageDialog(getActivity(), "将二维码保存到手机本地", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the bitmap currently shown in the image view; nothing is saved while the
				// picture has not loaded, so the view holds no bitmap.
				if (!(mPicImg.getDrawable() instanceof BitmapDrawable)) {
					return;
				}
				Bitmap bitmap = ((BitmapDrawable) mPicImg.getDrawable()).getBitmap();
				if (bitmap == null) {
					return;
				}
				try {
					if (Screenshot.saveImagePicToLocal(getActivity(), bitmap)) {
						ToastUtils.toastShow(getActivity(), "客服二维码保存成功.");
					} else {
						ToastUtils.toastShow(getActivity(), "客服二维码保存失败.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.toastShow(getActivity(), "客服二维码保存失败.");
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Landscape uses half the screen width, portrait 90%
		if (mDialog != null && mDialog.getWindow() != null) {
			// On a 1920x1080 display the window is 960 px wide; on 1080x1920 it is 972 px.
			if (dm.widthPixels > dm.heightPixels) {
				mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.5), LayoutParams.WRAP_CONTENT);
			} else {
				mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), LayoutParams.WRAP_CONTENT);
			}
		}
	}
}
