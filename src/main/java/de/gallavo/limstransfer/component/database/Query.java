package de.gallavo.limstransfer.component.database;

import de.gallavo.limstransfer.component.properties.PropertyArray;

import java.util.Map;

/**
 * Eine SQL-Abfrage mit ID.
 *
 */

public class Query {

	private String id;
	private String sql;

	//Nur für den Aufruf aus Dbms
	Query(String id, Map<PropertyArray, String> propertyMap, PropertyArray propertyArray) {
		this.id = id;
		// Null if the map has no value for this key; cleanDbTables skips null or blank SQL.
		this.sql = propertyMap.get(propertyArray);
	}

	public String getId() {
		return id;
	}

	public String getSql() {
		return sql;
	}
}
