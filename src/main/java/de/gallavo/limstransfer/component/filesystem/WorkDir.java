/*
 * Wraps a directory path that can be created, with any missing parents, on demand.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class WorkDir {

	private Path path;

	protected WorkDir(final Path path) {
		this.path = path;
	}

	/**
	 * Does nothing when the path already exists.
	 */
	public void createIfNotExists() throws IOException {
		if (!Files.exists(getPath())) {
			Files.createDirectories(getPath());
		}
	}

	public Path getPath() {
		return path;
	}
}
