package com.evrorex.calibre;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.artifex.mupdf.AsyncTask;
import com.evrorex.db.GetHomeTiles;
import com.evrorex.db.GetMagIssues;
import com.evrorex.utils.Constants;
import com.evrorex.utils.ScrollViewListener;
import java.util.ArrayList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Home screen of the store: flips promo tiles and routes a tap to login, purchase, coupon, reader
 * or dialog by the tile's type.
 */
public class Store extends Activity implements GestureDetector.OnGestureListener, ScrollViewListener{

	String country;
	private Context myActivity;
	private boolean isTaskRunning = false;
	private SharedPreferences pref;
	private ViewFlipper mFlipper;

	private Boolean preview;
	private int type = 0;
	private ArrayList<GetMagIssues> getMagIssueList_DB = new ArrayList<GetMagIssues>();
	private ArrayList<GetHomeTiles> getHomeScreenDetailsList = new ArrayList<GetHomeTiles>();

	private class IssueAsyncTask extends AsyncTask<String, GetMagIssues, Boolean> {

		public class IssueHandler extends DefaultHandler {

			private boolean ismagName, isCouponAvail, isSplEditionAvail, isPublisherName, isLang, isCountry, isVersionNum,isLatestIssueId,
					isFirstIssueDate, isLastissueDate, isMagHighRes, isMagDesc, isEditionId,isEditionName, isEditionDesc, isEditionImg,
					isEditionHighRes ,isFormatType, isPath, isNumberofPages, isBucketName, isPreview, isVersion, isMinVersion, isRhtLht, isEncPwd,
					isEditionPriceIdentifier, isEditionPublished, isNumberofSupplements, isSharing, isEditionPrice, isUsdPrice, isTitle, isPage, isUrl,
					isPageType, isNotes, isIssthree;

