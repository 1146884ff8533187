package ai.numbereight.sdk.types;

/**
 * An object representing the user's current signal.
 */
public class NESignal extends ai.numbereight.sdk.types.NEType implements INESignal {

	/**
	 * All fields keep whatever the native create() set.
	 */
	public NESignal() {
	}

	/**
	 * Creates a new signal object with a base station ID and signal strength only.
	 * @param baseStationID		The base station ID of the cellular antenna.
	 * @param strength			The strength of the cellular antenna signal.
	 */
	public NESignal(final String baseStationID, final int strength) {
		// The address fields are not set and keep their native defaults.
		setBaseStationID(baseStationID);
		setStrength(strength);
	}

	/**
	 * Creates a new signal object with the parameters given.
	 * @param baseStationID		The base station ID of the cellular antenna.
	 * @param strength			The strength of the cellular antenna signal.
	 * @param localAddress		The local address that the device connects to when using WiFi.
	 * @param gatewayAddress	The gateway address that the device uses when using WiFi.
	 * @param remoteAddress		The remote address that the device connects to when using WiFi.
	 */
	public NESignal(final String baseStationID, final int strength, final String localAddress, final String gatewayAddress, final String remoteAddress) {
		// Fields are written one at a time in argument order; String arguments, including null, go
		// directly to the native setters.
		setBaseStationID(baseStationID);
		setStrength(strength);
		setLocalAddress(localAddress);
		setGatewayAddress(gatewayAddress);
		setRemoteAddress(remoteAddress);
	}

	public static native NESignal unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();

	/**
	 * Both equals and hashCode are native, so any change to one must keep the other in step.
	 */
	@Override
	public native boolean equals(final Object obj);

	/**
	 * The base station ID of the cellular antenna.
	 * @return	The base station ID of the cellular antenna.
	 */
	public native String getBaseStationID();

	/**
	 * The local address that the device connects to when using WiFi.
	 * @return	The local address that the device connects to when using WiFi.
	 */
	public native String getLocalAddress();

	/**
	 * The gateway address that the device uses when using WiFi.
	 * @return	The gateway address that the device uses when using WiFi.
	 */
	public native String getGatewayAddress();

	/**
	 * The remote address that the device connects to when using WiFi.
	 * @return	The remote address that the device connects to when using WiFi.
	 */
	public native String getRemoteAddress();

	/**
	 * The strength of the cellular antenna signal.
	 * @return	The strength of the cellular antenna signal.
	 */
	public native int getStrength();

	/**
	 * Indicate the base station ID of the cellular antenna.
	 */
	public native void setBaseStationID(final String baseStationID);

	/**
	 * Indicate the local address that the device connects to when using WiFi.
	 */
	public native void setLocalAddress(final String localAddress);

	/**
	 * Indicate the gateway address that the device uses when using WiFi.
	 */
	public native void setGatewayAddress(final String gatewayAddress);

	/**
	 * Indicate the remote address that the device connects to when using WiFi.
	 */
	public native void setRemoteAddress(final String remoteAddress);

	/**
	 * Indicate the strength of the cellular signal.
	 */
	public native void setStrength(final int strength);

	@Override
	public native int hashCode();
}
