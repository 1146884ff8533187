/*
 * Checked security exception, a GeneralSecurityException subtype, carrying an optional message and
 * an optional underlying cause for chained failures.
 */
package ai.numbereight.sdk.common.exceptions;

import java.security.GeneralSecurityException;

public class ConsentException extends GeneralSecurityException {
    public ConsentException() {
    }

    public ConsentException(String message) {
        super(message);
    }

    public ConsentException(String message, Throwable cause) {
        super(message, cause);
    }
}
