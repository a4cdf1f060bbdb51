/*
 * Shows a checkout page in a WebView and reports how the purchase ended back to the launching
 * screen as an activity result. onCreate reads the purchase details from the launching intent,
 * puts them into a checkout address as query parameters and loads it, with Constants.item_Id
 * choosing the magazine form or the book form. The WebViewClient inspects every page that starts
 * loading, and when its address contains success, failure or cancel it shows a toast and sets
 * result 101, -101 or 102. The WebChromeClient drives the progress bar while pages load.
 */
package com.evrorex.calibre;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evrorex.utils.Constants;

public class WebViewActivity extends Activity{
	
	private ImageButton mMenuButton;
	private Button mCategoryButton;
	 /**
	  * Shared with the WebChromeClient below, which shows and hides this bar as pages load.
	  */
	 private ProgressBar mPayment_Progress;
     WebView webView;
     private ImageButton mSearchButton;
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.webview_activity);
	    
	    mMenuButton = ((ImageButton) findViewById(R.id.menuButton));
	    mCategoryButton = ((Button) findViewById(R.id.categoryButton));
	    
	    mMenuButton.setVisibility(View.GONE);
	    mCategoryButton.setVisibility(View.GONE);
	                  
            mPayment_Progress = (ProgressBar) findViewById(R.id.payment_progressed);
            
            
     		 webView = (WebView) findViewById(R.id.webview);
     		webView.getSettings().setJavaScriptEnabled(true);
     		webView.getSettings().setUserAgentString("1");
     		webView.getSettings().setBuiltInZoomControls(true);
             webView.setWebViewClient(new WebViewClient() {
            	
        		@Override
        		public void onPageStarted(WebView view, String url, Bitmap favicon) {
        			 // These toast texts are read on every page start, before the address is
        			 // checked, so whichever branch runs has its text ready.
        			 final CharSequence text_purchase = WebViewActivity.this.getString(R.string.purchase_completed_successfully);
        			 final CharSequence text_pfail = WebViewActivity.this.getString(R.string.purchase_failed);
        			 final CharSequence text_pcancel = WebViewActivity.this.getString(R.string.purchase_cancelled);
        			super.onPageStarted(view, url, favicon);
        			
        			// The checkout page reports its outcome through the address it redirects to
    			 String remoteUrl =  url.split("//")[1];
    			  
        			if(remoteUrl.contains("success")){
        				Toast.makeText(WebViewActivity.this,text_purchase,
        						Toast.LENGTH_LONG).show();
        				WebViewActivity.this.setResult(101);
        				WebViewActivity.this.finish();
        			}else if(url.split("//")[1].contains("failure")){
        				Toast.makeText(WebViewActivity.this, text_pfail, Toast.LENGTH_LONG).show();
        				// The failure branch sets -101 but does not call finish, so the checkout
        				// page stays on screen after the toast.
        				WebViewActivity.this.setResult(-101);
        				} else if(url.split("//")[1].contains("cancel")){
        					Toast.makeText(WebViewActivity.this, text_pcancel, Toast.LENGTH_LONG).show();
        					// Cancel uses 102 and closes the screen.
        					WebViewActivity.this.setResult(102);
             				WebViewActivity.this.finish();
        				}
        			
        		}

        		// Returns the default answer, so links keep loading inside this WebView.
        		@Override
        		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        			
        			return super.shouldOverrideUrlLoading(view, url);
        		}

        		@Override
        		public void onReceivedError(WebView view, int errorCode,
        				String description, String failingUrl) {
        			
        			super.onReceivedError(view, errorCode, description, failingUrl);
      
        		}
        		
        	});
             webView.setWebChromeClient(new WebChromeClient(){
            	 public void onProgressChanged(WebView view, int progress) {
            		 
            	
            		 // The bar is made visible only on the first update below 100 while it is
            		 // hidden, and it is hidden again once progress reaches 100.
            		 if (progress < 100 && mPayment_Progress.getVisibility() == View.GONE) {
            			 mPayment_Progress.setVisibility(View.VISIBLE);
            			 }

            		 mPayment_Progress.setProgress(progress);
            		 if (progress == 100) {
            			
              		        mPayment_Progress.setVisibility(View.GONE);
              			
             		 }
            	 }
             });
             
             // These values come from extras set by the launching screen. A missing string extra
             // is null, and string concatenation turns it into the text "null" in the address.
             String userId =  getIntent().getStringExtra("userId");
       	 	String magId =  getIntent().getStringExtra("magId");
       	 	String subscDuraion =  getIntent().getStringExtra("subscDuration");
       	 	String issueId =  getIntent().getStringExtra("issueId");
       	 	// The extra must be "currency amount", separated by one space. For example, "USD
       	 	// 1,299.00" loses its comma to become "USD 1299.00", which splits into ["USD",
       	 	// "1299.00"]. Part 0 is sent as currency and part 1 as price.
       	 	String editionPrice =  getIntent().getStringExtra("editionPrice").replace(",", "");
       	 	String[] editionPriceParts = editionPrice.split(" ");
       	 	String isNewstand =  getIntent().getStringExtra("isNewstand");
       	 	String countryCode =  getIntent().getStringExtra("countryCode");
       	 	String priceidentifier =  getIntent().getStringExtra("priceIdentifier");
       	 	String reference =  getIntent().getStringExtra("reference");
       	 	String deviceModel =  getIntent().getStringExtra("deviceModel");
       	 	String deviceIMEI =  getIntent().getStringExtra("deviceIMEI");
       	 	// Defaults to 0 when the launcher did not supply a version code.
       	 	int userAppVersionCode =  getIntent().getIntExtra("userAppVersionCode", 0);
       	 	String couponCode =  getIntent().getStringExtra("couponCode");
       	 	String flag =  getIntent().getStringExtra("flag");
             
       	 String url = "";
       	 // "1" builds the magazine checkout and "2" builds the book checkout. Any other value
       	 // leaves url empty, and that empty string is still passed to loadUrl.
       	 if(Constants.item_Id.equals("1")){
       	 url = "http://www.shop.example/android/diff_price.php?user_id="+userId+"&magazine_id="+magId+"&duration="+subscDuraion+"&issue_id="+issueId+"&price="+editionPriceParts[1]+"&currency="+editionPriceParts[0]+"&is_newstand="+isNewstand+"&country_code="+countryCode+"&price_identifier="+priceidentifier+"&reference="+reference+"&device_model="+deviceModel+"&user_app_versioncode="+userAppVersionCode+"&device_imei="+deviceIMEI+"&coupon_code="+couponCode+"&flag=";
       	 }else  if(Constants.item_Id.equals("2")){
       		 
       		  // The book form sends priceIdentifier as book_id and fixes device_name and language,
       		  // so magazine-only values such as duration and issue are not sent.
       		  url = "http://www.shop.example/book_checkout.php?user_id="+userId+"&book_id="+priceidentifier+"&country_code="+countryCode+"&reference="+reference+"&device_name=android&language=english&is_newstand="+isNewstand+"&currency="+editionPriceParts[0]+"&price="+editionPriceParts[1]+"";
       	 }
       	
           webView.loadUrl(url);
        
              
	  }
	
	 /**
	  * Uses 102, the same code the cancel redirect sets.
	  */
	 @Override
     public void onBackPressed() {
             super.onBackPressed();
             setResult(102);
             
     }


}
