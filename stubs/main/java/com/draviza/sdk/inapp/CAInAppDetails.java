/*
 * Stand-in for the ad SDK's in-app purchase details (com.draviza.sdk.inapp), which no registry
 * serves: what was bought through an ad, handed to the app as JSON.
 */
package com.draviza.sdk.inapp;

import org.json.JSONException;
import org.json.JSONObject;

public class CAInAppDetails {
	private final JSONObject json = new JSONObject();

	public CAInAppDetails(String productId, String price, String currency, String description, String title, CAAdType adType) {
		try {
			json.put("productId", productId).put("price", price).put("currency", currency)
					.put("description", description).put("title", title).put("adType", adType != null ? adType.name() : null);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String toJson() {
		return json.toString();
	}
}
