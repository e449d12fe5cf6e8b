/*
 * Full-screen page that shows either the user agreement or the privacy terms, chosen by the
 * intent's int extra "type". Both texts are kept in static fields shared by every instance. Only
 * an open that finds its text empty asks SystemService for it. One successful reply fills both
 * fields, so later opens of either type show the text without a network call.
 */
package com.ht.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.AgreeMentContent;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

@Deprecated
public class AgreementActivity extends Activity {
	
	private ImageView imgClose;
	private TextView tvContent,tvTitle;
	private ProgressBar mProgressbar;
	private ImageView  mTipsImg;
	/**
	 * Cached agreement text; an empty value means it has not been fetched yet, which sends
	 * onCreate to the server.
	 */
	public  static String AGREEMENT="";
	public  static String PRIVACY="";
	
	private void getContentFormServer() {
		final SystemService service=new SystemService();
		LoadingDialog.showDialogForLoading(AgreementActivity.this);
		service.getAgreementFormServer(new HttpCallBack<AgreeMentContent>() {
			
			@Override
			public void fail(String error) {
			    // On failure the text view is swapped for the offline tip image, and the caches
			    // stay empty so the next open tries again.
			    tvContent.setVisibility(View.GONE);
			    mTipsImg.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void success(AgreeMentContent agreeMent) {
				// Both caches are filled from the one reply, so a later open of either type skips
				// the request.
				AGREEMENT=agreeMent.getContent();
				PRIVACY=agreeMent.getPrivacy();
				mTipsImg.setVisibility(View.GONE);
				tvContent.setVisibility(View.VISIBLE);
				tvContent.setText(""+(getIntent().getIntExtra("type",1)==1 ? AGREEMENT : PRIVACY));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature and full-screen flags are set before setContentView, because
		// requestWindowFeature must be called before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(RUtil.getRInfo(AgreementActivity.this, "ht_agreement_layout", "layout"));
		
		imgClose=(ImageView) findViewById(RUtil.getRInfo(this, "ht_close_img", "id"));
		imgClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvContent=(TextView) findViewById(RUtil.getRInfo(this, "ht_agreement_content", "id"));
		tvTitle =(TextView) findViewById(RUtil.getRInfo(this, "ht_agreement_title", "id"));
		
		mProgressbar=(ProgressBar) findViewById(RUtil.getRInfo(this, "ht_agreement_pro", "id"));
		mTipsImg=(ImageView) findViewById(RUtil.getRInfo(this, "ht_agreement_unconnect", "id"));
		
		// Type 1, which is also the default when the extra is absent, selects the user agreement;
		// any other value selects the privacy terms.
		int type =getIntent().getIntExtra("type",1);
		if(type==1){
			tvTitle.setText("用户协议");
			if(!TextUtils.isEmpty(AGREEMENT)){
				tvContent.setText(""+AGREEMENT);
			}else {
				getContentFormServer();
			}
		}else{
			tvTitle.setText("隐私条款");
			if(!TextUtils.isEmpty(PRIVACY)){
				tvContent.setText(""+PRIVACY);
			}else {
				getContentFormServer();
			}
		}
	}
	
}
