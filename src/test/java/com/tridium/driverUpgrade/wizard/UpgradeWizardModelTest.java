package com.tridium.driverUpgrade.wizard;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import station.Script;

/** The Driver Upgrade wizard against a remote station process and its platform daemon. */
class UpgradeWizardModelTest
{
  @Test
  void connectRefusedWithoutLicenceThenBacksUpBehindIt() throws Exception
  {
    // The station runs on port 20761 and is started inside the try, so the finally stops it even
    // when an assertion fails.
    Script s = new Script();
    try
    {
      String out = run(s, "remote start 20761 examples/driverUpgrade-remote.station\nupgrade open\nenter HostOrdFE 127.0.0.1\nupgrade next\n"
        + "enter widget1/CnxConfigPane/port 20752\nenter widget2/CnxConfigPane/port 20761\nupgrade next\n"
        + "enter widget1/CredentialsEditor/username platform\nenter widget2/CredentialsEditor/username admin\nupgrade next\nupgrade next\n");
      // Without the licence the wizard stays on the connect step. The dialog is the last output
      // before the step and its content are printed again.
      assertTrue(out.endsWith("dialog \"Licence\": The host holds no valid security licence (entSecurity and intrusion, version 3.6 or later, for its host id).\n"
        + "step connect [ Back Next ]\n" + out.substring(out.lastIndexOf("  content (driverUpgrade:ConnectStep)"))), out);
      // Going behind the refusal reaches the backup step. A file name with a folder in it keeps
      // the wizard there.
      out = run(s, "upgrade behind\nenter filename a/b.dist\nupgrade next\n");
      assertTrue(out.contains("step backup [ Back Next ]\n  content"), out);
      // ".." is refused too, with a label asking for a name without folders.
      out = run(s, "enter filename ..\nupgrade next\n");
      assertTrue(out.contains("step backup [ Back Next ]\n  content") && out.contains("refusal (bajaui:Label) \"Enter a file name without folders"), out);
      out = run(s, "enter filename t.dist\nupgrade next\nupgrade next\nupgrade next\nupgrade finish\n");
      assertTrue(out.contains("Label1 (bajaui:Label) \"/Drivers/MbusNetwork (mbus:MbusNetwork)\""), out);
      // The backup goes under backups/ with the file name given, and it holds the station's
      // config.bog.
      assertTrue(out.contains("finished\nbackup file:^backups/t.dist:\n  Plant2/config.bog "), out);
    }
    finally { s.run("remote stop 20761\n"); }
  }

  /** The workbench's lines of a run, without the remote station's own, which come in on a thread of their own. */
  private static String run(Script s, String script) throws Exception
  {
    // The remote station's lines arrive on their own thread and can land anywhere in the output.
    // Dropping them keeps the endsWith check above stable.
    return s.run(script).replaceAll("(?m)^  \\[remote \\d+\\] .*\n", "");
  }
}
