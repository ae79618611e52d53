/*
 * Runs the transfer chain against the first configured database of the laboratory, which is
 * reseeded before each test with two days in INFO and three MESSWERT rows. Tests cover a full run,
 * a refused upload, a tagging step that finds nothing to mark, a failed export that leaves a
 * restart file, and export and delete queries whose literals must reach the database unchanged.
 * The expected CSV texts fix the export format. A run that completes leaves the work folder empty,
 * MESSWERT empty and every INFO day marked.
 */
package de.gallavo.limstransfer.process.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.gallavo.limstransfer.StandIn;
import de.gallavo.limstransfer.component.database.Database;
import de.gallavo.limstransfer.component.database.DatabaseArrayProperty;
import de.gallavo.limstransfer.component.database.DatabaseReader;
import de.gallavo.limstransfer.component.database.DatabaseWriter;
import de.gallavo.limstransfer.component.database.Dbms;
import de.gallavo.limstransfer.component.database.QueryPropertyArray;
import de.gallavo.limstransfer.component.filesystem.WorkDirDb;
import de.gallavo.limstransfer.component.labor.Labor;
import de.gallavo.limstransfer.component.properties.ArrayProperty;
import de.gallavo.limstransfer.component.properties.PropertyArray;
import de.gallavo.limstransfer.component.properties.PropertyService;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransferControllerTest {
  /**
   * Work folder of the database with id lims, where the chain keeps its zips and its restart file
   * command.txt.
   */
  private static final Path WORK_DB = Path.of("work", "lims");
  private static final Path ARCHIV = Path.of("archiv");
  /**
   * Semicolon-separated with a header. Strings are quoted with inner quotes escaped as \", null
   * values give empty fields, the 08:15:30.25 timestamp is cut to 08:15:30, and TRANSFER reads 1
   * although the rows were stored with its default 0.
   */
  private static final String DAY_1_CSV = "PROBE;TAG;WERT;BEMERKUNG;GEMESSEN;TRANSFER\n"
      + "\"P-1\";2026-12-01;5.40;\"Probe \\\"alt\\\"\";2026-12-01 08:15:30;1\n"
      + "\"P-2\";2026-12-01;;;;1\n";
  /**
   * The CR LF in the remark is written as the four characters \r\n, so the record stays on one
   * line, and 140.00 keeps its two decimals.
   */
  private static final String DAY_2_CSV = "PROBE;TAG;WERT;BEMERKUNG;GEMESSEN;TRANSFER\n"
      + "\"P-3\";2026-12-02;140.00;\"Zeile 1\\r\\nZeile 2\";2026-12-02 10:45:12;1\n";

  private Labor labor;
  private Database database;

  /**
   * Each test starts from empty work and archive folders and a rebuilt schema, so restart files
   * and rows from earlier tests cannot leak in.
   */
  @BeforeEach
  void demoDatabase() throws Exception {
    StandIn.deleteTree(WORK_DB);
    StandIn.deleteTree(ARCHIV);
    Files.createDirectories(ARCHIV);
    labor = Labor.getInstance();
    database = labor.getDatabases().get(0);
    execute("DROP ALL OBJECTS");
    // INFO holds the days to transfer, and UEBERTRAGEN starts at 0 for each of them.
    execute("CREATE TABLE INFO (TAG DATE NOT NULL, UEBERTRAGEN INTEGER DEFAULT 0 NOT NULL)");
    execute("CREATE TABLE MESSWERT (PROBE VARCHAR(20), TAG DATE, WERT NUMERIC(10, 2), BEMERKUNG VARCHAR(200),"
        + " GEMESSEN TIMESTAMP, TRANSFER INTEGER DEFAULT 0 NOT NULL)");
    try (Connection conn = database.getConnection();
        PreparedStatement info = conn.prepareStatement("INSERT INTO INFO (TAG) VALUES (?)");
        PreparedStatement row = conn.prepareStatement(
            "INSERT INTO MESSWERT (PROBE, TAG, WERT, BEMERKUNG, GEMESSEN) VALUES (?, ?, ?, ?, ?)")) {
      for (String day : List.of("2026-12-01", "2026-12-02")) {
        info.setDate(1, Date.valueOf(day));
        info.executeUpdate();
      }
      // Day 1 has a full row and a row that is null apart from its key and day. Day 2 has one row
      // with a line break in its remark.
      Object[][] rows = {
        {"P-1", Date.valueOf("2026-12-01"), new BigDecimal("5.40"), "Probe \"alt\"",
          Timestamp.valueOf("2026-12-01 08:15:30.25")},
        {"P-2", Date.valueOf("2026-12-01"), null, null, null},
        {"P-3", Date.valueOf("2026-12-02"), new BigDecimal("140.00"), "Zeile 1\r\nZeile 2",
          Timestamp.valueOf("2026-12-02 10:45:12")}};
      for (Object[] values : rows) {
        for (int i = 0; i < values.length; i++) {
          row.setObject(i + 1, values[i]);
        }
        row.executeUpdate();
      }
    }
  }

  @Test
  void everyDayIsSentAsZippedCsvThenArchivedAndDeleted() throws Exception {
    try (StandIn standIn = new StandIn("geheim")) {
      assertTrue(new TransferController(labor, LocalDateTime.now()).execute());
    }

    // Sorted names put the 20261201 zip before the 20261202 zip.
    List<Path> received = files(StandIn.UPLOAD);
    assertEquals(2, received.size());
    assertTrue(received.get(0).getFileName().toString().startsWith("V1-lims-12-lims-20261201-"));
    assertEquals(DAY_1_CSV, csv(received.get(0), "12-lims-messwert-20261201-"));
    assertEquals(DAY_2_CSV, csv(received.get(1), "12-lims-messwert-20261202-"));
    // The archive must hold exactly the zips that were received.
    assertEquals(received.stream().map(Path::getFileName).toList(),
        files(ARCHIV).stream().map(Path::getFileName).toList());
    assertEquals(List.of(), files(WORK_DB));
    assertEquals(0, count("SELECT COUNT(*) FROM MESSWERT"));
    assertEquals(0, count("SELECT COUNT(*) FROM INFO WHERE UEBERTRAGEN = 0"));
  }

  @Test
  void refusedUploadFailsTheTransferAndKeepsTheZip() throws Exception {
    // The password differs from the client's, so the server answers 401 and execute returns false.
    try (StandIn standIn = new StandIn("falsch")) {
      assertFalse(new TransferController(labor, LocalDateTime.now()).execute());
    }

    // Nothing is archived, the day-1 zip stays in the work folder, and all three rows stay in the
    // table.
    assertEquals(List.of(), files(ARCHIV));
    assertTrue(files(WORK_DB).stream().anyMatch(p -> p.getFileName().toString().startsWith("V1-lims-12-lims-20261201-")));
    assertEquals(3, count("SELECT COUNT(*) FROM MESSWERT"));

    // The next run sends the kept zip, and the next day's zip holds only that day's rows.
    assertNextRunSendsEachDayInItsOwnZip();
  }

  @Test
  void tagRoundThatMarksNoRowStopsTheChain() throws Exception {
    // With every day already marked, tagging finds no day and returns false, which stops the
    // chain.
    execute("UPDATE INFO SET UEBERTRAGEN = 1");
    TransferCommandContext context = new TransferCommandContext(labor, LocalDateTime.now(),
        labor.getFilesystem().getWorkDirDb(database.getId()), database);

    assertFalse(new DbTaggingCommand().execute(context));
  }

  @Test
  void failedExportStopsTheRoundAndTheNextRunResumesThere() throws Exception {
    // The extra table makes the export step fail.
    execute("CREATE TABLE PROTOKOLL (EINTRAG VARCHAR(20))");

    // The run still returns true, even though no upload server is running.
    assertTrue(new TransferController(labor, LocalDateTime.now()).execute());
    // The restart file names the export command, and no zip exists yet.
    assertEquals("ExportDbTablesCommand", Files.readString(WORK_DB.resolve("command.txt")));
    assertTrue(files(WORK_DB).stream().noneMatch(p -> p.toString().endsWith(".zip")));
    assertEquals(3, count("SELECT COUNT(*) FROM MESSWERT"));

    // The next run exports the day that was already marked before it marks the next one.
    execute("DROP TABLE PROTOKOLL");
    assertNextRunSendsEachDayInItsOwnZip();
  }

  @Test
  void exportAndDeleteQueriesKeepTheCaseOfTheirLiterals() throws Exception {
    // Replaces only the export and delete queries of query id 1 with ones that hold the mixed-case
    // literal 'Probe%'; &table& is filled in with the table name. If the literal reached the
    // database as 'PROBE%', nothing would match and the export would hold only the header.
    PropertyService properties = new PropertyService() {
      @Override
      public Map<String, Map<PropertyArray, String>> getPropertyArray(ArrayProperty arrayProperty) {
        Map<String, Map<PropertyArray, String>> map = super.getPropertyArray(arrayProperty);
        if (arrayProperty == DatabaseArrayProperty.EXPORTQUERIES) {
          map.get("1").put(QueryPropertyArray.SQL_EXPORT, "SELECT PROBE FROM &table& WHERE BEMERKUNG LIKE 'Probe%'");
        } else if (arrayProperty == DatabaseArrayProperty.DELETEQUERIES) {
          map.get("1").put(QueryPropertyArray.SQL_DELETE, "DELETE FROM &table& WHERE BEMERKUNG LIKE 'Probe%'");
        }
        return map;
      }
    };
    Dbms dbms = new Dbms(properties);
    WorkDirDb workDirDb = labor.getFilesystem().getWorkDirDb(database.getId());
    // The export writes into the work folder, so the folder must exist first.
    workDirDb.createIfNotExists();

    new DatabaseReader(workDirDb, database, dbms).exportDbTablesIntoFiles();
    // Only P-1 matches: P-2's remark is null and P-3's starts with Zeile. The file still has its
    // .csv.tmp extension at this step.
    assertEquals("PROBE\n\"P-1\"\n", Files.readString(WORK_DB.resolve("messwert.csv.tmp")));
    new DatabaseWriter(database, dbms).cleanDbTables();
    // The delete removes only P-1, so 3 rows become 2.
    assertEquals(2, count("SELECT COUNT(*) FROM MESSWERT"));
  }

  /**
   * With uploads accepted, the next run must send each day in its own zip holding only that day's
   * rows, and must leave the work folder and MESSWERT empty.
   */
  private void assertNextRunSendsEachDayInItsOwnZip() throws Exception {
    try (StandIn standIn = new StandIn("geheim")) {
      assertTrue(new TransferController(labor, LocalDateTime.now()).execute());
    }
    List<Path> received = files(StandIn.UPLOAD);
    assertEquals(2, received.size());
    assertEquals(DAY_1_CSV, csv(received.get(0), "12-lims-messwert-20261201-"));
    assertEquals(DAY_2_CSV, csv(received.get(1), "12-lims-messwert-20261202-"));
    assertEquals(List.of(), files(WORK_DB));
    assertEquals(0, count("SELECT COUNT(*) FROM MESSWERT"));
  }

  private static List<Path> files(Path dir) throws IOException {
    try (Stream<Path> stream = Files.list(dir)) {
      // Only regular files count, and sorting by path keeps the dated names in day order.
      return stream.filter(Files::isRegularFile).sorted().toList();
    }
  }

  private static String csv(Path zip, String namePrefix) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      // Each zip must hold exactly one entry: a CSV named with the given prefix. The entry is
      // decoded as UTF-8.
      ZipEntry entry = in.getNextEntry();
      assertTrue(entry.getName().startsWith(namePrefix) && entry.getName().endsWith(".csv"), entry.getName());
      String content = new String(in.readAllBytes(), "UTF-8");
      assertNull(in.getNextEntry());
      return content;
    }
  }

  private void execute(String sql) throws SQLException {
    try (Connection conn = database.getConnection(); Statement statement = conn.createStatement()) {
      statement.execute(sql);
    }
  }

  private int count(String sql) throws SQLException {
    try (Connection conn = database.getConnection(); Statement statement = conn.createStatement();
        ResultSet rs = statement.executeQuery(sql)) {
      // Reads the first column of the first row, which is the count.
      rs.next();
      return rs.getInt(1);
    }
  }
}
