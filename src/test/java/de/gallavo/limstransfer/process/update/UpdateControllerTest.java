/*
 * Puts a version file and a zipped release into the server's update folder, then runs the update
 * for linux. The run must unpack the jar into the next-version folder and remove the restart file
 * left by an earlier failed run. A second run with version 1.3 must unpack nothing. A separate
 * test checks where the transfer and update chains resume for a name read from a restart file, and
 * that an unknown name starts the update chain from its first command.
 */
package de.gallavo.limstransfer.process.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.gallavo.limstransfer.StandIn;
import de.gallavo.limstransfer.component.app.App;
import de.gallavo.limstransfer.component.labor.Labor;
import de.gallavo.limstransfer.process.transfer.TransferChain;
import de.gallavo.limstransfer.process.transfer.TransferCommand;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class UpdateControllerTest {

    private static final Path NEXT = Path.of(App.NEXT_VERSION_DIR_BASIS);

    @Test
    void newerVersionIsUnpackedIntoTheNextFolderAndTheSameIsNotLoaded() throws Exception {
        StandIn.deleteTree(NEXT);
        StandIn.deleteTree(StandIn.UPDATE);
        // The update work folder is cleared so that only the restart file written below is there.
        StandIn.deleteTree(Path.of("work", "update"));
        // A download that failed in an earlier run leaves its command in the restart file.
        Files.createDirectories(Path.of("work", "update"));
        Files.writeString(Path.of("work", "update", "command.txt"), "LoadNewVersionCommando");
        Files.createDirectories(StandIn.UPDATE);
        Files.writeString(StandIn.UPDATE.resolve("limsversion.txt"), "1.4\n");
        // The zip holds a top folder limstransfer/ with the jar inside it. The assert below
        // expects NEXT/limstransfer.jar with content "neu", so the top folder is dropped on
        // unpacking.
        try (ZipOutputStream zip = new ZipOutputStream(
                Files.newOutputStream(StandIn.UPDATE.resolve("limstransfer-linux-1.4.zip")))) {
            zip.putNextEntry(new ZipEntry("limstransfer/"));
            zip.putNextEntry(new ZipEntry("limstransfer/limstransfer.jar"));
            zip.write("neu".getBytes());
        }

        try (StandIn standIn = new StandIn("geheim")) {
            // The system argument "linux" matches the name limstransfer-linux-1.4.zip, together
            // with the 1.4 from limsversion.txt.
            new UpdateController(Labor.getInstance(), "linux").execute();
            assertEquals("neu", Files.readString(NEXT.resolve("limstransfer.jar")));
            assertFalse(Files.exists(Path.of("work", "update", "command.txt")));

            StandIn.deleteTree(NEXT);
            Files.writeString(StandIn.UPDATE.resolve("limsversion.txt"), "1.3\n");
            new UpdateController(Labor.getInstance(), "linux").execute();
            assertFalse(Files.exists(NEXT));
        }
    }

    @Test
    void chainsResumeAtTheNamedCommandAndStartOverOnAnUnknownName() {
        TransferChain transfer = new TransferChain();
        // Resuming at ZipFileArchivCommand yields it and the two commands after it, in this order.
        assertEquals(List.of("ZipFileArchivCommand", "CleanUpDbCommand", "DeleteCommandFilesCommand"),
                names(transfer.iterator(Optional.of("ZipFileArchivCommand")), TransferCommand::getName));
        // For ReadLabDateCommand the transfer chain starts at DbTaggingCommand.
        assertEquals("DbTaggingCommand", transfer.iterator(Optional.of("ReadLabDateCommand")).next().getName());

        UpdateCommandChain update = new UpdateCommandChain();
        // UnzipLimsZipFileCommand is the last update command, so resuming there yields only it.
        assertEquals(List.of("UnzipLimsZipFileCommand"),
                names(update.updateIterator(Optional.of("UnzipLimsZipFileCommand")), UpdateCommand::getName));
        assertEquals("LoadVersionInfoCommand", update.updateIterator(Optional.of("unbekannt")).next().getName());
    }

    /**
     * Drains the iterator and collects the name of each command it yields.
     */
    private static <T> List<String> names(Iterator<T> commands, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        commands.forEachRemaining(command -> names.add(name.apply(command)));
        return names;
    }
}
