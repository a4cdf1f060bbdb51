/*
 * Shows a coupon web page inside a WebView and turns the page's outcome into an activity result.
 * onCreate sets the header text, builds the page address from the launching intent's extras and
 * loads it. A WebViewClient watches each page start for one of two marker addresses and, on a
 * match, shows a toast, sets the result code and closes the activity.
 */
package com.evrorex.calibre;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexTextView;

public class Coupon extends Activity{
	
	WebView coupon;
	private EvrorexTextView evrorex_text_view;
	String userId,magazineid,storeid,language,countryCode,appname,type,deviceName,imei;
	
	Animation load;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupon);
		
		coupon = (WebView)findViewById(R.id.coupon_webview);
		evrorex_text_view = (EvrorexTextView)findViewById(R.id.evrorex_text_view);
		evrorex_text_view.setText(Constants.mag_Name+" Free Magazine Subscription");
		
		load = AnimationUtils.loadAnimation(this, R.anim.circle_anim2);
		
		// Constants.device_inch is filled from preferences by EvrorexTabActivity; at 6 inches or
		// less the header gets a fixed width in pixels and scrolls as a marquee, which only runs
		// while the view is selected.
		if(Constants.device_inch<=6.0)
		{
			evrorex_text_view.getLayoutParams().width = 220;
			evrorex_text_view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			evrorex_text_view.setSelected(true);
		}
		
		coupon.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Calling super lets the WebView load every link itself rather than handing it to
				// another app.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The coupon page reports its outcome by navigating to one of these marker URLs
				if (url.equals("http://success/")) {
					Toast.makeText(Coupon.this, "Coupon redeemed successfully.", Toast.LENGTH_LONG).show();
					// The caller receives 170 as the resultCode in onActivityResult.
					setResult(170);
					finish();
				}else if(url.equals("http://failure/")){
					Toast.makeText(Coupon.this, "Invalid Coupon.", Toast.LENGTH_LONG).show();
					// A failed redemption reaches the caller as resultCode -101.
					setResult(-101);
					finish();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
			}
			
		});
		
		// A missing extra gives null, and string concatenation writes it into the query as the
		// text "null".
		userId = getIntent().getStringExtra("userId");
		magazineid = getIntent().getStringExtra("magazineId");
		storeid = getIntent().getStringExtra("storeid");
		language = getIntent().getStringExtra("deviceLanguage");
		countryCode = getIntent().getStringExtra("code");
		appname = getIntent().getStringExtra("appname");
		// The "type" extra fills deviceName, which is sent as deviceType.
		deviceName = getIntent().getStringExtra("type");
		imei = getIntent().getStringExtra("IMEI");
		
		// Each value is appended to the query as it is; the IMEI extra travels as UDID.
		coupon.loadUrl("http://www.publisher.example/user/ios_home.php?item_id=1&userID="+userId
				+"&UDID="+imei+"&magazineID="+magazineid
				+"&storeID="+storeid+"&languageCode="+language
				+"&deviceType="+deviceName+"&countryCode="+countryCode+"&AppName="+appname); 
	}

}
