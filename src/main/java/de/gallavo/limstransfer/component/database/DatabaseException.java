package de.gallavo.limstransfer.component.database;

/**
 * Is thrown if a database can not be read or written.
 */
public class DatabaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DatabaseException(Exception e) {
		super(e);
	}

	public DatabaseException(String message, Exception e) {
		super(message, e);
	}
}
