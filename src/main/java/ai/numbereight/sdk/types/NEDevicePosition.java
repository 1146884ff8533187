/*
 * Device position value with a placement state and an orientation, both stored through native
 * accessors as enum ordinals. Setters write ordinals, and getters decode them back, returning
 * Unknown for any int outside the enum. Equality and hashing compare the two decoded enums.
 */
package ai.numbereight.sdk.types;

public class NEDevicePosition extends NEType implements INEDevicePosition {
  /**
   * Ordinals are the stored encoding, so reordering these constants changes what stored values
   * mean.
   */
  public enum State {
    Unknown,
    OnSurface,
    InHand,
    InPocket,
    AgainstEar,
    InBag,
    OnArm
  }

  public enum Orientation {
    Unknown,
    FaceDown,
    FaceUp,
    PointDown,
    PointUp,
    Sideways
  }

  /**
   * Unlike the single-field types, the no-argument form sets both fields to Unknown explicitly.
   */
  public NEDevicePosition() { this(State.Unknown, Orientation.Unknown); }

  public NEDevicePosition(State state, Orientation orientation) {
    setState(state);
    setOrientation(orientation);
  }

  public State getState() {
    int ret = getStateNative();
    // Seven states: ints 0 to 6 decode, and anything else, such as 7 or -1, reads as Unknown.
    if (ret < 0 || ret >= State.values().length) return State.Unknown;
    return State.values()[ret];
  }

  public void setState(State state) {
    setStateNative(state.ordinal());
  }

  public Orientation getOrientation() {
    int ret = getOrientationNative();
    // The same guard as getState, here over the six orientations, so only 0 to 5 decode.
    if (ret < 0 || ret >= Orientation.values().length) return Orientation.Unknown;
    return Orientation.values()[ret];
  }

  public void setOrientation(Orientation orientation) {
    // The ordinal is the stored value, so the Orientation declaration order must stay fixed; a
    // null orientation throws NullPointerException.
    setOrientationNative(orientation.ordinal());
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) return false;
    if (!(object instanceof NEDevicePosition)) return false;
    NEDevicePosition p = (NEDevicePosition)object;
    return getState() == p.getState() && getOrientation() == p.getOrientation();
  }

  @Override
  public int hashCode() {
    // Combines both enum hashes with different multipliers; positions that are equal under equals
    // share both constants and so hash alike.
    return getState().hashCode() * 3 + getOrientation().hashCode() * 7;
  }

  private native void setStateNative(int state);
  private native int getStateNative();

  private native void setOrientationNative(int orientation);
  private native int getOrientationNative();

  protected native void create();
  protected native void destroy();

  public static native NEDevicePosition unserialize(String data);
}
