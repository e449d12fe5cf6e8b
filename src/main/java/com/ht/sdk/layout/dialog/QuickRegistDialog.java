/*
 * Shows a freshly generated account and password and saves them as an image to the device gallery.
 * initView fills the two fields and posts the save to run after layout, then shows a toast for
 * success or failure. A Timer counts down and dismisses the dialog. onDismiss cancels that timer
 * and reports onSuccess to the callback whether the dialog closed by countdown or otherwise. The
 * other screenshot helpers and savePicture are separate ways of turning a view into a stored
 * image.
 */
package com.ht.sdk.layout.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.layout.BaseDialogFragment;
import com.ht.sdk.mid.callback.SDKResultListener;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.Screenshot;
import com.ht.sdk.util.common.SystemUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快速注册窗口
 */
@SuppressLint("ValidFragment")
public class QuickRegistDialog extends BaseDialogFragment{
	public static final String TAG = QuickRegistDialog.class.getSimpleName();

	private Timer mTimer;
	private String account;
	private String pwd;

	private SDKResultListener mCallback;
	/**
	 * Countdown seconds, decremented on the UI thread by each timer tick.
	 */
	private int time = 5;// 倒数5秒自动关闭

	private TextView tvAccount;
	private TextView tvPwd;
	private TextView tvTime;


	public QuickRegistDialog(String account, String pwd,
			SDKResultListener callback) {
		this.pwd = pwd;
		mCallback = callback;
		this.account = account;
	}
	
	
	
	/**
	 * The drawing cache is read after a one-second delay on a Handler bound to the calling
	 * thread's looper, then released after savePicture stores it.
	 */
	private void beginToScreenshot1(final View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Bitmap b = view.getDrawingCache();
				savePicture(b);
				view.destroyDrawingCache();

			}
		}, 1000);
	}

	public void beginToScreenshot2(View mView) {

		// RGB_565 has no alpha channel, so the canvas is filled white first so the background is
		// not black; size comes from the view's current width and height.
		Bitmap b = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);
		canvas.drawColor(Color.WHITE);
		mView.layout(0, 0, mView.getLayoutParams().width,
				mView.getLayoutParams().height);
		mView.draw(canvas);
		savePicture(b);
	}

	public void beginToScreenshot3() {
		try {
			Screenshot.takeScreenShot(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean beginToScreenshot4(String account, String pwd) {
		try {
			// Returns false instead of throwing, so the caller in initView can show the failure
			// toast.
			return Screenshot.save(getActivity(), account, pwd);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String getLayoutId() {
		return "ht_dialog_quick_regist";
	}

	public Bitmap getViewBitmap(View view) {
		// Measuring with UNSPECIFIED in both directions lets the view take its natural size before
		// it is laid out and cached.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	@Override
	public void initView(View contentView) {
		tvAccount = (TextView) contentView.findViewById(RUtil.getRInfo(getActivity(),"ht_quick_regist_account","id"));
		tvPwd = (TextView) contentView.findViewById(RUtil.getRInfo(getActivity(),"ht_quick_regist_pwd","id"));
		tvAccount.setText(account);
		tvPwd.setText(pwd);

		tvTime = (TextView) contentView.findViewById(RUtil.getRInfo(getActivity(),"ht_quick_regist_time","id"));

		// Posting defers the save until the content view has been laid out, so the screenshot
		// includes the filled-in account and password.
		contentView.post(new Runnable() {

			@Override
			public void run() {
				if (beginToScreenshot4(account, pwd)) {
					Toast.makeText(getActivity(), "截图已存至相册", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "截图保存失败，请牢记账号密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mTimer = new Timer();
		// The first tick fires after 100 ms and then every second, so the label reads 4s, 3s, 2s,
		// 1s, 0s and the dialog dismisses itself on the fifth tick, about 4.1 s after opening.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on a background thread, so the TextView update and dismiss are
				// moved to the UI thread.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						time = time - 1;
						tvTime.setText(time + "s后自动关闭");

						if (time <= 0) {
							dismiss();
						}
					}
				});
			}
		}, 100, 1000);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Cancelling here stops further ticks from touching the views or calling dismiss again
		// once the dialog is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mCallback != null) {
			mCallback.onSuccess(new Bundle());
		}
		
	}

	/**
	 * 保存截图
	 * @param bitmap
	 */
	public void savePicture(Bitmap bitmap) {
		if(bitmap == null){
			Logs.i(TAG, "savePicture: --------------图片为空------");
			return;
		}
		// Images go into a folder named after the app under external storage root; mkdirs creates
		// it on first use.
		File foder = new File(Environment.getExternalStorageDirectory(),
				SystemUtil.getAppName(getActivity()));
		Logs.i(TAG, "foder:" + foder);
		if (!foder.exists()) {
			foder.mkdirs();
		}
		// Names have one-second resolution, so two saves in the same second share one file, and
		// the second write replaces the first.
		String fileName = System.currentTimeMillis() / 1000 + ".png";
		File picture = new File(foder, fileName);
		try {
			if (!picture.exists()) {
				picture.createNewFile();
			}
			try (BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(picture))) {// 出错时也关闭此输出流
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);// 把位图的压缩信息写入到一个指定的输出流中,90是压缩的比例90%
				bos.flush();// 刷新此缓冲区输出流
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 获取的是本地的绝对路径
		Uri uri = Uri.parse("file://" + picture.getPath());
		// The media-scanner broadcast makes the new file appear in the gallery.
		Intent innt = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		getActivity().sendBroadcast(innt);
		Logs.i(TAG, "快速注册截图已保存至：" + uri);
	}
}
