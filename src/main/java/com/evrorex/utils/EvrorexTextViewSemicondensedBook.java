/*
 * TextView that sets its typeface from the FlamaSemicondensed-Book asset; with only the
 * attribute-set constructor, it is meant for XML inflation.
 */
package com.evrorex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class EvrorexTextViewSemicondensedBook extends TextView {

	private Typeface typeFace;

	public EvrorexTextViewSemicondensedBook(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"FlamaSemicondensed-Book.otf");
		setTypeface(typeFace);
	}
}
