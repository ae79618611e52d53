/*
 * Connection settings for one configured database, copied from a property map keyed by
 * DatabasePropertyArray entries. Each getConnection call opens a new JDBC connection with these
 * settings.
 */
package de.gallavo.limstransfer.component.database;

import de.gallavo.limstransfer.component.properties.PropertyArray;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

/**
 * Ein Verbindung zu einer einzelnen Datenbank mit Zugriffsmöglichkeiten.
 *
 */

public class Database {

	private String id;
	private String url;
	private String schema;
	private String user;
	private String password;
	
	//Nur für den Aufruf aus Dbms
	Database(String id, Map<PropertyArray, String> propertyMap) {
		// Values are copied as they are; a missing key leaves the field null, and nothing is
		// checked here.
		this.id = id;
		this.url = propertyMap.get(DatabasePropertyArray.URL);
		this.schema = propertyMap.get(DatabasePropertyArray.SCHEMA);
		this.user = propertyMap.get(DatabasePropertyArray.USER);
		this.password = propertyMap.get(DatabasePropertyArray.PASSWORD);
	}
	
	/**
	 * Opens a fresh connection on every call; callers own it and close it, as the reader and
	 * writer do with try-with-resources.
	 */
	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, user, password);
	}

	public String getId() {
		return id;
	}

	public String getSchema() {
		return schema;
	}
}
