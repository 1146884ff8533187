package ai.numbereight.sdk.types;

/**
 * An object representing the user's current situation.
 */
public class NESituation extends ai.numbereight.sdk.types.NEType implements INESituation {

	/**
	 * Ordinals of Major and Minor are the native integers; keep the declaration order.
	 */
	public enum Major {
		Unknown,
		Housework,
		Leisure,
		MorningRituals,
		Shopping,
		Sleeping,
		Social,
		Travelling,
		Working,
		WorkingOut
	}

	public enum Minor {
		Unknown,
		AtABeach,
		AtAGym,
		AtALibrary,
		BrowsingGardens,
		Camping,
		Clubbing,
		Dining,
		HavingCoffee,
		HavingDrinks,
		InAnOffice,
		InAPark,
		LeisureTravel,
		MajorEvent,
		OutdoorSports,
		Partying,
		ViewingArt,
		WatchingMovies,
		WorkTravel
	}

	/**
	 * Only the major value is compared, so two situations differing only in minor are equal;
	 * hashCode uses major alone to match.
	 */
	public boolean equals(final Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof NESituation)) return false;

		NESituation s = (NESituation)obj;

		return (this.getMajor() == s.getMajor());
	}

	public Major getMajor() {
		int result = getMajorNative();
		// Out-of-range native values fall back to Unknown, ordinal 0; getMinor does the same.
		if((result < 0) || (result >= Major.values().length)) result = 0;

		return Major.values()[result];
	}

	public Minor getMinor() {
		int result = getMinorNative();
		if((result < 0) || (result >= Minor.values().length)) result = 0;

		return Minor.values()[result];
	}

	public int hashCode() {
		return getMajor().hashCode();
	}

	/**
	 * Set the major component of the situation.
	 */
	public void setMajor(final Major major) {
		setMajorNative(major.ordinal());
	}

	/**
	 * Set the minor component of the situation.
	 */
	public void setMinor(final Minor minor) {
		setMinorNative(minor.ordinal());
	}

	/**
	 * Create a new situation object from the major value provided.
	 * @param major	The major situation value
	 */
	public NESituation(final Major major) {
		// Minor is not set and keeps its native default.
		setMajor(major);
	}

	/**
	 * Create a new situation object from the major and minor values provided.
	 * @param major		The major situation value
	 * @param minor		The minor situation value
	 */
	public NESituation(final Major major, final Minor minor) {
		setMajor(major);
		setMinor(minor);
	}

	/**
	 * Create an empty NESituation object.
	 */
	public NESituation() {
		// Only major is set explicitly; minor stays at its native default.
		this(Major.Unknown);
	}

	private native int getMajorNative();
	private native int getMinorNative();
	private native void setMajorNative(final int major);
	private native void setMinorNative(final int minor);

	public static native NESituation unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();
}
