/*
 * Downloads the client's zip package for the version found by the previous step and saves it under
 * App.NEXT_VERSION_DIR_BASIS. execute builds the file name from the context's system and
 * limsVersion, and loadZipFile streams the file from the MinIO URL of the labor's web service
 * client. On success the name is stored in the context for the unzip step; any failure is logged
 * and reported as false, which ends the chain.
 */
package de.gallavo.limstransfer.process.update;

import de.gallavo.limstransfer.component.app.App;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Laedt das Installationspaket des Limstransfer-Clients herunter.
 */
public class LoadNewVersionCommando implements UpdateCommand {

    private static final Logger LOGGER = LogManager.getLogger();

    @Override
    public boolean execute(final UpdateCommandContext context) throws Exception {
        if (loadZipFile(context, getZipFilename(context))) {
            return true;
        } else {
            LOGGER.info("Limstransfer-Zipdatei konnte nicht von {} gelesen werden!",
                context.getLabor().getWebserviceClient().getMinioUrl());
            return false;
        }
    }

    /**
     * For system "win" and version "2.1" this gives "limstransfer-win-2.1.zip".
     */
    private String getZipFilename(UpdateCommandContext context) {
        return "limstransfer-" + context.getSystem() + "-" + context.getLimsVersion() + ".zip";
    }

    private boolean loadZipFile(UpdateCommandContext context, String zipFilename) {
        // The file name is appended to the MinIO URL with no separator in between, so the
        // separator has to be part of the URL itself.
        String urlStr = context.getLabor().getWebserviceClient().getMinioUrl() + zipFilename;
        try (InputStream limsZipStream = new URL(urlStr).openStream()) {
            Path nextLimsPath = Path.of(App.NEXT_VERSION_DIR_BASIS, zipFilename);
            try {
                // The base directory and any missing ancestors are created before the file is
                // opened, since FileOutputStream cannot create a missing directory.
                createParentDirectory(nextLimsPath.getParent());
            } catch (IOException ioe) {
                LOGGER.error("Übergeordnete Verzeichnisse von {} konnten nicht angelegt werden!", nextLimsPath);
                return false;
            }
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(nextLimsPath.toFile()))) {
                int lengthRead;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until the stream reports its end.
                while ((lengthRead = limsZipStream.read(buffer)) > 0) {
                    out.write(buffer, 0, lengthRead);
                    out.flush();
                }
                LOGGER.info("Neue Version von Limstransfer wurde kopiert");
            } catch (IOException ioe) {
                LOGGER.error("Datei {} konnte nicht geschrieben werden!", nextLimsPath);
                return false;
            }
            // The name is stored only after the whole file has been written, so the unzip step
            // never gets the name of a partly written download.
            context.setLimsZipFileName(zipFilename);
        } catch (IOException e) {
            LOGGER.warn("Lims-Zipdatei konnte nicht von {} gelesen werden!", urlStr);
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
