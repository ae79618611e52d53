/*
 * Runs the transfer for every database of a lab. For each database it repeats rounds of ReadChain,
 * followed by TransferChain or, when no data remains, CleanUpFileChain. A command restart file in
 * the work directory names the TransferChain step to run next, so a failed or interrupted round
 * resumes there on the following run. Each round gets a fresh context, while the lab and start
 * time are shared by all databases.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.database.Database;
import de.gallavo.limstransfer.component.filesystem.CommandRestartFile;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;
import de.gallavo.limstransfer.component.labor.Labor;

import java.net.SocketTimeoutException;
import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TransferController {
  private static final Logger LOGGER = LogManager.getLogger();

  private Labor labor;
  private LocalDateTime startTime;

  public TransferController(Labor labor, LocalDateTime startTime) {
    this.labor = labor;
    this.startTime = startTime;
  }

  public boolean execute() {
    LOGGER.info("Transfer Start");
    boolean ok = executeTransferCommandsForAllDatabases();
    LOGGER.info("Transfer Ende, ok: {}", ok);
    return ok;
  }

  private boolean executeTransferCommandsForAllDatabases() {
    boolean ok = true;

    // A database whose chain returns false only logs a warning and leaves ok unchanged. Only an
    // exception sets ok to false, and the loop still continues with the next database.
    for (Database db : labor.getDatabases()) {
      LOGGER.info("Verarbeitung DB {}", db.getId());
      try {
        boolean successful = executeTransferCommandsForDatabase(db);
        if (!successful) {
          LOGGER.warn("Transfer nicht erfolgreich für Database {}", db.getId());
        }
      } catch (SocketTimeoutException se) {
        LOGGER.warn(se.getMessage(), se);
        ok = false;
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        ok = false;
      }

    }
    return ok;
  }

  private boolean executeTransferCommandsForDatabase(Database db) throws Exception {
    boolean successful = true;
    boolean existsDataForExport = true;
    WorkDirDb workDirDb = labor.getFilesystem().getWorkDirDb(db.getId());
    workDirDb.createIfNotExists();

    // Suppose the reads return day A, then day B, then nothing. That gives read plus transfer
    // twice, then CleanUpFileChain, and the loop ends with true. A failed transfer step ends the
    // loop with false.
    while (successful && existsDataForExport) {
      TransferCommandContext context = new TransferCommandContext(labor, startTime, workDirDb, db);

      existsDataForExport = executeCommands(workDirDb, context, new ReadChain());
      if (existsDataForExport) {
        successful = executeCommands(workDirDb, context, new TransferChain());
      } else {
        successful = executeCommands(workDirDb, context, new CleanUpFileChain());
      }
    }
    return successful;
  }

  private boolean executeCommands(WorkDirDb workDirDb, TransferCommandContext context, AbstractChain chain)
      throws Exception {
    boolean successful = true;
    // The restart file is read once before the chain starts, so restart entries written during
    // this chain do not change where it begins.
    Optional<CommandRestartFile> restartFile = workDirDb.findCommandRestartFile();
    Optional<String> restartCommand = getRestartCommand(restartFile);

    Iterator<TransferCommand> it = chain.iterator(restartCommand);

    while (it.hasNext()) {
      TransferCommand command = it.next();
      // Command vor der Ausführung merken, damit ein Neustart hier fortsetzen kann
      // The ReadChain runs first in every round and records nothing, so a failed TransferChain
      // step stays named for the next run.
      if (!(chain instanceof ReadChain)) {
        new CommandRestartFile(workDirDb).create(command.getName());
      }
      LOGGER.info("Verarbeite Command {}", command.getClass().getSimpleName());
      successful = command.execute(context);
      // Exceptions are not caught here. For a step outside ReadChain they leave the restart file
      // naming the failing command and reach executeTransferCommandsForAllDatabases.
      if (!successful) {
        break;
      }
    }
    return successful;
  }

  private Optional<String> getRestartCommand(Optional<CommandRestartFile> restartFile) {
    Optional<String> value = Optional.empty();
    if (restartFile.isPresent()) {
      value = Optional.of(restartFile.get().readCommand());
    }
    return value;
  }

}
