/*
 * Writes and reads a small command text file named command.txt, found either at a given path or
 * inside a restart-capable work directory.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class CommandRestartFile {

	public static final String NAME = "command.txt";

	private Path path;
	private String commandStr;

	public CommandRestartFile(final Path path) {
		this.path = path;
	}

	public CommandRestartFile(final WorkDirWithRestart workDir) {
		this.path = workDir.getPath().resolve(NAME);
	}

	/**
	 * Uses the platform default charset and replaces any existing content of the file.
	 */
	public void create(final String commandName) {
		try {
			Files.write(path, commandName.getBytes());
		} catch (IOException e) {
			throw new FilesystemException(e);
		}
	}

	/**
	 * Reads the file once and caches the text, so later calls return the cached value even after
	 * create rewrites the file.
	 */
	public String readCommand() {
		if (commandStr == null && path != null) {
			commandStr = new String(readFile());
		}
		return commandStr;
	}

	private byte[] readFile() {
		try {
			return Files.readAllBytes(path);
		} catch (IOException e) {
			throw new FilesystemException(e);
		}
	}

	public void delete() throws IOException {
		Files.delete(path);
	}

}
