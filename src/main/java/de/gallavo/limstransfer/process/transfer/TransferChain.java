/*
 * Orders one export round: tag, export, rename, zip, send, archive, empty the tables, and finally
 * delete the restart file as the last step.
 */
package de.gallavo.limstransfer.process.transfer;

public class TransferChain extends AbstractChain {
  public TransferChain() {
    commands.add(new DbTaggingCommand());
    commands.add(new ExportDbTablesCommand());
    commands.add(new FileRenameCommand());
    commands.add(new ZipCsvFilesCommand());
    commands.add(new SendWebserviceCommand());
    commands.add(new ZipFileArchivCommand());
    commands.add(new CleanUpDbCommand());
    commands.add(new DeleteCommandFilesCommand());
  }

}
