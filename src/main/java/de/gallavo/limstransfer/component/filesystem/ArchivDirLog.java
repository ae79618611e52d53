/*
 * Work directory type for archived log files; it adds nothing to WorkDir.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.nio.file.Path;

public class ArchivDirLog extends WorkDir {

	ArchivDirLog(final Path path) {
		super(path);
	}

}
