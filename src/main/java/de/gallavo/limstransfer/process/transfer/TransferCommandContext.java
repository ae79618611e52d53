/*
 * Carries the per-round state shared by the commands of a chain. The lab, work directory, database
 * and start time are fixed at construction. The processing day is set by ReadLabDateCommand and
 * read by later commands.
 */
package de.gallavo.limstransfer.process.transfer;

import de.gallavo.limstransfer.component.database.Database;
import de.gallavo.limstransfer.component.filesystem.ArchivDir;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;
import de.gallavo.limstransfer.component.labor.Labor;
import de.gallavo.limstransfer.component.webservice.WebserviceClient;

import java.time.LocalDateTime;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TransferCommandContext {
  private static final Logger LOGGER = LogManager.getLogger();

  private Labor labor;
  private WorkDirDb workDirDb;
  private LocalDateTime startTime;
  private ArchivDir archivDir;
  private Database database;

  private String schema;
  /**
   * Null until ReadLabDateCommand succeeds. The controller builds a new context each round, so a
   * day never carries over to the next round.
   */
  private String day;

  public TransferCommandContext(Labor labor, LocalDateTime startTime, WorkDirDb workDirDb, Database database) {
    this.labor = labor;
    this.workDirDb = workDirDb;
    this.database = database;
    // The archive directory is resolved once here, while the webservice client is fetched from the
    // lab on each getWebserviceClient call.
    this.archivDir = labor.getFilesystem().getArchivDir();
    this.startTime = startTime;
  }

  public WorkDirDb getWorkDirDb() {
    return workDirDb;
  }

  public ArchivDir getArchivDir() {
    return archivDir;
  }

  public Labor getLabor() {
    return labor;
  }

  public Database getDatabase() {
    return database;
  }

  public LocalDateTime getStartTime() {
    return startTime;
  }

  public WebserviceClient getWebserviceClient() {
    return labor.getWebserviceClient();
  }

  public String getSchema() {
    return schema;
  }

  public String getDay() {
    return day;
  }

  public void setDay(String day) {
    this.day = day;
  }

}
