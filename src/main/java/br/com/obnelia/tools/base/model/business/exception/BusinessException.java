/*
 * Checked exception for broken business rules, so callers must catch or declare it. The
 * two-argument form keeps the underlying cause.
 */
package br.com.obnelia.tools.base.model.business.exception;

/**
 * Erro de uma regra de negócio, a ser tratado por quem chamou.
 */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    public BusinessException(final String message) {
        super(message);
    }

    public BusinessException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
