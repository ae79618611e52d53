/*
 * Marks a finished CSV file; its extension is FileExtension.CSV.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.nio.file.Path;

public class CsvFile extends TextFile {

	static final FileExtension EXTENSION = FileExtension.CSV;

	CsvFile(final Path path) {
		super(path);
	}

}
