/*
 * Stand-in for the ad SDK's icon animation kinds (com.draviza.sdk.iconads), which no registry
 * serves: how an icon ad's view moves, given as an int by its caller.
 */
package com.draviza.sdk.iconads;

public enum DravizaSdlIconAnimationConstant {
	NONE, ROTATE, PULSE;

	/** The animation at that position; an unknown number means NONE. */
	public static DravizaSdlIconAnimationConstant fromInteger(int value) {
		return value >= 0 && value < values().length ? values()[value] : NONE;
	}
}
