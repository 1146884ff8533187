/*
 * Connection value with one state stored through native accessors as the enum's ordinal. Reads map
 * out-of-range ints to Unknown, and equality and hashing use only the decoded state.
 */
package ai.numbereight.sdk.types;

public class NEConnection extends NEType implements INEConnection {
  /**
   * Ordinals are the stored values, so this declaration order must not change.
   */
  public enum State {
    Unknown,
    Disconnected,
    Connected
  }

  public NEConnection() { this(State.Unknown); }

  public NEConnection(State state) {
    setState(state);
  }

  public State getState() {
    int ret = getStateNative();
    // With three states, any int other than 0, 1 or 2 reads as Unknown.
    if (ret < 0 || ret >= State.values().length) return State.Unknown;
    return State.values()[ret];
  }

  public void setState(State state) {
    setStateNative(state.ordinal());
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) return false;
    if (!(object instanceof NEConnection)) return false;
    NEConnection p = (NEConnection)object;
    return getState() == p.getState();
  }

  @Override
  public int hashCode() {
    // Consistent with equals, which compares only the state.
    return getState().hashCode();
  }

  private native void setStateNative(int state);
  private native int getStateNative();

  protected native void create();
  protected native void destroy();

  public static native NEConnection unserialize(String data);
}
