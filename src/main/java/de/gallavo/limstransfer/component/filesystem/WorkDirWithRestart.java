/*
 * Adds a lookup for a command restart file inside a work directory.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WorkDirWithRestart extends WorkDir {

	public WorkDirWithRestart(final Path path) {
		super(path);
	}
	
	/**
	 * Takes the first entry whose path ends with command.txt, so a name like xcommand.txt also
	 * matches; if several match, Files.list gives no defined order, and an empty result means
	 * there is no such file.
	 */
	public Optional<CommandRestartFile> findCommandRestartFile() throws IOException {
		Optional<CommandRestartFile> value = Optional.empty();
		try (Stream<Path> stream = Files.list(this.getPath())) {
			final List<Path> list = stream.filter(p -> p.toString().endsWith(CommandRestartFile.NAME))
			        .collect(Collectors.toList());
			if (!list.isEmpty()) {
				value = Optional.of(new CommandRestartFile(list.get(0)));
			}
			return value;
		}
	}

}
