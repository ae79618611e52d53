/*
 * Common parent for text files that ZipFile.create can pack.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.nio.file.Path;

public class TextFile extends File {

	protected TextFile(final Path path) {
		super(path);
	}

}
