package ai.numbereight.sdk.types;

/**
 * An object representing the user's current time context.
 */
public class NETime extends ai.numbereight.sdk.types.NEType implements INETime {

	/**
	 * Time and Type ordinals are the integers stored natively, so reordering the constants changes
	 * their meaning.
	 */
	public enum Time {
		Unknown,
		EarlyMorning,
		Morning,
		Breakfast,
		BeforeLunch,
		Lunch,
		Afternoon,
		Evening,
		Dinner,
		Night,
		LateNight
	}

	public enum Type {
		Unknown,
		Weekday,
		Weekend,
		Holiday
	}

	/**
	 * Checks whether the current object is equal to another object.
	 * @param obj	The other object to be checked.
	 * @return	True if {@code obj} is an NETime and has the same time and day type as the current
	 * 			object, false otherwise.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof NETime)) return false;

		NETime time = (NETime)obj;

		// Both the time of day and the day type must match.
		return (this.getTime() == time.getTime() && this.getDayType() == time.getDayType());
	}

	/**
	 * The type of day the user is currently on.
	 * @return	The type of day the user is currently on.
	 */
	public Type getDayType() {
		int result = getTypeNative();
		// Out-of-range native values read back as Unknown, ordinal 0.
		if ((result < 0) || (result >= Type.values().length)) result = 0;

		return	Type.values()[result];
	}

	/**
	 * The time of day the user thinks it is.
	 * @return	The time of day the user thinks it is.
	 */
	public Time getTime() {
		int result = getTimeNative();
		if ((result < 0) || (result >= Time.values().length)) result = 0;

		return Time.values()[result];
	}

	/**
	 * Gets an integer hashcode representation of the time object.
	 * @return	An integer representing this time object.
	 */
	@Override
	public int hashCode() {
		return getTime().hashCode() * 3 + getDayType().hashCode() * 5;
	}

	/**
	 * Indicate the type of day the user is currently on.
	 */
	public void setDayType(final Type dayType) {
		setTypeNative(dayType.ordinal());
	}

	/**
	 * Indicate the time of day the user thinks it is.
	 */
	public void setTime(final Time time) {
		setTimeNative(time.ordinal());
	}

	/**
	 * Create a new time object from the time value provided.
	 * @param time	The time for the time object.
	 */
	public NETime(final Time time) {
		// Day type is not set and keeps its native default.
		setTime(time);
	}

	/**
	 * Create a new time object from the day type provided.
	 * @param type	The day type for the time object.
	 */
	public NETime(final Type type) {
		// Time is not set and keeps its native default.
		setDayType(type);
	}

	/**
	 * Create a new time object from the time and day types provided.
	 * @param time	The time for the time object.
	 * @param type	The day type for the time object.
	 */
	public NETime(final Time time, final Type type) {
		setTime(time);
		setDayType(type);
	}

	/**
	 * Create an empty time object.
	 */
	public NETime() {
		// Both parts are set explicitly to Unknown rather than left at native defaults.
		this(Time.Unknown, Type.Unknown);
	}

	private native int getTimeNative();
	private native int getTypeNative();
	private native void setTimeNative(final int time);
	private native void setTypeNative(final int type);

	public static native NETime unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();
}
