/*
 * Builds, checks, hashes and archives ZIP files. A ZIP is named either for a database work
 * directory or for the archive log folder. create packs text files into it, checkItems compares
 * the entry count read back with the count create wrote, calculateMd5Hash hashes its bytes, and
 * move shifts it into the archive directory. The count check relies on create having run on the
 * same instance.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFile extends File {

	static final FileExtension EXTENSION = FileExtension.ZIP;

	private static final String NAME_PATTERN_WORK_DIR_DB = "%s-lims-%s-%s-%s-%s";
	private static final String NAME_PATTERN_WORK_DIR_LOG = "%s-limslog-%s-%s";

	/**
	 * Counts the entries started by create on this instance across all calls; a ZipFile built from
	 * an existing path starts at zero.
	 */
	private int fileCount;

	ZipFile(final Path path) {
		super(path);
	}

	/**
	 * V1.2, labornummer 7 and dbId db1 give V1.2-lims-7-db1-<day>-<timestamp> plus the ZIP
	 * extension.
	 */
	public ZipFile(final String zipversion, final WorkDirDb workDirDb, final Integer labornummer, final String day,
	        final LocalDateTime dateTime) {
		// <zipversion>-lims-<labornummer>-<db id>-<day>-<timestamp>.zip
		super(workDirDb.getPath().resolve(String.format(NAME_PATTERN_WORK_DIR_DB, zipversion, labornummer,
		        workDirDb.getDbId(), day, getTimestamp(dateTime)) + EXTENSION.getValue()));
	}

	public ZipFile(final String zipversion, final ArchivDirLog archivDirLog, final Integer labornummer,
	        final LocalDateTime dateTime) {
		// <zipversion>-limslog-<labornummer>-<timestamp>.zip
		super(archivDirLog.getPath().resolve(String.format(NAME_PATTERN_WORK_DIR_LOG, zipversion, labornummer,
		        getTimestamp(dateTime)) + EXTENSION.getValue()));
	}

	/**
	 * Entries carry only the file name, so two inputs with the same name cause a ZipException; an
	 * existing file at the path is overwritten.
	 */
	public void create(final List<? extends TextFile> textFiles) throws IOException {
		try (FileOutputStream fileOutputStream = new FileOutputStream(getPath().toFile());
		        ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);) {
			for (final TextFile textFile : textFiles) {
				fileCount++;
				zipOutputStream.putNextEntry(new ZipEntry(textFile.getPath().getFileName().toString()));
				Files.copy(textFile.getPath(), zipOutputStream);
				zipOutputStream.closeEntry();
			}
		}
	}

	public boolean checkItems() throws IOException {
		final int count = calculateItems();
		return count == fileCount;
	}

	/**
	 * Reads the first entry before the loop and counts once for each non-null entry, so an empty
	 * archive gives zero.
	 */
	int calculateItems() throws IOException {
		int count = 0;
		try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(getPath().toString()))) {
			ZipEntry entry = zipInputStream.getNextEntry();
			while (entry != null) {
				entry = zipInputStream.getNextEntry();
				count++;
			}
		}
		return count;
	}

	/**
	 * Keeps the file name; fails with FilesystemException if the archive already holds a file of
	 * that name.
	 */
	public void move(final ArchivDir archivDir) {
		final Path target = archivDir.getPath().resolve(this.getPath().getFileName());
		try {
			Files.move(this.getPath(), target);
		} catch (IOException e) {
			throw new FilesystemException(e);
		}
	}

	public String calculateMd5Hash() throws IOException {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");

			try (InputStream fis = Files.newInputStream(getPath())) {
				byte[] buffer = new byte[1024];
				int nread;
				while ((nread = fis.read(buffer)) != -1) {
					md.update(buffer, 0, nread);
				}
			}
			final byte[] digest = md.digest();
			return printHexBinary(digest).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			throw new FilesystemException(e);
		}
	}

	/**
	 * Formats each byte as two lowercase hex digits, negative bytes included, so the 16-byte MD5
	 * digest gives 32 characters.
	 */
	private String printHexBinary(final byte[] data) {
		final StringBuilder result = new StringBuilder();
		for (byte b : data) {
			result.append(String.format("%02x", b));
		}
		return result.toString();
	}

}
