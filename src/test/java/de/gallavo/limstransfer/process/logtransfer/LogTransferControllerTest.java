/*
 * Runs the log transfer for the configured laboratory while the server is up. It then checks three
 * files named after the start time to the second: the copied log and its zip in archiv/logs, and
 * the same zip in the upload folder.
 */
package de.gallavo.limstransfer.process.logtransfer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.gallavo.limstransfer.StandIn;
import de.gallavo.limstransfer.component.labor.Labor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class LogTransferControllerTest {

    @Test
    void logFileIsCopiedZippedAndSent() throws Exception {
        Path logs = Path.of("archiv", "logs");
        // Clearing archiv/logs first means the asserts can pass only on files this run wrote.
        StandIn.deleteTree(logs);
        LocalDateTime start = LocalDateTime.now();
        // The stamp comes from the same start value given to the controller, so names still match
        // if the clock passes a second during the run.
        String stamp = start.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));

        try (StandIn standIn = new StandIn("geheim")) {
            new LogTransferController(Labor.getInstance(), start).execute();
        }

        String zip = "V1-limslog-12-" + stamp + ".zip";
        assertTrue(Files.isRegularFile(logs.resolve("limslog-12-" + stamp + ".log")));
        assertTrue(Files.isRegularFile(logs.resolve(zip)));
        assertTrue(Files.isRegularFile(StandIn.UPLOAD.resolve(zip)));
    }
}
