/*
 * Android Application subclass that, when the process starts, picks a root storage directory and
 * creates the shared AmazonClientManager, then holds process-wide static state for other classes
 * to read. The Facebook objects exist only after initFacebook runs; until then getFacebook and
 * getAsyncFacebookRunner return null.
 */
package com.evrorex.utils;

import android.app.Application;
import android.os.Environment;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.Util;
import com.evrorex.amazon.s3.AmazonClientManager;

public class EvrorexApp extends Application {
	
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	public final static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String[] PERMISSIONS = new String[] {"offline_access","user_relationships","email" };
	
	public static AmazonClientManager clientManager = null;
	
	/**
	 * SThreeCredentialsTask fills these with decrypted values, so callers must allow for null
	 * before it has run.
	 */
	public static String ak = null, sk = null, st = null;
	
	public static String ROOT_DIRECTORY;
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Uses the external storage root when it is mounted, otherwise the app's private files
		// directory.
		if(isSdPresent())
			ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
		else
			ROOT_DIRECTORY = getFilesDir().getAbsolutePath();
		
		clientManager = new AmazonClientManager();
	}
	
	public static enum USER_LOGIN_TYPE
	{
		NOT_LOGGED, EVROREX, FACEBOOK, TWITTER, GOOGLEPLUS
	};
	
	public boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public void initFacebook()
	{
		if (APP_ID == null) {
			Util.showAlert(getApplicationContext(), "Warning", "Facebook Applicaton ID must be "
					+ "specified before running this example: see Example.java");
		}

		mFacebook = new Facebook(APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	}
	
	public Facebook getFacebook()
	{
		return mFacebook;
	}
	
	public AsyncFacebookRunner getAsyncFacebookRunner()
	{
		return mAsyncRunner;
	}
	
	public String[] getPermissions()
	{
		return PERMISSIONS;
	}
	
}
