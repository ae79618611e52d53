/*
 * Restart-capable work directory for updates, placed under workDir/update by Filesystem.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.nio.file.Path;

public class WorkDirUpdate extends WorkDirWithRestart {

	public WorkDirUpdate(final Path path) {
		super(path);
	}

}
