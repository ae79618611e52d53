package de.gallavo.limstransfer.component.database;

import de.gallavo.limstransfer.component.properties.ArrayProperty;
import de.gallavo.limstransfer.component.properties.PropertyArray;

import java.util.List;

/**
 * Für die Verarbeitung von Properties für mehreren Datenbanken mit ihren Zugangsdaten.
 * Die Angaben über die Validierung der Property werden gekapselt.
 * Die Array-Propertys werden in dieser Enum mit einer Liste von Keys aus Properties ({@link PropertyArray}) definiert.
 *
 */
public enum DatabaseArrayProperty implements ArrayProperty {

	
	/**
	 * Every ID listed under labor.db.ids must supply URL, schema, user and password. Of these
	 * groups, only the read queries are optional.
	 */
	DBS("labor.db.ids", List.of(DatabasePropertyArray.values()), true),
	READQUERIES("labor.db.abfragen.read", List.of(QueryPropertyArray.SQL_READ), false),
	TAGQUERIES("labor.db.abfragen.tag", List.of(QueryPropertyArray.SQL_TAG), true),
	EXPORTQUERIES("labor.db.abfragen.export", List.of(QueryPropertyArray.SQL_EXPORT), true),
	DELETEQUERIES("labor.db.abfragen.delete", List.of(QueryPropertyArray.SQL_DELETE), true);

	/**
	 * These are the keyed sub-properties that each listed ID has to provide.
	 */
	private List<PropertyArray> array;
	private String key;
	private boolean mandatory;

	private DatabaseArrayProperty(String key, List<PropertyArray> array, boolean mandatory) {
		this.key = key;
		this.array = array;
		this.mandatory = mandatory;
	}
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public List<PropertyArray> getProperties() {
		return array;
	}

	@Override
	public boolean isMandatory() {
		return mandatory;
	}
}
