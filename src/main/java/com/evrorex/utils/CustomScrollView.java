package com.evrorex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.evrorex.calibre.Store;

/**
 * The store's main scroller: reports scroll changes to a ScrollViewListener and, on reaching the
 * bottom, posts Store.mRunnableLoadmore to load more issues.
 */
public class CustomScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener = null;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
		View view = getChildAt(getChildCount() - 1);
		if (view.getBottom() - (getHeight() + getScrollY()) <= 0) {
			Store.mHandlerLoadmore.post(Store.mRunnableLoadmore);
		}
	}
}
