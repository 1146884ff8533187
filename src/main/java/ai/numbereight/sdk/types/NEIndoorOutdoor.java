/*
 * Indoor/outdoor value with one state stored through native accessors as the enum's ordinal. Reads
 * decode the int back to a constant and fall back to Unknown when it is out of range. Equality and
 * hashing use only that decoded state.
 */
package ai.numbereight.sdk.types;

public class NEIndoorOutdoor extends NEType implements INEIndoorOutdoor {
  /**
   * The ordinal of each constant is the stored value, so new states belong at the end.
   */
  public enum State {
    Unknown,
    Indoor,
    Outdoor,
    Enclosed
  }

  public NEIndoorOutdoor() { this(State.Unknown); }

  public NEIndoorOutdoor(State state) {
    setState(state);
  }

  public State getState() {
    int ret = getStateNative();
    // With four states, ints 0 to 3 decode, and any other value reads as Unknown.
    if (ret < 0 || ret >= State.values().length) return State.Unknown;
    return State.values()[ret];
  }

  public void setState(State state) {
    // A null state throws NullPointerException at ordinal().
    setStateNative(state.ordinal());
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) return false;
    if (!(object instanceof NEIndoorOutdoor)) return false;
    NEIndoorOutdoor p = (NEIndoorOutdoor)object;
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

  public static native NEIndoorOutdoor unserialize(String data);
}
