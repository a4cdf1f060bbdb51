/*
 * Callback for scroll changes on a ScrollView, receiving the new and previous x and y offsets.
 */
package com.evrorex.utils;

import android.widget.ScrollView;

public interface ScrollViewListener {

	void onScrollChanged(ScrollView scrollView,
						 int x, int y, int oldx, int oldy);

}
