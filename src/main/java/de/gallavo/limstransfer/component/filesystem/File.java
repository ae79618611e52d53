/*
 * Base for the file wrappers: holds one path, offers delete and an existence check, and shares the
 * 14-digit yyyyMMddHHmmss timestamp used in generated file names.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public abstract class File {

	private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private Path path;

	protected File(final Path path) {
		this.path = path;
	}

	protected static String getTimestamp(final LocalDateTime dateTime) {
		return dateTime.format(DATE_TIME_FORMAT);
	}

	public Path getPath() {
		return path;
	}

	/**
	 * A missing file also fails here, since Files.delete throws NoSuchFileException, which is
	 * wrapped as FilesystemException.
	 */
	public void delete() {
		try {
			Files.delete(path);
		} catch (IOException e) {
			throw new FilesystemException(e);
		}
	}

	public boolean exists() {
		return Files.exists(path);
	}

}
