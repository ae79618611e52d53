package de.gallavo.limstransfer.component.app;

import de.gallavo.limstransfer.component.properties.Property;

/**
 * Für die Verarbeitung von Properties für das Update.
 * Die Angaben über die Validierung der Property werden gekapselt.
 *
 */
public enum UpdateProperty implements Property {
	
	/**
	 * The version may contain only digits and dots, such as "1.3" or "2.0.1"; the property is
	 * marked mandatory.
	 */
	APP_VERSION("app.version", "^[0-9.]+$", true);
	
	private String key;
	private String validValuePattern;
	private boolean mandatory;
	
	private UpdateProperty(String key, String validValuePattern, boolean mandatory) {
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
