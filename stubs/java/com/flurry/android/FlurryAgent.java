// Stand-in for the Flurry analytics SDK's com.flurry.android.FlurryAgent (no registry serves it): sessions are
// ignored and every logged event (its name and a copy of its parameters) is kept in memory, where a test can read it.
package com.flurry.android;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

public final class FlurryAgent {

	private static final List<Map.Entry<String, Map<String, String>>> EVENTS =
			Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

	private FlurryAgent() {
	}

	/**
	 * Starts no session; Flurry's agent starts one under apiKey.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Map<String, String> copy = parameters == null ? new HashMap<String, String>()
				: new HashMap<String, String>(parameters);
		EVENTS.add(new AbstractMap.SimpleImmutableEntry<String, Map<String, String>>(eventId,
				Collections.unmodifiableMap(copy)));
	}

	/** For tests: the events logged so far, oldest first (event name, parameters); a test may clear it. */
	public static List<Map.Entry<String, Map<String, String>>> loggedEvents() {
		return EVENTS;
	}
}
