/*
 * Unchecked exception used in this package to wrap IOExceptions and other failures from file
 * operations.
 */
package de.gallavo.limstransfer.component.filesystem;

public class FilesystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FilesystemException(final String message) {
		super(message);
	}

	public FilesystemException(final Exception e) {
		super(e);
	}

	public FilesystemException(final String message, final Exception e) {
		super(message, e);
	}
}
