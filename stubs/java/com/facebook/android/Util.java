// Stand-in for the legacy Facebook Android SDK's com.facebook.android.Util (no registry serves it): JSON parsing of
// Graph answers and a simple alert.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;

public final class Util {

	private Util() {
	}

	/** Parses a Graph answer; an answer carrying an "error" object throws FacebookError. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		// Bare "true"/"false" throw JSONException here, unlike the SDK.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			throw new FacebookError(error == null ? json.getString("error") : error.optString("message", "error"));
		}
		return json;
	}

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).create().show();
	}
}
