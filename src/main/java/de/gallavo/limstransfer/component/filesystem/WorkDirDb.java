/*
 * Work directory for one database id that lists the CSV, temporary CSV and ZIP files lying
 * directly in it, matching each by the end of its path. The listing is not recursive, and each
 * call reads the directory again.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WorkDirDb extends WorkDirWithRestart {

	private String dbId;

	WorkDirDb(final Path path, final String dbId) {
		super(path);
		this.dbId = dbId;
	}

	public String getDbId() {
		return dbId;
	}

	public List<CsvFile> findCsvFiles() throws IOException {
		// Closing the stream releases the directory handle; a missing folder makes Files.list
		// throw an IOException.
		try (Stream<Path> stream = Files.list(getPath())) {
			return stream.filter(p -> p.toString().endsWith(CsvFile.EXTENSION.getValue())).map(CsvFile::new)
			        .collect(Collectors.toList());
		}
	}
	
	public List<CsvTmpFile> findCsvTmpFiles() throws IOException {
		try (Stream<Path> stream = Files.list(getPath())) {
			return stream.filter(p -> p.toString().endsWith(CsvTmpFile.EXTENSION.getValue())).map(CsvTmpFile::new)
			        .collect(Collectors.toList());
		}
	}

	public List<ZipFile> findZipFiles() throws IOException {
		try (Stream<Path> stream = Files.list(getPath())) {
			return stream.filter(p -> p.toString().endsWith(ZipFile.EXTENSION.getValue())).map(ZipFile::new)
			        .collect(Collectors.toList());
		}
	}

}
