package com.tridium.rdb;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import com.tridium.rdb.hsqldb.BHsqlDatabase;
import com.tridium.rdb.mysql.history.BMySQLHistoryExport;

import javax.baja.security.BPassword;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import station.Script;

/** The HSQL database as the station starts it, its tries behind the refused licence check. */
class HsqlDatabaseTest
{
  static final String DB = "/Drivers/Net/Db";
  Path home;
  Script s;

  @BeforeEach
  void station() throws Exception
  {
    home = Files.createTempDirectory("rdb");
    // Per-test home; the station's files go under stations/station in it.
    System.setProperty("niagara.user.home", home.toString());
    s = new Script();
    // Starting with the licence refused leaves the database in fault.
    s.run("add / Drivers baja:Folder\nadd /Drivers Net rdb:RdbmsNetwork\nadd /Drivers/Net Db rdbHsqlDb:HsqlDatabase\n"
      + "set " + DB + " databaseName meters\nstart\n");
  }

  BHsqlDatabase db() { return (BHsqlDatabase)s.get(DB); }

  @Test
  void licenceRefusedThenOpensTableOnItsFile() throws Exception
  {
    assertTrue(db().getStatus().isFault());
    assertEquals("unlicensed: rdbHsqlDb", db().getFaultCause());
    // rdbstart starts the database behind the licence check.
    String out = s.run("rdbstart " + DB + "\nsql " + DB + " CREATE TABLE t (n INTEGER)\nsql " + DB + " INSERT INTO t VALUES (42)\nsql " + DB + " SELECT n FROM t\n");
    assertTrue(out.contains("\n42\n"), out);
    // The database files are named after databaseName, under hsqldb.
    assertTrue(Files.exists(home.resolve("stations/station/hsqldb/meters.properties")));
  }

  @Test
  void olderDatabaseFilesAreUpgradedAsTheyOpen() throws Exception
  {
    Path dir = Files.createDirectories(home.resolve("old"));
    Files.copy(Path.of("examples/rdb/legacy.properties"), dir.resolve("legacy.properties"));
    Files.copy(Path.of("examples/rdb/legacy.script"), dir.resolve("legacy.script"));
    // The copied legacy files are opened from home/old.
    s.run("set " + DB + " baseDirectory file:^old\nset " + DB + " databaseName legacy\n");
    String out = s.run("sql " + DB + " SELECT name FROM boilers\n");
    assertTrue(out.contains("B-1"), out);
    // Opening rewrites the properties file at version 2.7.
    assertTrue(Files.readString(dir.resolve("legacy.properties")).contains("version=2.7"));
  }

  @Test
  void defragAndSaveRunsAgainAfterStopAndStart() throws Exception
  {
    Path bog = home.resolve("stations/station/config.bog");
    // The database is started again after a station stop and start. The wait gives the defrag time
    // to run.
    s.run("rdbstart " + DB + "\nstop\nstart\nrdbstart " + DB + "\ninvoke " + DB + " defragAndSave\nwait 1500\n");
    // Polls up to 300 times 50 ms, 15 seconds, for the saved station file.
    for (int i = 0; i < 300 && !Files.exists(bog); i++) Thread.sleep(50);
    assertTrue(Files.exists(bog));
    // A second start must not add a second link property.
    assertEquals(1, java.util.Arrays.stream(db().getPropertiesArray()).filter(p -> p.getName().endsWith("Link")).count());
  }

  @Test
  void passwordChangeChecksOldConfirmAndStrength() throws Exception
  {
    String set = "invoke " + DB + " setHsqlPassword oldHsqlPassword=%s;newHsqlPassword=%s;confirmHsqlPassword=%s\n";
    // Refused in turn: a wrong old password, a confirmation that differs, one too short, one
    // containing a space.
    for (String bad : new String[] { String.format(set, "wrong", "Meter#2026x", "Meter#2026x"),
                                     String.format(set, "Niagara123", "Meter#2026x", "Meter#2026y"),
                                     String.format(set, "Niagara123", "short1A#", "short1A#"),
                                     String.format(set, "Niagara123", "Meter 2026x#", "Meter 2026x#") })
      assertThrows(AssertionError.class, () -> s.run(bad));
    // After the refusals, the stored password is unchanged.
    assertEquals("Niagara123", db().getPassword().getValue());

    s.run(String.format(set, "Niagara123", "Meter#2026x", "Meter#2026x"));
    try (Connection c = db().getConnection("sa", BPassword.make("Meter#2026x"));
         ResultSet rs = c.createStatement().executeQuery("CALL USER()"))
    {
      assertTrue(rs.next());
    }
    // Once changed, the old password no longer connects.
    assertThrows(RuntimeException.class, () -> db().getConnection("sa", BPassword.make("Niagara123")).close());
  }

  @Test
  void mySqlExportManagerCreatesExports() throws Exception
  {
    // The manager's New dialog makes an export named E1 in the folder.
    s.run("add / Exports driver:ArchiveFolder\nview /Exports rdbMySQL:MySQLHistoryExportManager\nanswer ok name=E1\ncommand New\n");
    assertTrue(s.get("/Exports/E1") instanceof BMySQLHistoryExport);
  }
}
