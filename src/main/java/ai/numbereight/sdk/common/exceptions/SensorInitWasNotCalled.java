/*
 * Plain checked exception with an optional reason message, so callers must catch or declare it.
 */
package ai.numbereight.sdk.common.exceptions;

public class SensorInitWasNotCalled extends Exception {
  public SensorInitWasNotCalled() { }

  public SensorInitWasNotCalled(String reason) {
    super(reason);
  }
}
