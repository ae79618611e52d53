/*
 * Deletes the command restart file of the database's work directory and returns true unless the
 * deletion throws.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.filesystem.CommandRestartFile;

import java.io.IOException;

public class DeleteCommandFilesCommand implements TransferCommand {

  @Override
  public boolean execute(TransferCommandContext context) throws IOException {
    CommandRestartFile file = new CommandRestartFile(context.getWorkDirDb());
    file.delete();
    return true;
  }

}
