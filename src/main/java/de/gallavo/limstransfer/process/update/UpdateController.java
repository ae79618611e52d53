/*
 * Runs one update attempt for a labor: execute logs the labor number and current version, then
 * runs the steps of an UpdateCommandChain in order with a fresh context. Before each step, a
 * restart file named after that step is written in the update work directory. The file is deleted
 * only when all steps succeed, so after a stop it names the step that stopped the run. Exceptions
 * are logged rather than thrown, and the outcome only decides which message is logged.
 */
package de.gallavo.limstransfer.process.update;

import de.gallavo.limstransfer.component.app.App;
import de.gallavo.limstransfer.component.filesystem.CommandRestartFile;
import de.gallavo.limstransfer.component.filesystem.WorkDirUpdate;
import de.gallavo.limstransfer.component.labor.Labor;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Der UpdateController fuehrt die noetigen Schritte durch, um den Limstransfer-Client
 * zu updaten.
 */

public class UpdateController {

    private static final Logger LOGGER = LogManager.getLogger();

    private Labor labor;

    private String system;

    /**
     * Neuer UpdateController.
     *
     * @param labor  das Labor
     * @param system der Systemname
     */
    public UpdateController(Labor labor, String system) {
        this.labor = labor;
        this.system = system;
    }

    /**
     * Startet den Prozess.
     */
    public void execute() {
        LOGGER.info("Update Start");
        try {
            logLaborNummer();
            logCurrentVersion();
            if (executeUpdateCommands()) {
                LOGGER.info("Eine neue Version des Limsclient wurde gefunden und bereitgestelt");
            } else {
                LOGGER.info("Es wurde keine neue Version des Limsclient bereitgestelt.");
            }
        } catch (RuntimeException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            LOGGER.info("Update Ende");
        }
    }

    private boolean executeUpdateCommands() {
        boolean updateExecuted = true;
        UpdateCommandContext context = new UpdateCommandContext(labor, system);
        try {
            // An exception thrown by a step ends the run here with false and leaves that step's
            // restart file in place.
            updateExecuted = executeUpdateCommands(context, new UpdateCommandChain());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            updateExecuted = false;
        }
        return updateExecuted;
    }

    private boolean executeUpdateCommands(UpdateCommandContext context, UpdateCommandChain chain) throws Exception {
        boolean successful = true;
        // The update work directory has to exist before any restart file is written into it.
        WorkDirUpdate workDirUpdate = context.getLabor().getFilesystem().getWorkDirUpdate();
        workDirUpdate.createIfNotExists();
        // Version und Zipdatei eines abgebrochenen Laufs stehen nur in dessen Context, daher beginnt
        // auch ein Neustart mit dem ersten Command
        Iterator<UpdateCommand> it = chain.updateIterator(Optional.empty());
        while (it.hasNext()) {
            UpdateCommand command = it.next();
            // The step is recorded before it runs, so that a failure inside it is still recorded.
            new CommandRestartFile(workDirUpdate).create(command.getName());
            LOGGER.info("Verarbeite Command {}", command.getClass().getSimpleName());
            successful = command.execute(context);
            // A false result, including the ordinary case of no newer version, ends the chain
            // without running later steps.
            if (!successful) {
                break;
            }
        }
        try {
            if (successful) {
                // After a full run, the remaining restart file is that of the last step; it is
                // removed so that no step is left recorded.
                Optional<CommandRestartFile> newRestartFile = workDirUpdate.findCommandRestartFile();
                if (newRestartFile.isPresent()) {
                    newRestartFile.get().delete();
                }
            }
        } catch (IOException e) {
            LOGGER.error("Fehler beim Loeschen des Restart-Files ", e);
            // A failed deletion turns an otherwise complete run into a failure.
            successful = false;
        }
        return successful;
    }

    private void logLaborNummer() {
        LOGGER.info("Labornummer: {}", labor.getNummer());
    }

    private void logCurrentVersion() {
        LOGGER.info("Aktuelle APP-Version: {}", App.getCurrentVersion(labor));
    }

}
