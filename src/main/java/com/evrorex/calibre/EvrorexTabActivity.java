/*
 * Builds the main tabbed screen with four tabs, for Store, MyCollections, OtherMagazines and
 * Bookmarks, each showing its own activity. onCreate stores the screen width and the selected
 * colour in static fields and loads the device size into Constants. It then adds the tabs and
 * paints them. The static setTabColor reads those fields to grey out every tab and highlight the
 * current one. It runs once at startup and again on each tab change. On screens of 6 inches or
 * less, each tab gets a quarter of the screen width, and the footer text is hidden.
 */
package com.evrorex.calibre;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.evrorex.utils.Constants;
import com.evrorex.utils.EvrorexTextViewWithFlamaMedium;

@SuppressLint("ResourceAsColor")
public class EvrorexTabActivity extends TabActivity 
{
	TabHost tabHost;
	View tabIndicator;
	/**
	 * sWidth and color are static and are only set in onCreate, so setTabColor gives wrong sizes
	 * and colours if it is called before onCreate has run.
	 */
	static int sWidth;
	static int color;

	private SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);

		pref = getSharedPreferences("pref_evrorex", MODE_PRIVATE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		EvrorexTabActivity.sWidth = dm.widthPixels;

		color = getResources().getColor(R.color.selected_color);
		// The default of 0 counts as a small device in every 6-inch check, including the one in
		// Coupon.
		Constants.device_inch = pref.getFloat("device_inch", 0);
		// setTabs must run first, because addTab is what assigns the tabHost field that
		// setTabColor is given.
		setTabs();
		setTabColor(tabHost);
		
		EvrorexTextViewWithFlamaMedium txtPower = (EvrorexTextViewWithFlamaMedium)findViewById(R.id.txtPower);		
		if (Constants.device_inch<=6) 
		{
			txtPower.setVisibility(View.GONE);
		}		
		// The listener is attached even when the view is hidden, so it only fires on larger
		// devices.
		txtPower.setOnClickListener(new View.OnClickListener() 
		{					
			@Override
			public void onClick(View v) 
			{
				Constants.isPackageInstalled(EvrorexTabActivity.this);
				
			}
		});
	}

	private void setTabs() {
		String text_store = this.getString(R.string.store);
		String text_my_collections = this
				.getString(R.string.my_collections);
		String text_other_magazines = this
				.getString(R.string.othermagazines);
		String text_bookmarks = this
				.getString(R.string.bookmarks);

		addTab(text_store, Store.class);
		addTab(text_my_collections, MyCollections.class);
		addTab(text_other_magazines, OtherMagazines.class);
		addTab(text_bookmarks, Bookmarks.class);
	}

	private void addTab(String label, Class<?> c) {
		tabHost = getTabHost();

		Intent intent = new Intent(this, c);
		// The tag is "tab" plus the localized label, so "Store" becomes "tabStore"; two equal
		// labels would give two equal tags.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab" + label);

		tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_xml,
				getTabWidget(), false);
		EvrorexTextViewWithFlamaMedium title = (EvrorexTextViewWithFlamaMedium) tabIndicator
				.findViewById(R.id.title);
		title.setFocusable(true);
		title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title.setSelected(true);
		title.setText(label);
		tabSpec.setIndicator(tabIndicator);
		tabSpec.setContent(intent);

		tabHost.addTab(tabSpec);
		// Each addTab call replaces the previous listener; the last one set repaints the tabs on
		// every change.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {					
				setTabColor(tabHost);
			}
		});
	}

	public static void setTabColor(TabHost tabhost) 
	{		
		// Every tab is first reset to grey with black text. On small devices each one also gets a
		// quarter width, so a 720-pixel screen gives tabs 180 pixels wide.
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) 
		{			
			if (Constants.device_inch<=6.0) 
			{
				tabhost.getTabWidget().getChildAt(i).getLayoutParams().width = (EvrorexTabActivity.sWidth/4);
			}
			tabhost.getTabWidget().getChildAt(i)	.setBackgroundColor(Color.parseColor("#F0F0F0"));
			// This paints the current tab's content area, and does so again on each pass of the
			// loop.
			tabhost.getCurrentView().setBackgroundColor(color);
			((EvrorexTextViewWithFlamaMedium) tabhost.getTabWidget().getChildAt(i).findViewById(R.id.title)).setTextColor(Color.BLACK);
		}
		// Highlighting comes after the reset loop, so only the current tab keeps the selected
		// colour and white text.
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(color);
		((EvrorexTextViewWithFlamaMedium) tabhost.getTabWidget().getChildAt(	tabhost.getCurrentTab()).findViewById(R.id.title)).setTextColor(Color.WHITE);
	}
}
