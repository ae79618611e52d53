/*
 * Holds the directory names for the current and next program version, each also as a path relative
 * to the parent directory. It also reads the running version from the properties and falls back to
 * a fixed default.
 */
package de.gallavo.limstransfer.component.app;

import de.gallavo.limstransfer.component.labor.Labor;

import java.io.File;

/**
 * Statische Informationen.
 */

public class App {

	public static final String NEXT_VERSION_DIR = "nextlimstransfer";

	public static final String CURRENT_VERSION_DIR = "limstransfer";

	public static final String NEXT_VERSION_DIR_BASIS = ".." + File.separator + NEXT_VERSION_DIR;

	public static final String CURRENT_VERSION_DIR_BASIS = ".." + File.separator + CURRENT_VERSION_DIR;

	private App() {
	}
	
	/**
	 * If the app.version property is absent (null), the literal default "1.3" is returned instead.
	 */
	public static String getCurrentVersion(Labor labor) {
		String version = labor.getPropertyService().getProperty(UpdateProperty.APP_VERSION);
		if (version == null) {
			version = "1.3";
		}
		return version;
	}
}
