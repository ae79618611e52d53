/*
 * Sends each ZIP file found in the work directory through the lab's webservice client, one after
 * another.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.filesystem.WorkDirDb;
import de.gallavo.limstransfer.component.filesystem.ZipFile;
import de.gallavo.limstransfer.component.webservice.WebserviceClient;

import java.io.IOException;
import java.util.List;

public class SendWebserviceCommand implements TransferCommand {

  @Override
  public boolean execute(TransferCommandContext context) throws IOException, InterruptedException {
    WebserviceClient webserviceClient = context.getWebserviceClient();
    WorkDirDb workDirDb = context.getWorkDirDb();

    List<ZipFile> zipFiles = workDirDb.findZipFiles();
    for (ZipFile zipFile : zipFiles) {
      // An exception from send ends the loop and propagates, so ZipFileArchivCommand, which runs
      // next, does not move any ZIP file.
      webserviceClient.send(zipFile);
    }
    return true;
  }

}
