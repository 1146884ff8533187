/*
 * Activity value whose state and mode of transport are stored through native accessors as enum
 * ordinals. Setters pass an enum's ordinal to native code, and getters map the returned int back
 * to a constant, falling back to Unknown when it is out of range. Equality and hashing compare the
 * decoded enums rather than object identity.
 */
package ai.numbereight.sdk.types;

public class NEActivity extends NEType implements INEActivity {
  /**
   * Declaration order is the stored encoding: each constant's ordinal is the int handed to native
   * code, so reordering or inserting constants changes what stored values mean.
   */
  public enum State {
    Unknown,
    Stationary,
    Walking,
    Running,
    Cycling,
    InVehicle
  }

  /**
   * The same ordinal encoding applies here, so the order of these constants must stay fixed.
   */
  public enum Mode {
    Unknown,
    Bicycle,
    Bus,
    Car,
    Motorbike,
    Subway,
    Train,
    Tram,
    Boat,
    Aircraft
  }

  /**
   * The mode of transport is left to whatever create sets, since only the state is written here.
   */
  public NEActivity() { this(State.Unknown); }

  public NEActivity(State state) {
    setState(state);
  }

  public NEActivity(State state, Mode mode) {
    setState(state);
    setModeOfTransport(mode);
  }

  public State getState() {
    int ret = getStateNative();
    // An int outside the enum decodes as Unknown instead of throwing, so with six states both 6
    // and -1 read as Unknown.
    if (ret < 0 || ret >= State.values().length) return State.Unknown;
    return State.values()[ret];
  }

  public void setState(State state) {
    // A null state throws NullPointerException at ordinal() before native code is reached.
    setStateNative(state.ordinal());
  }

  public Mode getModeOfTransport() {
    int ret = getModeNative();
    // Ten modes, so only ints 0 to 9 decode and anything else reads as Unknown.
    if (ret < 0 || ret >= Mode.values().length) return Mode.Unknown;
    return Mode.values()[ret];
  }

  public void setModeOfTransport(Mode mode) {
    setModeNative(mode.ordinal());
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) return false;
    if (!(object instanceof NEActivity)) return false;
    NEActivity a = (NEActivity)object;
    return getState() == a.getState() && getModeOfTransport() == a.getModeOfTransport();
  }

  @Override
  public int hashCode() {
    // Weights the two enum hashes differently so that swapping fields changes the result; equal
    // activities hash alike because their enums are the same constants.
    return getState().hashCode() * 3 + getModeOfTransport().hashCode() * 5;
  }

  private native void setStateNative(int state);
  private native int getStateNative();

  private native void setModeNative(int modeOfTransport);
  private native int getModeNative();

  protected native void create();
  protected native void destroy();

  public static native NEActivity unserialize(String data);
}
