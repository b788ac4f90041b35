/*
 * Checked exception that always carries a message and a cause; AbstractUOLRequest puts the failed
 * URL in the message and the Volley error as the cause.
 */
package br.com.obnelia.tools.communication.request.exception;

/**
 * Failure of a request, handed to {@link br.com.obnelia.tools.communication.request.interf.UOLRequestListener#onError}.
 */
public class UOLRequestException extends Exception {

    private static final long serialVersionUID = 1L;

    public UOLRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
