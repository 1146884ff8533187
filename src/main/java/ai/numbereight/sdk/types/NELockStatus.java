package ai.numbereight.sdk.types;

/**
 * An object representing the user's current locked status.
 */
public class NELockStatus extends ai.numbereight.sdk.types.NEType implements INELockStatus {

	/**
	 * Ordinals are the integers passed to and from native code, so the order of these constants
	 * fixes their meaning.
	 */
	public enum State {
		Unlocked,
		Locked
	}

	/**
	 * Checks whether the current object is equal to another object.
	 * @param obj	The other object to be checked.
	 * @return	True if {@code obj} is an NELockStatus and has the same state as the current object,
	 * 		   false otherwise.
	 */
	public boolean equals(final Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof NELockStatus)) return false;

		NELockStatus status = (NELockStatus)obj;

		// Equality compares only the state, the same value hashCode uses below; null or another
		// type is never equal.
		return (this.getState() == status.getState());
	}

	/**
	 * Gets the user's current locked status.
	 * @return	The current state of the lock status object.
	 */
	public State getState() {
		int result = getStateNative();

		// Any native value outside the enum range falls back to ordinal 0, which is Unlocked.
		if ((result < 0) || (result >= State.values().length)) result = 0;

		return State.values()[result];
	}

	/**
	 * Gets an integer hashcode representation of the lock status object.
	 * @return	An integer representing this lock status object.
	 */
	public int hashCode() {
		return getState().hashCode();
	}

	/**
	 * Set the lock status for the current object.
	 * @param state	The new state of the object.
	 */
	public void setState(final State state) {
		// A null state throws NullPointerException at ordinal().
		setStateNative(state.ordinal());
	}

	/**
	 * Creates an {@link NELockStatus} object with the specified state.
	 * @param state	The state of the new object.
	 */
	public NELockStatus(final State state) {
		setState(state);
	}


	/**
	 * Creates an {@link NELockStatus} object with an unlocked state.
	 */
	public NELockStatus() {
		this(State.Unlocked);
	}

	/**
	 * Unserializes a serialized {@link NELockStatus} object.
	 * @param serialized	The serialized string representation of the object.
	 * @return	The unserialized {@link NELockStatus} object.
	 */
	public static native NELockStatus unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();

	private native int getStateNative();
	private native void setStateNative(final int state);
}
