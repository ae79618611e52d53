/*
 * Builds the program's directory layout from properties: the work directory, the archive directory
 * with its logs subfolder, the update folder under work, and one lazily made folder per database
 * id. The constructor only resolves and logs paths; checkPreConditions then verifies that work and
 * archive exist, while the other folders are left to WorkDir.createIfNotExists.
 */
package de.gallavo.limstransfer.component.filesystem;

import de.gallavo.limstransfer.component.properties.PropertyConfigurationException;
import de.gallavo.limstransfer.component.properties.PropertyService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Filesystem {

	private static final Logger LOGGER = LogManager.getLogger();

	private ArchivDir archivDir;
	private Path workDir;
	private ArchivDirLog archivDirLog;
	private WorkDirUpdate workDirUpdate;
	private Map<String, WorkDirDb> workDirDbs = new HashMap<>();
	private String zipVersion;

	/**
	 * Leaves every field except workDirDbs null, so the getters and checkPreConditions need the
	 * PropertyService constructor.
	 */
	public Filesystem() {
	}

	public Filesystem(final PropertyService propertyService) {
		this.workDir = Paths.get(propertyService.getProperty(FilesystemProperty.WORK_DIR));
		LOGGER.info("workDir: " + workDir.toFile().getAbsolutePath());
		this.archivDir = new ArchivDir(propertyService);
		LOGGER.info("archivDir: " + archivDir.getPath().toFile().getAbsolutePath());
		this.archivDirLog = new ArchivDirLog(archivDir.getPath().resolve("logs"));
		LOGGER.info("archivDirLog: " + archivDirLog.getPath().toFile().getAbsolutePath());
		// A property value 1.2 gives the version string V1.2.
		this.zipVersion = "V" + propertyService.getProperty(FilesystemProperty.ZIP_VERSION);
		this.workDirUpdate = new WorkDirUpdate(this.workDir.resolve("update"));
	}

	public void checkPreConditions() {
		checkWorkDirExists();
		archivDir.checkExists();
	}

	public ArchivDir getArchivDir() {
		return archivDir;
	}

	public Path getWorkDir() {
		return workDir;
	}

	/**
	 * Keeps one WorkDirDb per id, so repeated calls return the same object; its folder is
	 * workDir/<dbId> and is not created here.
	 */
	public WorkDirDb getWorkDirDb(final String dbId) {
		return workDirDbs.computeIfAbsent(dbId, key -> new WorkDirDb(workDir.resolve(key), key));
	}

	public ArchivDirLog getArchivDirLog() {
		return archivDirLog;
	}

	public WorkDirUpdate getWorkDirUpdate() {
		return workDirUpdate;
	}

	public String getZipVersion() {
		return zipVersion;
	}

	private void checkWorkDirExists() {
		if (!Files.exists(workDir)) {
			throw new PropertyConfigurationException(FilesystemProperty.WORK_DIR,
					"Verzeichnis " + workDir + " mit dem Property %s nicht vorhanden");
		}
	}

}
