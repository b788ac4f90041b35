/*
 * Checked exception carrying a message and a cause, passed straight to the Exception constructor.
 */
package br.com.obnelia.tools.db.model.persistence.exception;

/**
 * Failure of a database operation, thrown by the DAOs with the underlying SQL error as cause.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
