/*
 * TextView that swaps its font for the light semicondensed asset typeface, whether it is inflated
 * from XML or built in code.
 */
package com.evrorex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class EvrorexTextView extends TextView {
	
	private Context mContext;
	private Typeface typeFace;
	
	public EvrorexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Each instance calls createFromAsset itself, so no typeface is shared between views.
		typeFace = Typeface.createFromAsset(mContext.getAssets(), "flamasemicondensed-light.ttf");
		setTypeface(typeFace);
	}
	
	public EvrorexTextView(Context context) {
		super(context);
		mContext = context;
		typeFace = Typeface.createFromAsset(mContext.getAssets(), "flamasemicondensed-light.ttf");
		setTypeface(typeFace);
	}

}
