/*
 * Runs one log transfer. It makes sure the log archive directory exists, copies the current log
 * file into it, zips that copy and uploads the zip through the labor's WebserviceClient. The labor
 * number and the start time fixed at construction feed both the copy and the zip. Failures other
 * than interruption are logged and end the run with ok false instead of propagating.
 */
package de.gallavo.limstransfer.process.logtransfer;

import de.gallavo.limstransfer.component.filesystem.ArchivDirLog;
import de.gallavo.limstransfer.component.filesystem.LogFile;
import de.gallavo.limstransfer.component.filesystem.ZipFile;
import de.gallavo.limstransfer.component.labor.Labor;
import de.gallavo.limstransfer.component.webservice.WebserviceClient;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for logfile transfer.
 */
public class LogTransferController {

    private static final Logger LOGGER = LogManager.getLogger();

    private Labor labor;
    private LocalDateTime startTime;

    /**
     * @param labor     context labor
     * @param startTime start time to assign, at which the process was started
     */
    public LogTransferController(Labor labor, LocalDateTime startTime) {
        this.labor = labor;
        this.startTime = startTime;
    }

    /**
     * Runs the WorkFlow.
     */
    public void execute() throws InterruptedException {
        LOGGER.info("LogTransfer Start");
        boolean ok = true;
        try {
            List<LogFile> logFiles = new ArrayList<>();
            ArchivDirLog archivDirLog = labor.getFilesystem().getArchivDirLog();
            // Must come before the copy, which targets this directory.
            archivDirLog.createIfNotExists();
            LogFile logFile = new LogFile();
            logFiles.add(logFile.copy(archivDirLog, labor.getNummer(), startTime));

            ZipFile zipFile = new ZipFile(labor.getFilesystem().getZipVersion(), archivDirLog, labor.getNummer(), startTime);
            zipFile.create(logFiles);

            WebserviceClient webserviceClient = labor.getWebserviceClient();
            webserviceClient.send(zipFile);

        } catch (InterruptedException ie) {
            LOGGER.error("Versenden des Zip-Files via Web-Service ist fehlgeschlagen", ie);
            // Rethrown after logging so the caller still sees the interruption.
            throw ie;
        } catch (Exception e) { // NOSONAR
            LOGGER.error(e.getMessage(), e);
            // The exception is swallowed here, including a WebserviceException for a non-200
            // status, so only the final log line records the failure.
            ok = false;
        }
        LOGGER.info("LogTransfer Ende ok: {}", ok);
    }

}
