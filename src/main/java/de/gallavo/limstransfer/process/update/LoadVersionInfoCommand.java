/*
 * Checks whether the server offers a client version other than the running one. It downloads
 * limsversion.txt from the labor's MinIO URL into the working directory, takes its first non-empty
 * line as the latest version and deletes the file again. A missing line or one equal to the
 * running version makes the command return false and ends the chain; otherwise the version goes
 * into the context for the download step.
 */
package de.gallavo.limstransfer.process.update;

import de.gallavo.limstransfer.component.app.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Laedt die Versionsinformation herunter.
 */
public class LoadVersionInfoCommand implements UpdateCommand {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final String FILE_VERSION = "limsversion.txt";

    @Override
    public boolean execute(final UpdateCommandContext context) throws Exception {
        String urlStr = context.getLabor().getWebserviceClient().getMinioUrl() + FILE_VERSION;
        try (InputStream in = new URL(urlStr).openStream()) {
            // A copy left behind by an earlier run is overwritten.
            Path limsPath = Path.of(".", FILE_VERSION);
            Files.copy(in, limsPath, StandardCopyOption.REPLACE_EXISTING);
            String currentVersion = App.getCurrentVersion(context.getLabor());
            String latestVersion = Files.readAllLines(limsPath).stream().filter(s -> !s.isEmpty()).findFirst()
                .orElse(null);
            LOGGER.info("currentVersion: {} latestVersion ist NULL {} latestVersion: {} ", currentVersion,
                latestVersion == null, latestVersion);
            Files.delete(limsPath);
            // compareTo == 0 means exact string equality, so any other value, for example "2.0"
            // while "2.1" runs, is treated as a version to install.
            if (latestVersion == null || latestVersion.compareTo(currentVersion) == 0) {
                LOGGER.info("Es liegt keine aktuellere Version bereit");
                return false;
            } else {
                context.setLimsVersion(latestVersion);
            }
        } catch (IOException e) {
            LOGGER.error("Versionsdatei konnte nicht gelesen werden von Url: " + urlStr, e);
            return false;
        }
        return true;
    }
}
