package de.gallavo.limstransfer.component.database;

import de.gallavo.limstransfer.component.properties.PropertyArray;

/**
 * Für die Verarbeitung von Properties für die Datenbanklinks.
 * Die Angaben über die Validierung der Property werden gekapselt.
 * In URL, SCHEMA, USER und PASSWORD ist der "%s" ein Pattern, der mit der ID aus der Liste der Datenbanken gefüllt wird.
 *
 */
public enum DatabasePropertyArray implements PropertyArray {

	/**
	 * For database ID "db1" this key becomes "labor.db.db1.url". All four are mandatory, and user
	 * names are limited to letters and digits.
	 */
	URL("labor.db.%s.url", "^.*$"), 
	SCHEMA("labor.db.%s.schema", "^.*$"), 
	USER("labor.db.%s.user", "^[0-9a-zA-Z]+$"), 
	PASSWORD("labor.db.%s.password", "^.*$");

	private String key;
	private String pattern;

	private DatabasePropertyArray(String key, String pattern) {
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
		return true;
	}
}
