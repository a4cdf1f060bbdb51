package com.evrorex.calibre;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.app.TabActivity;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setup, not app code, named in robolectric.properties: lets a TabActivity host its tabs under
 * Robolectric. The framework's own TabActivity, TabHost and TabSpec code runs (Robolectric's
 * shadows of them keep the tabs out of the TabWidget), and since Robolectric cannot launch a tab's
 * activity through ActivityThread, each one is created and resumed by Robolectric and its window
 * handed to the TabHost, as LocalActivityManager does on a device.
 */
public class TabShadows {

	@Implements(TabActivity.class)
	public static class FrameworkTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/**
		 * One controller is kept per tab id while the manager lives, so going back to a tab reuses
		 * its activity and state.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> controller = started.get(id);
			// The tab being left is paused before the next one runs; it is never stopped here.
			if (currentId != null && !currentId.equals(id)) {
				started.get(currentId).pause();
			}
			if (controller == null) {
				try {
					controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
							.asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException(e);
				}
				started.put(id, controller);
				// A first visit runs the whole start-up once; later visits only resume.
				controller.create().start().postCreate(null).resume();
			} else if (!id.equals(currentId)) {
				controller.resume();
			}
			currentId = id;
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null before any tab was started, or for an id that was never started.
			ActivityController<? extends Activity> controller = id == null ? null : started.get(id);
			return controller == null ? null : controller.get();
		}

		/**
		 * These are empty, so the tab activity's own lifecycle does not reach its tabs; only
		 * startActivity moves them.
		 */
		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}

		@Implementation
		protected android.os.Bundle saveInstanceState() {
			return null;
		}
	}
}
