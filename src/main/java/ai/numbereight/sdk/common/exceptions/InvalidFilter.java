/*
 * Plain checked exception with an optional reason message, so callers must catch or declare it.
 */
package ai.numbereight.sdk.common.exceptions;

public class InvalidFilter extends Exception {
  public InvalidFilter() { }

  public InvalidFilter(String reason) {
    super(reason);
  }
}
