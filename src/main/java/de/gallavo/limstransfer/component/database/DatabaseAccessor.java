/*
 * Base class for the reader and the writer. It holds the target database and the Dbms
 * configuration with its queries and excluded tables, and supplies the table listing that both
 * export and delete iterate over.
 */
package de.gallavo.limstransfer.component.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lesen, Schreiben der Datenbanken mit Hilfe von über Properties definierten Queries.
 *
 */

public class DatabaseAccessor {

	private static final Logger LOGGER = LogManager.getLogger();

	protected Database database;
	protected Dbms dbms;
	
	public DatabaseAccessor(Database database, Dbms dbms) {
		this.database = database;
		this.dbms = dbms;
	}

	/**
	 * Logs the server product and version, then lists every table of the configured schema through
	 * JDBC metadata: any catalog, name pattern "%", all table types. Names are lower-cased before
	 * the excluded names are removed, because Dbms stores those in lower case and removeAll
	 * matches exact strings. For example, ORDERS and INFO with excluded ["info"] gives ["orders"].
	 */
	protected List<String> getTablenames(List<String> excludedTablenames, Connection conn) throws SQLException {
		List<String> tablenames = new ArrayList<>();
		DatabaseMetaData md = conn.getMetaData();
		String databaseProductName = md.getDatabaseProductName();
		String databaseProductVersion = md.getDatabaseProductVersion();
		int databaseMajorVersion = md.getDatabaseMajorVersion();
		int databaseMinorVersion = md.getDatabaseMinorVersion();
		
		LOGGER.info("Datenbankversion {} {} {} {}", databaseProductName, databaseProductVersion, databaseMajorVersion, databaseMinorVersion);
		
		// Counts every row returned, so the logged number includes tables that are later excluded.
		int i = 0;
		try (ResultSet rs = md.getTables(null, database.getSchema(), "%", null)) {
			while (rs.next()) {
				i++;
				tablenames.add(rs.getString(3).toLowerCase());
			}
		}

		LOGGER.info("Anzahl Tabellen: {}", i);
		
		tablenames.removeAll(excludedTablenames);
		
		return tablenames;
	}

}
