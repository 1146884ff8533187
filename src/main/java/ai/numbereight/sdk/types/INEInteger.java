/*
 * Accessor contract for a single wrapped int value, which NEInteger implements.
 */
package ai.numbereight.sdk.types;

interface INEInteger {
  int getValue();
  void setValue(int value);
}
