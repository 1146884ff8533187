package ai.numbereight.sdk.types;

/**
 * An object representing the current movement status of the user.
 */
public class NEMovement extends ai.numbereight.sdk.types.NEType implements INEMovement {

	/**
	 * Constants are exchanged with native code by ordinal, so declaration order matters.
	 */
	public enum State {
		Unknown,
		Moving,
		NotMoving
	}

	/**
	 * Equal only when the states match; null or another type is never equal.
	 */
	public boolean equals(final Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof NEMovement)) return false;

		NEMovement m = (NEMovement)obj;

		return (this.getState() == m.getState());
	}

	public State getState() {
		int result = getStateNative();
		// Out-of-range native values read back as Unknown, ordinal 0.
		if ((result < 0) || (result >= State.values().length)) result = 0;

		return State.values()[result];
	}

	public int hashCode() {
		return getState().hashCode();
	}

	public void setState(final State state) {
		setStateNative(state.ordinal());
	}

	/**
	 * Create an NEMovement object from the state provided.
	 * @param state	The state of the resulting movement object
	 */
	public NEMovement(final State state) {
		setState(state);
	}

	/**
	 * Create an empty NEMovement object.
	 */
	public NEMovement() {
		this(State.Unknown);
	}

	public static native NEMovement unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();

	private native int getStateNative();
	private native void setStateNative(final int state);
}
