package com.evrorex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MagzterlogoTextView extends TextView {

	private Typeface typeFace;

	/**
	 * This view can only be inflated from layout XML, because no single-argument constructor is
	 * defined.
	 */
	public MagzterlogoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"HandelGotDBol.ttf");
		setTypeface(typeFace);
	}

}
