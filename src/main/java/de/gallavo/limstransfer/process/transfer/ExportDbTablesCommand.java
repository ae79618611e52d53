/*
 * Exports the database tables into CSV files in the database's work directory through a
 * DatabaseReader. Read and write failures become a false result instead of an exception.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.database.Database;
import de.gallavo.limstransfer.component.database.DatabaseException;
import de.gallavo.limstransfer.component.database.DatabaseReader;
import de.gallavo.limstransfer.component.database.Dbms;
import de.gallavo.limstransfer.component.filesystem.FilesystemException;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExportDbTablesCommand implements TransferCommand {
  private static final Logger LOGGER = LogManager.getLogger();

  @Override
  public boolean execute(TransferCommandContext context) {
    boolean successful = true;
    Database database = context.getDatabase();
    WorkDirDb workDirDb = context.getWorkDirDb();

    Dbms dbms = context.getLabor().getDbms();
    // A DatabaseException means a table could not be read, and a FilesystemException means a file
    // could not be written. Both stop the TransferChain before FileRenameCommand, and any other
    // exception propagates.
    try {
      new DatabaseReader(workDirDb, database, dbms).exportDbTablesIntoFiles();
    } catch (DatabaseException dbe) {
      LOGGER.error("Datenbanktabelle konnte nicht gelesen werden", dbe);
      successful = false;
    } catch (FilesystemException fse) {
      LOGGER.error("CSV-Datei konnte nicht geschrieben werden", fse);
      successful = false;
    }
    return successful;
  }
}
