/*
 * Asks the player to confirm leaving the game and reports the outcome to an ExitListener. initView
 * reads the game config, using a new GameConfig when none is loaded, to fill a promo block. The
 * block has an account name that copies on tap, a tips line and a remote image, each hidden when
 * its value is missing. When all three end up hidden, a default view replaces the block. Confirm
 * reports the exit to AdSDK and calls onSuccess, cancel calls onCancel, and both then dismiss.
 */
package com.ht.sdk.layout.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.util.common.SystemUtil;
import com.ht.sdk.util.image.ImageLoader;

/**
 * 退出游戏
 *
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class ExitDialog extends BaseDialogFragment {

	private Button mBtnSure;
	private Button mBtnCancel;
	private ExitListener mExitListener;
	private GameConfig gameConfig;
	private View gzhLayout;
	private TextView gzhTv;
	private TextView gzhTipsTv;
	private ImageView gzhImg;
	private View exit_default_tv;

	@Override
	public String getLayoutId() {
		return "ht_dialog_exit";
	}

	@Override
	public void initView(View rootView) {
		gameConfig = SdkCenter.getInstance().getGameConfig();
		if (gameConfig == null) {
			gameConfig = new GameConfig();
		}

		mBtnSure = (Button) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_sure", "id"));

		gzhLayout = rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_gzh_ly", "id"));
		// The copy handler is attached only when the account name is non-null; otherwise taps on
		// the block do nothing.
		if (gzhLayout != null && StringUtil.isNotNull(gameConfig.getWxgzhName())) {
			gzhLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					SystemUtil.copyText(getActivity(), "" + gameConfig.getWxgzhName());
					ToastUtils.toastShow(getActivity(), "复制成功...");
				}
			});
		}

		gzhTv = (TextView) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_gzh_content", "id"));
		if (gzhTv != null) {
			if (StringUtil.isNotNull(gameConfig.getWxgzhName())) {
				gzhTv.setText("公众号：" + gameConfig.getWxgzhName());
			} else {
				gzhTv.setVisibility(View.GONE);
			}
		}

		gzhTipsTv = (TextView) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_gzh_tips", "id"));
		if (gzhTipsTv != null) {
			if (StringUtil.isNotNull(gameConfig.getLogoutTips())) {
				gzhTipsTv.setText("" + gameConfig.getLogoutTips());
			} else {
				// Without logout tips the account-name text is hidden too, even when a name is
				// configured.
				gzhTipsTv.setVisibility(View.GONE);
				if (gzhTv != null) {
					gzhTv.setVisibility(View.GONE);
				}
			}
		}

		gzhImg = (ImageView) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_gzh_img", "id"));
		if (gzhImg != null) {
			if (StringUtil.isNotNull(gameConfig.getLogoutPic())) {
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(gameConfig.getLogoutPic(), gzhImg, true);
			} else {
				gzhImg.setVisibility(View.GONE);
			}
		}

		exit_default_tv = rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_default_view", "id"));
		if (gzhLayout != null && exit_default_tv != null) {
			// Example: with no logout tips and no logout picture, the tips, name and image are all
			// GONE, so the default view shows and the whole promo block is removed.
			if (gzhTipsTv.getVisibility() == View.GONE && gzhImg.getVisibility() == View.GONE && gzhTv.getVisibility() == View.GONE) {
				exit_default_tv.setVisibility(View.VISIBLE);
				gzhLayout.setVisibility(View.GONE);
			} else {
				exit_default_tv.setVisibility(View.GONE);
			}

		}

		mBtnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdSDK.getInstance().exitGameReport();
				if (mExitListener != null) {
					mExitListener.onSuccess();
				}
				// dismissAllowingStateLoss avoids an IllegalStateException when the click lands
				// after the activity has saved its state.
				dismissAllowingStateLoss();
			}
		});

		mBtnCancel = (Button) rootView.findViewById(RUtil.getRInfo(getActivity(), "ht_exit_cencal", "id"));
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExitListener != null) {
					mExitListener.onCancel();
				}
				dismissAllowingStateLoss();
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mExitListener != null) {
			mExitListener.onCancel();
		}
		dismissAllowingStateLoss();
	}

	public void setExitListener(ExitListener exitListener) {
		this.mExitListener = exitListener;
	}
}
