/*
 * TextView that sets its typeface from the FlamaSemicondensed-Basic asset; with only the
 * attribute-set constructor, it is meant for XML inflation.
 */
package com.evrorex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class EvrorexTextViewSemicondensedBasic extends TextView {

	private Typeface typeFace;

	public EvrorexTextViewSemicondensedBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"FlamaSemicondensed-Basic.otf");
		setTypeface(typeFace);
	}
}
