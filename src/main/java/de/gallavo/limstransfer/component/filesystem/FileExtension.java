package de.gallavo.limstransfer.component.filesystem;

/**
 * File extensions with their dot. CSV_TMP does not end in ".csv", so temp files are not taken
 * for finished CSV files.
 */
public enum FileExtension {

	CSV(".csv"),
	CSV_TMP(".csv.tmp"),
	ZIP(".zip");

	private String value;

	private FileExtension(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
