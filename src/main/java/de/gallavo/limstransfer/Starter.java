/*
 * Command-line entry point that checks for exactly one argument, sets up the shared Labor instance
 * and then runs the update, transfer and log-transfer steps in that order. All three steps get the
 * same Labor, and the last two also get the same start time. The static system value is the
 * argument with its first two characters removed, and only the update step receives it. The exit
 * code is 0 only when Labor setup succeeded, the transfer returned true and the log transfer was
 * not interrupted; otherwise it is 1.
 */
package de.gallavo.limstransfer;

import de.gallavo.limstransfer.component.labor.Labor;
import de.gallavo.limstransfer.process.logtransfer.LogTransferController;
import de.gallavo.limstransfer.process.transfer.TransferController;
import de.gallavo.limstransfer.process.update.UpdateController;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Kommandozeilen Start der App.
 *
 */

public class Starter {

	private static final Logger LOGGER = LogManager.getLogger();
	private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private Labor labor;
	/**
	 * Static because main sets it before any Starter instance exists, and run reads it later.
	 */
	private static String system;
	private LocalDateTime startTime;
	
	public static void main(String[] args) {
		LOGGER.info("App Start");
		// Zero arguments and more than one argument both end the process with code 1 before any
		// work starts.
		if (args.length == 0) {
			LOGGER.error("Kein Startparameter linux/windows");
			System.exit(1);
		}
		else if (args.length > 1) {
			LOGGER.error("Zuviele Startparameter");
			System.exit(1);
		}
		
		LOGGER.info("Parameter wird gesetzt: system = {}", args[0]);

		//Die ersten beiden Zeichen des Parameters werden abgeschnitten
		system = args[0].substring(2);
		
		int exitCode = new Starter().run();
		LOGGER.info("App Ende, exitcode: {}", exitCode);
		System.exit(exitCode);
	}
	
	private int run() {
		String version = System.getProperty("java.version");
		LOGGER.info("Verwendete Java Version {}", version);
		try {
			// Only logs the protocols. If the default SSL context cannot be obtained, the error is
			// logged and the run goes on.
			LOGGER.info("Folgende SSL-Protokolle werden unterst\u00fctzt: {}", Arrays.toString(SSLContext.getDefault().createSSLEngine().getEnabledProtocols()));
		}
		catch (NoSuchAlgorithmException e) {
			LOGGER.error("SSL-Protokolle konnten nicht geladen werden.");
		}
		
		int rc = 0;

		if (createLaborInstance()) {
			// Captured once and handed to both the transfer and the log transfer, so the two steps
			// share one timestamp.
			startTime = LocalDateTime.now();
			LOGGER.info("Startzeit: {}", startTime.format(DATE_TIME_FORMAT));

			UpdateController updateController = new UpdateController(labor, system);
			updateController.execute();

			TransferController transferController = new TransferController(labor, startTime);
			// A failed transfer does not stop the log transfer from running; the result only sets
			// the exit code afterwards.
			boolean okTransfer = transferController.execute();

			try {
				LogTransferController logController= new LogTransferController(labor, startTime);
				logController.execute();
			}
			catch (InterruptedException ie) {
				LOGGER.warn("Thread interrupted!", ie);
				// Restores the interrupt flag that was cleared when InterruptedException was
				// thrown, so later code can still see the interruption.
				Thread.currentThread().interrupt();
				rc = 1;
			}
			
			if (!okTransfer) {
				rc = 1;
			}
		}
		else {
			rc = 1;
		}

		return rc;
	}
	
	/**
	 * Any RuntimeException from getInstance or checkPreCondition is logged and turned into false,
	 * so run returns 1 without starting any controller.
	 */
	private boolean createLaborInstance() {
		try {
			labor = Labor.getInstance();
			labor.checkPreCondition();
			return true;
		} catch (RuntimeException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
	}
	
}
