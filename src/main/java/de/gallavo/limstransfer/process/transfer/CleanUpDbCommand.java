/*
 * Empties the tables of the context's database through a DatabaseWriter that uses the lab's DBMS.
 * A DatabaseException becomes a false result.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.database.Database;
import de.gallavo.limstransfer.component.database.DatabaseException;
import de.gallavo.limstransfer.component.database.DatabaseWriter;
import de.gallavo.limstransfer.component.database.Dbms;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CleanUpDbCommand implements TransferCommand {
  private static final Logger LOGGER = LogManager.getLogger();

  @Override
  public boolean execute(TransferCommandContext context) throws Exception {
    boolean successful = true;
    Database database = context.getDatabase();

    Dbms dbms = context.getLabor().getDbms();
    // Only DatabaseException is caught and logged here. Any other exception propagates to the
    // controller, which logs it and sets the overall result to false.
    try {
      new DatabaseWriter(database, dbms).cleanDbTables();
    } catch (DatabaseException dbe) {
      LOGGER.error("Datenbanktabellen konnten nicht geleert werden", dbe);
      successful = false;
    }

    return successful;
  }

}
