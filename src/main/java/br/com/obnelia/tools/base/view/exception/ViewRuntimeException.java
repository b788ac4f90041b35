/*
 * Unchecked exception that carries only a message, so base view code can fail without declaring
 * throws.
 */
package br.com.obnelia.tools.base.view.exception;

/**
 * Erro de uso de uma view da base, como um layout sem as views que ela precisa.
 */
public class ViewRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ViewRuntimeException(final String message) {
        super(message);
    }
}
