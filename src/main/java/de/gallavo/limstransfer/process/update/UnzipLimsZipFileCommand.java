/*
 * Unpacks the downloaded package into App.NEXT_VERSION_DIR_BASIS and then moves the unpacked files
 * up into that directory. execute reads the zip name set by the download step, rejects entries
 * that would land outside the directory, and writes each file entry through unzipFile with one
 * shared buffer. It then hands over to moveFilesToNextLimstransfer. The two move helpers return
 * true when a move failed, the opposite sense of execute's result.
 */
package de.gallavo.limstransfer.process.update;

import de.gallavo.limstransfer.component.app.App;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Entpackt das Installationspaket des Limstransfer-Clients und verschiebt die Dateien
 * in das Zielverzeichnis.
 */
public class UnzipLimsZipFileCommand implements UpdateCommand {

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * The walk is collected first so that moving entries does not disturb the running traversal;
     * depth 2 covers the directory, its children and their children. Returns true at the first
     * failed move, false when every move succeeded.
     */
    private static boolean moveFilesToNextLimstransfer(Path nextLimsDirectory) {
        try (Stream<Path> walk = Files.walk(nextLimsDirectory, 2)) {
            for (Path path : walk.collect(Collectors.toList())) {
                if (moveFileToNextLimstransfer(path)) {
                    return true;
                }
            }
        } catch (IOException e) {
            LOGGER.error("Fehler beim Verschieben der Dateien ", e);
            return true;
        }
        return false;
    }

    private static boolean moveFileToNextLimstransfer(Path path) {
        try {
            // Paths named like App.NEXT_VERSION_DIR stay where they are; any other path goes
            // directly under the base directory with its own name, so base/a/b.txt becomes
            // base/b.txt. Without REPLACE_EXISTING an existing target makes Files.move throw,
            // which counts as a failed move.
            if (!App.NEXT_VERSION_DIR.equals(path.toFile().getName())) {
                LOGGER.info("moveFileToNextLimstransfer - " + path.toFile().getAbsolutePath());
                Files.move(path, Path.of(App.NEXT_VERSION_DIR_BASIS, path.toFile().getName()));
            }
        } catch (IOException e) {
            LOGGER.error("Fehler beim Verschieben einer Dateien", e);
            return true;
        }
        return false;
    }

    @Override
    public boolean execute(final UpdateCommandContext context) throws Exception {
        String limsZipFileName = context.getLimsZipFileName();

        Path nextLimsDirectory = Path.of(App.NEXT_VERSION_DIR_BASIS);
        Path limsZipFile = Path.of(App.NEXT_VERSION_DIR_BASIS, limsZipFileName);
        // One buffer is reused for every entry.
        byte[] buffer = new byte[1024];

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(limsZipFile.toFile()))) {
            for (ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry()) {
                // An entry named "../x.txt" normalizes to the parent of the target directory and
                // fails the check below, which stops the whole unpack.
                Path newFile = nextLimsDirectory.resolve(zipEntry.getName());
                // Eintraege ausserhalb des Zielverzeichnisses werden abgelehnt
                if (!newFile.toAbsolutePath().normalize().startsWith(nextLimsDirectory.toAbsolutePath().normalize())) {
                    LOGGER.error("Ungueltiger Eintrag in der ZIP-Datei {}", zipEntry.getName());
                    return false;
                }
                if (!zipEntry.isDirectory()) {
                    // Parent directories are created here because a file entry may come without a
                    // preceding directory entry.
                    createParentDirectory(newFile.getParent());
                    if (!unzipFile(newFile, zis, buffer)) {
                        LOGGER.error("Fehler beim Entpacken der Datei {}", zipEntry.getName());
                        return false;
                    }
                } else {
                    createParentDirectory(newFile);
                }
            }
            zis.closeEntry();
            LOGGER.info("Erfolgreich entpackt.");
            // moveFilesToNextLimstransfer returns false on success, hence the negation.
            if (!moveFilesToNextLimstransfer(nextLimsDirectory)) {
                LOGGER.info("Limstransfer erfolgreich in Zielverzeichnis verschoben");
                return true;
            }
            return false;
        } catch (IOException ioe) {
            LOGGER.error("Fehler beim Entpacken der ZIP-Datei {}: {}", limsZipFileName, ioe.getMessage());
            return false;
        }
    }

    /**
     * Reads the current entry only, because zis.read reports the end of each entry rather than the
     * end of the archive. A write error is logged and returned as false instead of being thrown.
     */
    private boolean unzipFile(Path newFile, ZipInputStream zis, byte[] buffer) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(newFile.toFile())) {
            int len;
            while ((len = zis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException ioe) {
            LOGGER.error("Fehler beim Entpacken der ZIP-Datei {}", ioe.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Ensures every ancestor of path exists, recursing upward, then creates path itself; an
     * existing directory is left as it is.
     */
    private void createParentDirectory(Path path) throws IOException {
        while (!Files.exists(path.getParent())) {
            createParentDirectory(path.getParent());
        }
        Files.createDirectories(path);
    }

}
