/*
 * Represents a CSV file still being written in a database work directory and gives it its final
 * CSV name by moving it within the same folder.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

public class CsvTmpFile extends File {

	static final FileExtension EXTENSION = FileExtension.CSV_TMP;

	private static final String NAME_PATTERN = "%s-%s-%s-%s-%s";

	CsvTmpFile(final Path path) {
		super(path);
	}

	public CsvTmpFile(final WorkDirDb workDirDb, final String name) {
		super(workDirDb.getPath().resolve(name + EXTENSION.getValue()));
	}

	/**
	 * For labornummer 7, dbId db1 and a temporary file werte, the new name is
	 * 7-db1-werte-<day>-<timestamp> plus the CSV extension; a null labornummer becomes the text
	 * null.
	 */
	public CsvFile renameToCsvFile(final Integer labornummer, final String dbId, final String day,
			final LocalDateTime dateTime) {
		// <labornummer>-<db id>-<name>-<day>-<timestamp>.csv
		final String tmpFileName = this.getPath().getFileName().toString();
		// Cuts at the first occurrence of the temporary extension; a name lacking it would throw
		// StringIndexOutOfBoundsException.
		final String tmpFileNameWithoutExt = tmpFileName.substring(0, tmpFileName.indexOf(EXTENSION.getValue()));
		final String csvFileName = String.format(NAME_PATTERN, labornummer, dbId, tmpFileNameWithoutExt, day,
		        getTimestamp(dateTime));
		final Path newPath = this.getPath().getParent().resolve(csvFileName + CsvFile.EXTENSION.getValue());

		// No replace option is passed, so an existing target name makes the move fail with
		// FilesystemException.
		move(this.getPath(), newPath);

		return new CsvFile(newPath);
	}

	private void move(final Path source, final Path target) {
		try {
			Files.move(source, target);
		} catch (IOException e) {
			throw new FilesystemException(e);
		}
	}

}
