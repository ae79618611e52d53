/*
 * Lists four SQL statement properties, each with a key template holding a %s slot, a pattern for
 * valid statement text and a mandatory flag.
 */
package de.gallavo.limstransfer.component.database;

import de.gallavo.limstransfer.component.properties.PropertyArray;

public enum QueryPropertyArray implements PropertyArray {

	/**
	 * READ must begin with SELECT and TAG with UPDATE, while EXPORT and DELETE allow any text
	 * before their keyword; only TAG and EXPORT are mandatory.
	 */
	SQL_READ("labor.db.abfrage.read.%s.sql", "^SELECT.*FROM.*$", false),
	SQL_TAG("labor.db.abfrage.tag.%s.sql", "^UPDATE.*$", true),
	SQL_EXPORT("labor.db.abfrage.export.%s.sql", "^.*SELECT.*FROM.*$", true),
	SQL_DELETE("labor.db.abfrage.delete.%s.sql", "^.*DELETE.*FROM.*$", false);

	private String key;
	private String pattern;
	private boolean mandatory;

	private QueryPropertyArray(final String key, final String pattern, final boolean mandatory) {
		this.key = key;
		this.pattern = pattern;
		this.mandatory = mandatory;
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
		return mandatory;
	}

}
