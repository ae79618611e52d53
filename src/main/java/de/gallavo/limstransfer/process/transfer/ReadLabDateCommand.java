/*
 * Reads the processing day from the database info through a DatabaseReader and stores it in the
 * context. A null or blank day, or a database error, yields false, and the controller then runs
 * CleanUpFileChain instead of TransferChain.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.database.Database;
import de.gallavo.limstransfer.component.database.DatabaseException;
import de.gallavo.limstransfer.component.database.DatabaseReader;
import de.gallavo.limstransfer.component.database.Dbms;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReadLabDateCommand implements TransferCommand {
  private static final Logger LOGGER = LogManager.getLogger();

  @Override
  public boolean execute(TransferCommandContext context) throws Exception {
    boolean successful = true;
    Database database = context.getDatabase();
    WorkDirDb workDirDb = context.getWorkDirDb();
    Dbms dbms = context.getLabor().getDbms();

    try {
      String day = new DatabaseReader(workDirDb, database, dbms).readDbInfos();
      // A value of "   " trims to empty and counts as no data, the same as null.
      successful = day != null && !day.trim().isEmpty();
      if (successful) {
        LOGGER.info("Exportiere Daten aus der Verarbeitung vom {}", day);
        // FileRenameCommand and ZipCsvFilesCommand later read this day from the same context.
        context.setDay(day);
      } else {
        LOGGER.info("Keine (weiteren) zu exportierenden Daten vorhanden.");
      }
    } catch (DatabaseException dbe) {
      LOGGER.error("Datenbanktabelle konnte nicht gelesen werden", dbe);
      successful = false;
    }
    return successful;
  }

}