			private String magName = "", coupenAvail = "", splEditionAvail = "", publisherName = "", lang = "", country = "", versionNum = "", latest_issue_id = "",first_issue_date = "",last_issue_date = "",
					magHighRes = "", magDesc = "" , editionId = "", editionName = "", editionDesc = "", editionImg="", editionHighRes = "", formatType = "", path = "" ,noOfPages = "", preview = "", version = "",
					minVersion = "", isRhtLft = "", encPwd = "", editionPriceIdentifier = "", editionPublished = "",noOfSupplements = "",is_Sharing = "",editionPrice = "",usd_Price = "",htmlTitle = "",htmlPage_to_NextOfPdfPage = "",
					htmlUrl = "",htmlPageType = "", notes = "", issthree = "", bucketname = "";
			private StringBuilder image;
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				// Text is collected only while the loading task is flagged running; chunks
				// arriving after that are dropped.
				if(isTaskRunning){
					// SAX may split one element's text across several calls, so each branch
					// appends rather than assigns.
					String data = new String(ch, start, length);
					// The flags are tested in a fixed order and only the first true one takes the
					// text, so at most one field grows per chunk.
					if(ismagName == true){
						magName = magName + data;
					}else if(isCouponAvail == true){
						coupenAvail = coupenAvail + data;
					}else if(isSplEditionAvail == true){
						splEditionAvail = splEditionAvail + data;
					}else if(isPublisherName == true){
						publisherName = publisherName + data;
					}else if(isLang== true){
						lang = lang + data;
					}else if(isCountry == true){
						country = country + data;
					}else if(isVersionNum== true){
						versionNum = versionNum + data;
					}else if(isLatestIssueId== true){
						latest_issue_id = latest_issue_id + data;
					}else if(isFirstIssueDate== true){
						first_issue_date = first_issue_date + data;
					}else if(isLastissueDate== true){
						last_issue_date = last_issue_date + data;
					}else if(isMagHighRes== true){
						magHighRes = magHighRes + data;
					}else if(isMagDesc== true){
						magDesc = magDesc + data;
					}else if(isEditionId== true){
						editionId = editionId + data;
					}else if(isEditionName== true){
						editionName = editionName + data;
					}else if(isEditionDesc== true){
						editionDesc = editionDesc + data;
					}else if(isEditionImg== true){
						// The image text goes into the builder, not into editionImg, so image must
						// be created before an edition image element is read.
						image.append(editionImg + data);
					}else if(isEditionHighRes== true){
						editionHighRes =  editionHighRes + data;
					}else if(isFormatType== true){
						formatType = formatType + data;
					}else if(isPath== true){
						path = path + data;
					}else if(isIssthree== true){
						issthree = issthree + data;
					}else if(isBucketName== true){
						bucketname = bucketname + data;
					}else if(isNumberofPages== true){
						noOfPages = noOfPages + data;
					}else if(isPreview== true){
						preview = preview + data;
					}else if(isVersion== true){
						version = version + data;
					}else if(isMinVersion== true){
						minVersion = minVersion + data;
					}else if(isRhtLht== true){
						isRhtLft = isRhtLft + data;
					}else if(isEncPwd== true){
						encPwd = encPwd + data;
					}else if(isEditionPriceIdentifier== true){
						editionPriceIdentifier = editionPriceIdentifier + data;
					}else if(isEditionPublished== true){
						editionPublished =  editionPublished + data;
					}else if(isNumberofSupplements== true){
						noOfSupplements = noOfSupplements + data;
					}else if(isSharing== true){
						is_Sharing = is_Sharing + data;
					}else if(isEditionPrice== true){
						editionPrice = editionPrice + data;
					}else if(isUsdPrice== true){
						usd_Price = usd_Price + data;
					}else if(isTitle== true){
						htmlTitle = htmlTitle + data;
					}else if(isPage== true){
						htmlPage_to_NextOfPdfPage = htmlPage_to_NextOfPdfPage + data;
					}else if(isUrl== true){
						htmlUrl = htmlUrl + data;
					}else if(isPageType== true){
						htmlPageType = htmlPageType + data;
					}else if(isNotes== true){
						notes = notes + data;
					}
				}
			}
		}
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {  //for flipper tiles

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Distance in pixels, not density-independent, so the threshold feels shorter on dense
			// screens.
			int SWIPE_MIN_DISTANCE = 50;
			int dx = (int) (e2.getX() - e1.getX());

			// A fling counts only if it moved more than 50 px and was more horizontal than
			// vertical; e.g. dx 80 with velocities 900 and 300 flips, dx 40 does not.
			if (Math.abs(dx) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > Math.abs(velocityY)) {
				// Automatic flipping stops once the user swipes by hand.
				mFlipper.stopFlipping();

				// Positive X velocity is a swipe to the right, which shows the previous tile.
				if (velocityX > 0) {
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_right_in));
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_right_out));
					mFlipper.showPrevious();
				} else {
					mFlipper.setInAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_in));
					mFlipper.setOutAnimation(AnimationUtils.loadAnimation(myActivity, R.anim.push_left_out));
					mFlipper.showNext();
				}
				// Returning true consumes the fling; false lets other handlers see short or
				// vertical swipes.
				return true;
			}
			return false;
		}
		

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int pos = mFlipper.getDisplayedChild();
			// The displayed child can exceed the tile list when views outnumber loaded tiles; such
			// taps do nothing here.
			if(pos < getHomeScreenDetailsList.size()){
				GetHomeTiles homeScreenDetailsList = getHomeScreenDetailsList.get(pos);
				// Tile type arrives as text; a non-numeric value throws NumberFormatException from
				// the tap handler.
				int tileType = Integer.parseInt(homeScreenDetailsList.getTileType());
				if(tileType == 1){
					CharSequence text_logbuy = getString(R.string.please_login_to_buy);
					// A missing user id defaults to "0", which counts as logged out together with
					// an empty user name.
					Constants.user_id = pref.getString("user_id", "0");
					if(Constants.user_id.equals("0") || pref.getString("user_name", "").equals("")){
						Toast.makeText(myActivity, text_logbuy, Toast.LENGTH_SHORT).show();
	    				Intent refresh = new Intent(myActivity, LoginScreen.class);
	    				refresh.putExtra("screenRedirection", 2);
	    				refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				// Request code 120 tells the result handler the login came from a buy
	    				// tile; the extra value 2 sets where login redirects.
	    				startActivityForResult(refresh, 120);
					}else{
						// A purchase is offered only when item_Id is "1", and it always uses the
						// first issue in getMagIssueList_DB, which must not be empty then.
						if(Constants.item_Id.equals("1")){
							showPurchaseOption("Please choose the Purchase Option", getMagIssueList_DB.get(0).getEditionPrice(), getMagIssueList_DB.get(0).getEditionId(), 0);
						}
					}
				}else if(tileType == 2){//coupon
					Intent i = new Intent(myActivity, Coupon.class);
					i.putExtra("userId", pref.getString("user_id", "0"));
					i.putExtra("magazineId", Constants.mag_Id);
					i.putExtra("deviceLanguage", pref.getString("language", ""));
					// Store id defaults to "4" when none has been saved.
					i.putExtra("storeid", pref.getString("store_id", "4"));
					i.putExtra("type", "Android");
					i.putExtra("code", pref.getString("sim_country_code", ""));
					i.putExtra("appname", "");
					// Request code 170 marks the coupon screen's result.
					startActivityForResult(i, 170); 
				}else if(tileType == 3){
					gotoReaderScreenfromBanner(homeScreenDetailsList.getUnitId());
				}else if(tileType == 4){
					Constants.isPackageInstalled(Store.this);
				}else if(tileType == 5){
					showCustomDialog(homeScreenDetailsList.getUnitId());
				}
			}
			// The tap is still passed to the base listener, so handling it here does not change
			// the returned value.
			return super.onSingleTapUp(e);
		}

	}

}
