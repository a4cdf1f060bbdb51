package com.evrorex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrorex.calibre.Store;

/**
 * The store's main scroller: a ScrollViewExt that, on reaching the bottom, posts
 * Store.mRunnableLoadmore to load more issues.
 */
public class CustomScrollView extends ScrollViewExt {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The last child, which in a ScrollView is the only one.
		View view = getChildAt(getChildCount() - 1);
		// Bottom reached when the remainder is 0 or less. For example, a child bottom of 2000
		// minus (height 800 + scrollY 1200) is 0. Each scroll event at the bottom posts the
		// runnable again.
		if (view.getBottom() - (getHeight() + getScrollY()) <= 0) {
			Store.mHandlerLoadmore.post(Store.mRunnableLoadmore);
		}
	}
}
