/*
 * Stand-in for the ad SDK's placeholder name (com.draviza.sdk), which no registry serves: names
 * the place in the game (the scene) that an ad was asked for.
 */
package com.draviza.sdk;

public final class PlaceholderName {
	final String sceneId;

	PlaceholderName(String sceneId) {
		this.sceneId = sceneId;
	}
}
