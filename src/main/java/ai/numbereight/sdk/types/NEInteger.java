/*
 * Integer value held behind native accessors. Equality compares the ints, and hashing uses
 * Integer.hashCode, which is the value itself.
 */
package ai.numbereight.sdk.types;

public class NEInteger extends NEType implements INEInteger {
  public NEInteger() { this(0); }

  public NEInteger(int value) {
    setValue(value);
  }

  public native int getValue();
  public native void setValue(int value);

  @Override
  public boolean equals(Object object) {
    if (object == null) return false;
    if (!(object instanceof NEInteger)) return false;
    NEInteger i = (NEInteger)object;
    return getValue() == i.getValue();
  }

  @Override
  public int hashCode() {
    // Integer's hash is the int itself, so NEInteger(42) hashes to 42.
    return Integer.valueOf(getValue()).hashCode();
  }

  protected native void create();
  protected native void destroy();

  public static native NEInteger unserialize(String data);
}
