/*
 * Defines three mandatory filesystem properties, the work directory, the archive directory and the
 * zip version, each with a key and a value pattern.
 */
package de.gallavo.limstransfer.component.filesystem;

import de.gallavo.limstransfer.component.properties.Property;

public enum FilesystemProperty implements Property {

	/**
	 * Path values may contain only letters, digits, backslash, slash, underscore, colon, dot and
	 * hyphen, so spaces do not match; the version pattern allows only digits and dots.
	 */
	WORK_DIR("labor.verzeichnis.work", "^[a-z\\\\A-Z\\/0-9_:\\.-]+$", true),
	ARCHIV_DIR("labor.verzeichnis.archiv", "^[a-z\\\\A-Z\\/0-9_:\\.-]+$", true),
	ZIP_VERSION("zip.version", "^[0-9.]+$", true);

	private String key;
	private String validValuePattern;
	private boolean mandatory;

	private FilesystemProperty(final String key, final String validValuePattern, final boolean mandatory) {
		this.key = key;
		this.validValuePattern = validValuePattern;
		this.mandatory = mandatory;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getValidValuePattern() {
		return validValuePattern;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}

}
