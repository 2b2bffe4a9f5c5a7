package com.tridium.export.rpc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import station.Script;

/** The exporter calls as the browser makes them through the box transport. */
class ExporterRpcTest
{
  @Test
  void exportToFileAppliesTheExporterOptions(@TempDir Path dir) throws Exception
  {
    Script s = new Script();
    // The delimiter option goes as encoded JSON: a baja:String whose value is ";". The file's one
    // line therefore reads name;Boiler.
    String out = s.run("add / M baja:Folder\nadd /M name baja:String\nset /M name Boiler\n"
      + "rpc export:ExporterRpc getExportersForOrd station:|slot:/M\n"
      + "rpc export:ExporterRpc exportToFile station:|slot:/M file:" + dir + "/m.csv file:ComponentToCsv {'delimiter':'{\\'t\\':\\'baja:String\\',\\'v\\':\\';\\'}'}\n");
    assertTrue(out.contains("\"typeSpec\":\"file:ComponentToCsv\""), out);
    assertEquals("name;Boiler\n", Files.readString(dir.resolve("m.csv")));
  }
}
