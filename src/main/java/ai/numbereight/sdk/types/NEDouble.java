/*
 * Double value held behind native accessors, with equality and hashing following java.lang.Double
 * semantics.
 */
package ai.numbereight.sdk.types;

public class NEDouble extends NEType implements INEDouble {
  public NEDouble() { this(0.0); }

  /**
   * The float widens to double before it is stored, so 0.1f is held as about 0.10000000149 rather
   * than 0.1.
   */
  public NEDouble(float value) {
    setValue(value);
  }

  public NEDouble(double value) {
    setValue(value);
  }

  public native double getValue();
  public native void setValue(double value);

  @Override
  public boolean equals(Object object) {
    if (object == null) return false;
    if (!(object instanceof NEDouble)) return false;
    NEDouble d = (NEDouble)object;
    // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 are not equal.
    return Double.valueOf(getValue()).equals(d.getValue());
  }

  @Override
  public int hashCode() {
    return Double.valueOf(getValue()).hashCode();
  }

  protected native void create();
  protected native void destroy();

  public static native NEDouble unserialize(String data);
}
