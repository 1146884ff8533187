package ai.numbereight.sdk.types;

/**
 * An object representing the current reachability of the phone.
 */
public class NEReachability extends ai.numbereight.sdk.types.NEType implements INEReachability {

	/**
	 * Bit masks for getFlags and setFlags, combined with OR, e.g. HasInternet | IsMetered is 1 | 4
	 * = 5. The private constructor leaves only the constants in use.
	 */
	public final class Flags {
		private Flags() {
		}

		public static final byte HasInternet 	= (1 << 0);
		public static final byte SlowConnection = (1 << 1);
		public static final byte IsMetered 		= (1 << 2);

		/**
		 * Zero means no flag is set.
		 */
		public static final byte NoFlag 		= (0);
	}

	/**
	 * Ordinals of these enums are the integers stored natively, so declaration order fixes their
	 * meaning.
	 */
	public enum CellState {
		Unknown,
		Off,
		NoService,
		InService,
		
	}

	public enum CellDataState {
		Unknown,
		Off,
		Disconnected,
		Connected
	}

	public enum WifiState {
		Unknown,
		Off,
		Disconnected,
		Connected
	}

	/**
	 * The current state of the user's cellular antenna.
	 * @return	The current state of the user's cellular antenna.
	 */
	public CellState getCellState() {
		int result = getCellStateNative();
		// Out-of-range native values fall back to ordinal 0, Unknown.
		if ((result < 0) || (result >= CellState.values().length)) result = 0;

		return CellState.values()[result];
	}

	/**
	 * The current state of the user's cellular data connection.
	 * @return	The current state of the user's cellular data connection.
	 */
	public CellDataState getCellDataState() {
		int result = getCellDataStateNative();
		if ((result < 0) || (result >= CellDataState.values().length)) result = 0;

		return CellDataState.values()[result];
	}

	/**
	 * The current state of the user's WiFi connection.
	 * @return	The current state of the user's WiFi connection.
	 */
	public WifiState getWifiState() {
		int result = getWifiStateNative();
		if ((result < 0) || (result >= WifiState.values().length)) result = 0;

		return WifiState.values()[result];
	}

	/**
	 * Indicate the current state of the cellular antenna.
	 */
	public void setCellState(final CellState state) {
		setCellStateNative(state.ordinal());
	}

	/**
	 * Indicate the current state of the cellular data connection.
	 */
	public void setCellDataState(final CellDataState state) {
		setCellDataStateNative(state.ordinal());
	}

	/**
	 * Indicate the current state of the WiFi connection.
	 */
	public void setWifiState(final WifiState state) {
		setWifiStateNative(state.ordinal());
	}

	/**
	 * Create a new reachability object with the parameters given.
	 * @param cellState			The current state of the user's cellular antenna.
	 * @param cellDataState		The current state of the user's cellular data connection.
	 * @param wifiState			The current state of the user's WiFi connection.
	 * @param flags				Bitshifted integer of flags for the current connection.
	 */
	public NEReachability(final CellState cellState, final CellDataState cellDataState, final WifiState wifiState, final Byte flags) {
		this();

		// Every argument is optional; null leaves that field at the value the native object was
		// created with.
		if (cellState != null) this.setCellState(cellState);
		if (cellDataState != null) this.setCellDataState(cellDataState);
		if (wifiState != null) this.setWifiState(wifiState);
		// flags is unboxed only when it is non-null.
		if (flags != null) setFlags(flags);
	}

	public NEReachability() {
	}

	private native int getCellStateNative();
	private native int getCellDataStateNative();
	private native int getWifiStateNative();
	private native void setCellStateNative(final int state);
	private native void setCellDataStateNative(final int state);
	private native void setWifiStateNative(final int state);

	public static native NEReachability unserialize(final String serialized);

	@Override
	protected native void create();

	@Override
	protected native void destroy();

	@Override
	public native boolean equals(final Object obj);

	public native byte getFlags();
	public native void setFlags(final byte flags);

	public native boolean isGood();
	public native boolean hasInternet();
	public native void setInternet(final boolean hasInternet);
	public native boolean isSlow();
	public native void setSlow(final boolean isSlow);
	public native boolean isMetered();
	public native void setMetered(final boolean isMetered);


	@Override
	public native int hashCode();

}
