/*
 * Runs Starter in a separate JVM on the test classpath, once for each bad set of arguments, and
 * expects exit status 1 with a given message in the output. The working folder holds only a work
 * subfolder, so a single valid argument still fails, with a message that names
 * labor.verzeichnis.archiv.
 */
package de.gallavo.limstransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StarterTest {

	@Test
	void startNeedsExactlyOneArgumentAndBothFolders() throws Exception {
		Path dir = Path.of("ohnearchiv").toAbsolutePath();
		StandIn.deleteTree(dir);
		Files.createDirectories(dir.resolve("work"));

		assertEndsWithOne(dir, "Kein Startparameter linux/windows");
		assertEndsWithOne(dir, "Zuviele Startparameter", "--linux", "--windows");
		assertEndsWithOne(dir, "labor.verzeichnis.archiv", "--linux");
	}

	private static void assertEndsWithOne(Path dir, String logged, String... args) throws Exception {
		List<String> command = new ArrayList<>(
				List.of(StandIn.java(), "-cp", System.getProperty("java.class.path"), Starter.class.getName()));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe, and the
		// output becomes the failure text of both asserts.
		String output = new String(process.getInputStream().readAllBytes());

		assertEquals(1, process.waitFor(), output);
		assertTrue(output.contains(logged), output);
	}
}
