/*
 * Holds the archive directory path, read once from the ARCHIV_DIR property, and checks on request
 * that it exists.
 */
package de.gallavo.limstransfer.component.filesystem;

import de.gallavo.limstransfer.component.properties.PropertyConfigurationException;
import de.gallavo.limstransfer.component.properties.PropertyService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ArchivDir {

	private Path path;

	ArchivDir(final PropertyService propertyService) {
		this.path = Paths.get(propertyService.getProperty(FilesystemProperty.ARCHIV_DIR));
	}

	public Path getPath() {
		return path;
	}

	/**
	 * Checks only that the path exists, not that it is a directory; the message keeps a literal %s
	 * placeholder.
	 */
	public void checkExists() {
		if (!Files.exists(path)) {
			throw new PropertyConfigurationException(FilesystemProperty.ARCHIV_DIR,
					"Verzeichnis " + path + " mit dem Property %s nicht vorhanden");
		}
	}

}
