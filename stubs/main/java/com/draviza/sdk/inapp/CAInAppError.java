/*
 * Stand-in for the ad SDK's in-app purchase error (com.draviza.sdk.inapp), which no registry
 * serves: the billing response code of a failed purchase and the ad kind, handed to the app as
 * JSON.
 */
package com.draviza.sdk.inapp;

import org.json.JSONException;
import org.json.JSONObject;

public class CAInAppError {
	private final JSONObject json = new JSONObject();

	public CAInAppError(int code, CAAdType adType) {
		try {
			json.put("code", code).put("adType", adType != null ? adType.name() : null);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String toJson() {
		return json.toString();
	}
}
