/*
 * Writes lines to a temporary CSV file as UTF-8 through a buffer; the text is only sure to reach
 * the file once close flushes it.
 */
package de.gallavo.limstransfer.component.filesystem;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CsvFileWriter implements AutoCloseable {

	private BufferedWriter bw;

	public CsvFileWriter(final CsvTmpFile file) throws IOException {
		this.bw = new BufferedWriter(new FileWriter(file.getPath().toString(), StandardCharsets.UTF_8));
	}

	/**
	 * Ends each line with a bare \n, not the platform line separator.
	 */
	public void write(final String s) throws IOException {
		bw.write(s + "\n");
	}

	@Override
	public void close() throws Exception {
		this.bw.close();
	}
}
