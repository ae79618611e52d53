/*
 * Locates the current log file through the log4j RollingFile appender and copies it into the
 * archive log folder under a name built from labornummer and a timestamp.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

public class LogFile extends TextFile {

	private static final Logger LOGGER = LogManager.getLogger(LogFile.class);

	private static final String NAME_PATTERN = "limslog-%s-%s.log";
	private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	LogFile(final Path path) {
		super(path);
	}

	public LogFile() {
		super(createPath());
	}

	/**
	 * Needs log4j-core as the logging backend, or the cast throws ClassCastException; if this
	 * logger has no appender named RollingFile, the lookup yields null and getFileName throws
	 * NullPointerException.
	 */
	private static Path createPath() {
		final org.apache.logging.log4j.core.Logger loggerImpl = (org.apache.logging.log4j.core.Logger) LOGGER;
		final Appender appender = loggerImpl.getAppenders().get("RollingFile");
		return Paths.get(((RollingFileAppender) appender).getFileName());
	}

	public LogFile copy(final ArchivDirLog archivDirLog, final Integer labornummer, final LocalDateTime dateTime)
	        throws IOException {
		// Labornummer 7 gives limslog-7-<14-digit timestamp>.log; the copy fails if that name
		// already exists, since no replace option is passed.
		final String fileName = String.format(NAME_PATTERN, labornummer, dateTime.format(DATE_TIME_FORMAT));
		final Path newPath = archivDirLog.getPath().resolve(fileName);
		Files.copy(this.getPath(), newPath);
		return new LogFile(newPath);
	}

}
