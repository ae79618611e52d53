/*
 * Runs configured queries against one database. Read queries have their first-column values
 * concatenated into one string. Each export query is run once per non-excluded table, with the
 * table placeholder replaced, and every result is written through CsvFileWriter to a CsvTmpFile.
 * Each public method opens one connection for all its queries and stops at the first failure,
 * which is rethrown wrapped in DatabaseException.
 */
package de.gallavo.limstransfer.component.database;

import de.gallavo.limstransfer.component.filesystem.CsvFileWriter;
import de.gallavo.limstransfer.component.filesystem.CsvTmpFile;
import de.gallavo.limstransfer.component.filesystem.FilesystemException;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lesen der Datenbanken mit Hilfe von über Properties definierten Queries und speichern der Daten in Dateien.
 *
 */

public class DatabaseReader extends DatabaseAccessor {
	
	/**
	 * Fields are joined with this separator; only String values get quoted, in edit.
	 */
	private static final String CSV_SEPARATOR = ";";
	private static final Logger LOGGER = LogManager.getLogger();
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Hint to the driver to fetch result rows in batches of this size rather than all at once.
	 */
	private static final int FETCH_SIZE = 1_000;
	
	protected WorkDirDb workDirDb;

	public DatabaseReader(WorkDirDb workDirDb, Database database, Dbms dbms) {
		super(database, dbms);
		this.workDirDb = workDirDb;
	}

	/**
	 * Export queries form the outer loop and tables the inner one, so 2 queries over 3 tables make
	 * 6 writeTableToFile calls on the same connection.
	 */
	public void exportDbTablesIntoFiles() {
		try (Connection conn = database.getConnection()) {
			List<String> excludedTablenames = dbms.getExcludedTables();
			List<String> tablenames = getTablenames(excludedTablenames, conn);

			for (Query query : dbms.getExportQueries()) {
				LOGGER.info("Start Export Tables Abfrage {}: {}", query.getId(), query.getSql());

				for (String tablename : tablenames) {
					LOGGER.info("Start Export Table {}", tablename);
					writeTableToFile(conn, query, tablename);
					LOGGER.info("Ende Export Table {}", tablename);
				}

				LOGGER.info("Ende Export Tables Abfrage {}", query.getId());
			}
		}
	    catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * Results of all read queries are appended in list order with no separator. With no read
	 * queries the result is the empty string.
	 */
	public String readDbInfos() {
		StringBuilder sb = new StringBuilder();

		try (Connection conn = database.getConnection()) {
			for (Query query : dbms.getReadQueries()) {
				readDbInfo(conn, query, sb);
			}
		}
	    catch (Exception e) {
			throw new DatabaseException(e);
		}
		
		return sb.toString();
	}

	private void readDbInfo(Connection conn, Query query, StringBuilder sb) {
		LOGGER.info("Start Read Abfrage {}: {}", query.getId(), query.getSql());

		String sql = query.getSql();
		LOGGER.info("Read Abfrage: {}", sql);
		try(PreparedStatement ps = conn.prepareStatement(sql)) {
			// Turns off auto-commit on the shared connection before executing; it stays off for
			// every later statement on this connection.
			conn.setAutoCommit(false);
			ps.setFetchSize(FETCH_SIZE);
			try(ResultSet rs = ps.executeQuery()) {
				if(rs != null) {
					while(rs.next()) {
						// Only the first column is read and null values are skipped, so rows "a",
						// null and "b" give "ab".
						Object object = rs.getObject(1);
						if(object != null) {
							sb.append(object);
						}
					}
				}
			}
		}
		catch(Exception e) {
			throw new DatabaseException("Daten zu " + query.getId() + " konnten nicht aus DB gelesen werden.", e);
		}
		
		LOGGER.info("Ende Read Abfrage {}", query.getId());
	}

	/**
	 * The statement and the CSV writer are both closed by try-with-resources. An IOException
	 * becomes a FilesystemException and any other failure a DatabaseException, both naming the
	 * query id.
	 */
	private void writeTableToFile(Connection conn, Query query, String tablename) {
		String sqlPattern = query.getSql();
		// The placeholder is matched in any case and the rest of the statement, literals included,
		// stays as configured. For example "select * from &table&" with "orders" becomes "select *
		// from orders".
		String sql = sqlPattern.replaceAll("(?i)&table&", Matcher.quoteReplacement(tablename));
		
		LOGGER.info("Export Table {} Abfrage: {}", tablename, sql);
		try (
			PreparedStatement ps = conn.prepareStatement(sql);
			CsvFileWriter writer = new CsvFileWriter(new CsvTmpFile(workDirDb, tablename));
		) {
			conn.setAutoCommit(false);
			ps.setFetchSize(FETCH_SIZE);
			try (ResultSet rs = ps.executeQuery()) {
				writeResultSetToFile(writer, rs);
			}
		}
		catch(IOException ioe) {
			throw new FilesystemException("Export-CSV-Datei zu " + query.getId() + " konnte nicht geschrieben werden.", ioe);
		}
		catch (Exception e) {
			throw new DatabaseException("Export-Daten zu " + query.getId() + " konnten nicht aus DB gelesen und in eine CSV-Datei geschrieben werden.", e);
		}
	}

	/**
	 * The header is the column names joined by the separator. Each name is prefixed with ";" and
	 * the leading one is cut off, so columns ID and NAME give ";ID;NAME" and then "ID;NAME".
	 */
	private void writeResultSetToFile(CsvFileWriter writer, ResultSet rs) throws SQLException, IOException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		StringBuilder headerrow = new StringBuilder();
		ResultSetMetaData metadata = rs.getMetaData();
		int columnCount = metadata.getColumnCount();
		
		// Name and type pairs, built only for the log line.
		StringBuilder columns = new StringBuilder();
		
		boolean firstColumn = true;
		for (int i = 1; i <= columnCount; i++) {
			headerrow.append(CSV_SEPARATOR);
			headerrow.append(metadata.getColumnName(i));
			
			if (!firstColumn) {
				columns.append(", ");
			}
			columns.append(metadata.getColumnName(i)).append(": ").append(metadata.getColumnTypeName(i));
			firstColumn = false;
			
		}
		
		LOGGER.info("Spalten: {}", columns);
		
		writer.write(headerrow.substring(1));
		
		// Writes one line per row in result order, with the leading separator stripped the same
		// way as in the header.
		while (rs.next()) {
			writer.write(erzeugeZeile(rs, sdf, columnCount).substring(1));
		}
	}

