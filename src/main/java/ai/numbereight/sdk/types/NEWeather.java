package ai.numbereight.sdk.types;

/**
 * An object representing the weather at the user's current location.
 */
public class NEWeather extends ai.numbereight.sdk.types.NEType implements INEWeather {

	/**
	 * Ordinals of Conditions and Temperature are the integers stored natively; keep the
	 * declaration order.
	 */
	public enum Conditions {
		Unknown,
		Clear,
		Sunny,
		Cloudy,
		Windy,
		Breezy,
		Snow,
		Rain,
		Drizzle,
		Thunderstorm,
		ExtremeStorm
	}

	public enum Temperature {
		Unknown,
		VeryHot,
		Hot,
		Warm,
		Cold,
		Freezing
	}

	public boolean equals(final Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof NEWeather)) return false;

		NEWeather w = (NEWeather)obj;

		// Both temperature and conditions must match.
		return ((this.getTemperature() == w.getTemperature()) &&
				(this.getConditions()  == w.getConditions()));
	}

	public Conditions getConditions() {
		int result = getConditionsNative();
		// Out-of-range native values fall back to Unknown, ordinal 0.
		if ((result < 0) || (result >= Conditions.values().length)) result = 0;

		return Conditions.values()[result];
	}

	public Temperature getTemperature() {
		int result = getTemperatureNative();
		if ((result < 0) || (result >= Temperature.values().length)) result = 0;

		return Temperature.values()[result];
	}

	public int hashCode() {
		// Enum hashCode is identity-based, so these values change between runs but agree with
		// equals within one process.
		return getTemperature().hashCode() * 3 + getConditions().hashCode() * 7;
	}

	/**
	 * Set the conditions of the current weather.
	 */
	public void setConditions(final Conditions conditions) {
		setConditionsNative(conditions.ordinal());
	}

	/**
	 * Set the temperature of the current weather.
	 */
	public void setTemperature(final Temperature temperature) {
		setTemperatureNative(temperature.ordinal());
	}

	/**
	 * Create a new weather object using the parameters provided.
	 * @param temperature	The temperature of the current weather.
	 * @param conditions	The conditions of the current weather.
	 */
	public NEWeather(final Temperature temperature, final Conditions conditions) {
		// Temperature is written before conditions.
		setTemperature(temperature);
		setConditions(conditions);
	}

	public NEWeather() {
		this(Temperature.Unknown, Conditions.Unknown);
	}

	private native int getConditionsNative();
	private native int getTemperatureNative();
	private native void setConditionsNative(final int conditions);
	private native void setTemperatureNative(final int temperature);

	public static native NEWeather unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();
}
