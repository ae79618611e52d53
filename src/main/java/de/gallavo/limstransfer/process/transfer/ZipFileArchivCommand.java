/*
 * Moves every ZIP file in the work directory into the lab's archive directory. In TransferChain it
 * runs after SendWebserviceCommand and returns true unless a move throws.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.filesystem.ArchivDir;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;

import java.io.IOException;

public class ZipFileArchivCommand implements TransferCommand {

  @Override
  public boolean execute(TransferCommandContext context) throws IOException {
    WorkDirDb workDirDb = context.getWorkDirDb();
    ArchivDir archivDir = context.getArchivDir();
    workDirDb.findZipFiles().stream()
        .forEach(file -> file.move(archivDir));
    return true;
  }

}
