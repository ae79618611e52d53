/*
 * Reads all configuration once, in the constructor: first the databases, then the read, tag,
 * export and delete queries, then the excluded tables. Each array property yields a map from id to
 * that id's values, and each entry becomes one Database or one Query. The getters return the
 * internal lists themselves, so a change made by one caller is seen by every holder of this Dbms.
 */
package de.gallavo.limstransfer.component.database;

import de.gallavo.limstransfer.component.properties.PropertyArray;
import de.gallavo.limstransfer.component.properties.PropertyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Eine Liste von Datenbanken mit Verbindungsdaten und deren von Queries verwaltet werden.
 *
 */

public class Dbms {

	private static final Logger LOGGER = LogManager.getLogger();
	
	private List<Database> databases;
	private List<Query> readQueries;
	private List<Query> tagQueries;
	private List<Query> exportQueries;
	/**
	 * Lower-case names, matched against the lower-cased table names in getTablenames.
	 */
	private List<String> excludedTables;
	private List<Query> deleteQueries;
	private PropertyService propertyService;
	
	public Dbms(PropertyService propertyService) {
		databases = new ArrayList<>();
		readQueries = new ArrayList<>();
		tagQueries = new ArrayList<>();
		exportQueries = new ArrayList<>();
		excludedTables = new ArrayList<>();
		deleteQueries = new ArrayList<>();
		this.propertyService = propertyService;
		
		createDatabases();
		createQueries();
		createExcludedTables();
	}

	/**
	 * "info" is always added first. The optional property is split on commas and each part is
	 * trimmed and lower-cased, so " Orders,LOG" adds "orders" and "log".
	 */
	private void createExcludedTables() {
		excludedTables.add("info");
		LOGGER.info("Table INFO wird grundsätzlich nicht exportiert.");

		String tablenames = propertyService.getProperty(DatabaseProperty.EXCLUDED_TABLES);
		if (tablenames != null) {
			for (String tablename : tablenames.split(",")) {
				// Logged in upper case but stored in lower case.
				LOGGER.info("Table {} ist vom Export ausgenommen.", tablename.trim().toUpperCase());
				excludedTables.add(tablename.trim().toLowerCase());
			}
		}
	}

	/**
	 * The map key becomes the query id, and the SQL is the map's value for the one property-array
	 * element of that query kind. Queries are added in the map's iteration order.
	 */
	private void createQueries() {
		Map<String, Map<PropertyArray, String>> readPropertyMaps = propertyService.getPropertyArray(DatabaseArrayProperty.READQUERIES);
		Map<String, Map<PropertyArray, String>> tagPropertyMaps = propertyService.getPropertyArray(DatabaseArrayProperty.TAGQUERIES);
		Map<String, Map<PropertyArray, String>> exportPropertyMaps = propertyService.getPropertyArray(DatabaseArrayProperty.EXPORTQUERIES);
		Map<String, Map<PropertyArray, String>> deletePropertyMaps = propertyService.getPropertyArray(DatabaseArrayProperty.DELETEQUERIES);

		for (Map.Entry<String, Map<PropertyArray, String>> entry : readPropertyMaps.entrySet()) {
			readQueries.add(new Query(entry.getKey(), entry.getValue(), QueryPropertyArray.SQL_READ));
		}
		for (Map.Entry<String, Map<PropertyArray, String>> entry : tagPropertyMaps.entrySet()) {
			tagQueries.add(new Query(entry.getKey(), entry.getValue(), QueryPropertyArray.SQL_TAG));
		}
		for (Map.Entry<String, Map<PropertyArray, String>> entry : exportPropertyMaps.entrySet()) {
			exportQueries.add(new Query(entry.getKey(), entry.getValue(), QueryPropertyArray.SQL_EXPORT));
		}
		for (Map.Entry<String, Map<PropertyArray, String>> entry : deletePropertyMaps.entrySet()) {
			deleteQueries.add(new Query(entry.getKey(), entry.getValue(), QueryPropertyArray.SQL_DELETE));
		}
	}

	/**
	 * One Database per configured id, built from that id's connection values.
	 */
	private void createDatabases() {
		Map<String, Map<PropertyArray, String>> propertyMaps = propertyService.getPropertyArray(DatabaseArrayProperty.DBS);
		
		for (Map.Entry<String, Map<PropertyArray, String>> entry : propertyMaps.entrySet()) {
			databases.add(new Database(entry.getKey(), entry.getValue()));
		}
	}

	public List<Database> getDatabases() {
		return databases;
	}
	
	public List<Query> getReadQueries() {
		return readQueries;
	}

	public List<Query> getTagQueries() {
		return tagQueries;
	}

	public List<Query> getExportQueries() {
		return exportQueries;
	}

	public List<String> getExcludedTables() {
		return excludedTables;
	}

	public List<Query> getDeleteQueries() {
		return deleteQueries;
	}
}
