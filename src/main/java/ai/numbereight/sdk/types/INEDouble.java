/*
 * Accessor contract for a single wrapped double value, which NEDouble implements.
 */
package ai.numbereight.sdk.types;

interface INEDouble {
  double getValue();
  void setValue(double value);
}
