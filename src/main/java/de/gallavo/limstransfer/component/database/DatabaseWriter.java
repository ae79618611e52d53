/*
 * Changes data in one database in two operations. Tag queries each run once and report how many
 * rows they updated. Delete queries each run once per non-excluded table, with the table
 * placeholder replaced. Each operation uses one connection and commits once after all its
 * statements; on any exception that commit is skipped and the exception is rethrown wrapped in
 * DatabaseException.
 */
package de.gallavo.limstransfer.component.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Schreiben der Datenbanken mit Hilfe von über Properties definierten Queries.
 *
 */

public class DatabaseWriter extends DatabaseAccessor{
	
	private static final Logger LOGGER = LogManager.getLogger();

	public DatabaseWriter(Database database, Dbms dbms) {
		super(database, dbms);
	}

	/**
	 * Maps each query id to the row count from executeUpdate. The ids come from map keys in Dbms,
	 * so no entry overwrites another, and HashMap keeps no particular order.
	 */
	public Map<String, Integer> tagDbTables() {
		Map<String, Integer> queryIdZuNumberOfUpdates = new HashMap<>();
		
		try (Connection conn = database.getConnection()) {
			for (Query query : dbms.getTagQueries()) {
				LOGGER.info("Start Tag Abfrage {}: {}", query.getId(), query.getSql());
				
				int numberOfUpdates = tagDbTable(conn, query);
				LOGGER.info("Ende Tag Abfrage {}. Es wurden {} Zeilen aktualisiert", query.getId(), numberOfUpdates);
				
				queryIdZuNumberOfUpdates.put(query.getId(), numberOfUpdates);
			}

			// A single commit covers every tag statement, which were left pending because
			// tagDbTable turned auto-commit off.
			conn.commit();
		}
		catch (Exception e) {
			throw new DatabaseException(e);
		}
		
		return queryIdZuNumberOfUpdates;
	}
	
	public void cleanDbTables() {
		try (Connection conn = database.getConnection()) {
			List<String> excludedTablenames = dbms.getExcludedTables();
			List<String> tablenames = getTablenames(excludedTablenames, conn);
			
			for (Query query : dbms.getDeleteQueries()) {
				// A delete entry with null or blank SQL is skipped with a log line instead of
				// failing.
				if (query.getSql() == null || query.getSql().trim().isEmpty()) {
					LOGGER.info("Eine leere Delete-Abfrage wurde ignoriert.");
				}
				else {
					LOGGER.info("Start Delete Abfrage {}: {}", query.getId(), query.getSql());
					// Each delete query is applied to every table from getTablenames, that is, the
					// schema's tables minus the excluded ones.
					for (String tablename : tablenames) {
						LOGGER.info("Start Delete from Table {}", tablename);
						cleanDbTable(conn, query, tablename);
						LOGGER.info("Ende Delete from Table {}", tablename);
					}
					LOGGER.info("Ende Delete Abfrage.");
				}
			}

			conn.commit();
		}
		catch (Exception e) {
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * Returns the update count without committing; tagDbTables commits all tag statements
	 * together.
	 */
	private int tagDbTable(Connection conn, Query query) throws SQLException {
		int numberOfUpdates = 0;
		
		String sql = query.getSql();
		try(PreparedStatement ps = conn.prepareStatement(sql)) {
			conn.setAutoCommit(false);
			numberOfUpdates = ps.executeUpdate();
		}
		
		return numberOfUpdates;
	}

	/**
	 * The deleted-row count is only logged; the commit happens in cleanDbTables.
	 */
	private void cleanDbTable(Connection conn, Query query, String tablename) throws SQLException {
		int numberOfUpdates = 0;
		String sqlPattern = query.getSql();
		// As with export, only the placeholder is replaced, so "delete from &table& where x = 'a'"
		// with "orders" becomes "delete from orders where x = 'a'".
		String sql = sqlPattern.replaceAll("(?i)&table&", Matcher.quoteReplacement(tablename));
		LOGGER.info("Clean up {}} Abfrage: {}", tablename, sql);
		
		try(PreparedStatement ps = conn.prepareStatement(sql)) {
			conn.setAutoCommit(false);
			numberOfUpdates = ps.executeUpdate();
		}
		LOGGER.info("{} Rows have beeen deleted from Table {}", numberOfUpdates, tablename);
	}
}