	/**
	 * Each column adds a separator followed by its value. Null gives an empty field, a Timestamp
	 * uses DATE_FORMAT, a String is quoted by edit, and anything else uses its string form. For
	 * example, the row (5, "a", null) gives ";5;\"a\";", which the caller turns into 5;"a";.
	 */
	private StringBuilder erzeugeZeile(ResultSet rs, SimpleDateFormat sdf, int columnCount) throws SQLException {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 1; i <= columnCount; i++) {
			Object object = rs.getObject(i);
			
			if (object != null) {
				// Only Timestamp values get DATE_FORMAT; other date types fall through to their
				// own string form.
				if (object instanceof Timestamp) {
					sb.append(CSV_SEPARATOR);
					sb.append(sdf.format(object));
				}
				else if (object instanceof String) {
					sb.append(CSV_SEPARATOR);
					sb.append(edit((String)object));
				}
				else {
					sb.append(CSV_SEPARATOR);
					sb.append(object);
				}
			}
			else {
				sb.append(CSV_SEPARATOR);
			}
		}
		
		return sb;
	}

	/**
	 * Wraps the value in double quotes. Inner quotes are escaped with a backslash, and CR and LF
	 * become the two-character sequences \r and \n, so a record never spans lines. For example,
	 * say "hi" followed by a newline becomes "say \"hi\"\n".
	 */
	private String edit(String originalstring) {
		String string = originalstring.replace("\"", "\\\"").replace("\r","\\r").replace("\n","\\n");
		char doubleQuotesChar = '\"';
		return doubleQuotesChar + string + doubleQuotesChar;
	}
}
