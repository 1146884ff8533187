/*
 * Checked security exception for a denied access, with an optional reason message.
 */
package ai.numbereight.sdk.common.exceptions;

import java.security.GeneralSecurityException;

public class AccessDenied extends GeneralSecurityException {
  public AccessDenied() { }

  public AccessDenied(String reason) {
    super(reason);
  }
}
