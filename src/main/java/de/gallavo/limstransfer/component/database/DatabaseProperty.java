package de.gallavo.limstransfer.component.database;

import de.gallavo.limstransfer.component.properties.Property;

/**
 * Für die Verarbeitung von Properties für die Export-Abfragen.
 * Die Angaben über die Validierung der Property werden gekapselt.
 *
 */
public enum DatabaseProperty implements Property {
	
	/**
	 * Comma-separated table names without spaces, such as "log,audit_2". If the property is
	 * absent, only the built-in INFO exclusion applies.
	 */
	EXCLUDED_TABLES("labor.db.excluded.tables", "^[0-9a-zA-Z_,]+$");
	
	private String key;
	private String pattern;

	private DatabaseProperty(String key, String pattern) {
		this.key = key;
		this.pattern = pattern;
	}
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getValidValuePattern() {
		return pattern;
	}

	@Override
	public boolean isMandatory() {
		return false;
	}
}
