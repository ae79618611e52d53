/*
 * Renames each CSV temp file in the work directory to a final CSV name built from the lab number,
 * database id, day and start time.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.filesystem.CsvTmpFile;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;

import java.util.List;

public class FileRenameCommand implements TransferCommand {

  @Override
  public boolean execute(TransferCommandContext context) throws Exception {
    WorkDirDb workDirDb = context.getWorkDirDb();
    Integer labornummer = context.getLabor().getNummer();
    String dbId = context.getDatabase().getId();

    List<CsvTmpFile> csvTmpFiles = workDirDb.findCsvTmpFiles();
    // ReadLabDateCommand set the day earlier in this round. With no temp files the step still
    // returns true.
    csvTmpFiles.stream()
        .forEach(file -> file.renameToCsvFile(labornummer, dbId, context.getDay(), context.getStartTime()));
    return true;
  }

}
