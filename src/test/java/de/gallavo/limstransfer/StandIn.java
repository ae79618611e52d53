/*
 * Starts TransferServer.java as a child JVM serving an upload folder and an update folder for user
 * labor and a given password. The constructor blocks until the server prints its ready line, and
 * close stops it, so try-with-resources bounds the servers to one test. The UPLOAD folder is
 * emptied before each start, so a test sees only the zips of its own run. The static helpers
 * java() and deleteTree are also used by other tests.
 */
package de.gallavo.limstransfer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Runs the stand-in stubs/TransferServer.java in a child JVM, as the README starts it, for the
 * length of a test.
 */
public final class StandIn implements AutoCloseable {

	/** The zips that the stand-in received. */
	public static final Path UPLOAD = Path.of("stub", "empfangen").toAbsolutePath();

	/** The update store that the stand-in serves. */
	public static final Path UPDATE = Path.of("stub", "update").toAbsolutePath();

	private final Process process;

	/**
	 * The server checks Basic authorization against this password, so tests pass "falsch" to have
	 * every upload refused.
	 */
	public StandIn(String password) throws IOException {
		deleteTree(UPLOAD);
		// Needs the basedir system property; without it Path.of receives null and throws a
		// NullPointerException.
		String server = Path.of(System.getProperty("basedir"), "stubs", "TransferServer.java").toString();
		process = new ProcessBuilder(java(), server, UPLOAD.toString(), UPDATE.toString(), "labor", password)
				.redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		// readLine returns null when the child ends before printing the ready line, for example
		// when a port is taken, and that case is turned into the exception below.
		do {
			line = reader.readLine();
		} while (line != null && !line.startsWith("TransferServer bereit"));
		if (line == null) {
			throw new IllegalStateException("TransferServer ist nicht gestartet");
		}
	}

	public static String java() {
		return Path.of(System.getProperty("java.home"), "bin", "java").toString();
	}

	/**
	 * Reverse order puts each child before its parent, because Files.delete fails on a non-empty
	 * directory; a missing path does nothing.
	 */
	public static void deleteTree(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> walk = Files.walk(path)) {
				for (Path file : walk.sorted(Comparator.reverseOrder()).toList()) {
					Files.delete(file);
				}
			}
		}
	}

	@Override
	public void close() throws InterruptedException {
		process.destroy();
		// Waiting for the exit frees both ports before the next test starts a new server.
		process.waitFor();
	}
}
