/*
 * Packs all CSV files of the work directory into one ZIP file built with the lab's zip version,
 * lab number, day and start time, then deletes the CSV files.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.filesystem.CsvFile;
import de.gallavo.limstransfer.component.filesystem.File;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;
import de.gallavo.limstransfer.component.filesystem.ZipFile;

import java.io.IOException;
import java.util.List;

public class ZipCsvFilesCommand implements TransferCommand {

  @Override
  public boolean execute(TransferCommandContext context) throws IOException {
    WorkDirDb workDirDb = context.getWorkDirDb();
    Integer labornummer = context.getLabor().getNummer();
    List<CsvFile> csvFiles = workDirDb.findCsvFiles();

    ZipFile zipFile = new ZipFile(
        context.getLabor().getFilesystem().getZipVersion(),
        workDirDb, labornummer, context.getDay(), context.getStartTime());

    zipFile.create(csvFiles);
    // The CSV files are deleted only after create and checkItems return without throwing, so a
    // failing check leaves them in place for a restart at this step.
    zipFile.checkItems();

    csvFiles.stream()
        .forEach(File::delete);
    return true;
  }

}
