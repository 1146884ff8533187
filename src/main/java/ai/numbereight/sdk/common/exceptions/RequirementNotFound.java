/*
 * Plain checked exception with an optional reason message, so callers must catch or declare it.
 */
package ai.numbereight.sdk.common.exceptions;

public class RequirementNotFound extends Exception {
  public RequirementNotFound() { }

  public RequirementNotFound(String reason) {
    super(reason);
  }
}
