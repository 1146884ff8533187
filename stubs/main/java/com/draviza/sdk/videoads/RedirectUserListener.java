/*
 * Stand-in for the ad SDK's store-redirect listener (com.draviza.sdk.videoads), which no registry
 * serves: hears whether the user was taken to the store.
 */
package com.draviza.sdk.videoads;

public interface RedirectUserListener {
	void openedStore(boolean opened);
}
