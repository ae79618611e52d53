/*
 * Tags database table rows through a DatabaseWriter. The step fails when no query reports an
 * updated row, and that ends the TransferChain before any export.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.database.Database;
import de.gallavo.limstransfer.component.database.DatabaseWriter;
import de.gallavo.limstransfer.component.database.Dbms;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DbTaggingCommand implements TransferCommand {
  private static final Logger LOGGER = LogManager.getLogger();

  @Override
  public boolean execute(TransferCommandContext context) {
    boolean successful = true;
    Database database = context.getDatabase();

    Dbms dbms = context.getLabor().getDbms();

    Map<String, Integer> queryIdZuNumberOfUpdates = new DatabaseWriter(database, dbms).tagDbTables();
    // A false result stops the TransferChain here, so this round exports, zips and sends nothing.
    if (isNoRowUpdated(queryIdZuNumberOfUpdates)) {
      LOGGER.warn("Für Database {} sind keine Daten zum Export vorhanden!", database.getId());
      successful = false;
    }

    return successful;
  }

  /**
   * Counts as no update for a null map, an empty map, or a map whose every value is null, zero or
   * negative. For example, {q1=0, q2=3} yields false because q2 updated 3 rows.
   */
  private boolean isNoRowUpdated(Map<String, Integer> queryIdZuNumberOfUpdates) {
    boolean noRowUpdated = true;
    if (queryIdZuNumberOfUpdates != null) {
      for (Integer numberOfUpdates : queryIdZuNumberOfUpdates.values()) {
        if (numberOfUpdates != null && numberOfUpdates.intValue() > 0) {
          noRowUpdated = false;
          break;
        }
      }
    }
    return noRowUpdated;
  }

}
