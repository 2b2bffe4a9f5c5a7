package com.tridium.provisioningNiagara;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

import station.Script;

/** The provisioning job steps run by the batch job service on a remote station, a second station process. */
class ProvisioningJobStepsTest
{
  @Test
  void setsCertificateAliasAndExportsTemplate() throws Exception
  {
    Script s = new Script();
    try
    {
      // A second station serves fox on port 20711, and the NiagaraStation points at it.
      s.run("remote start 20711 examples/provisioning-remote.station\n"
        + "add /Services N niagaraDriver:NiagaraNetwork\nadd /Services/N R niagaraDriver:NiagaraStation\n"
        + "set /Services/N/R stationName Remote1\nset /Services/N/R address 127.0.0.1\nset /Services/N/R foxPort 20711\n"
        + "add /Services B batchJob:BatchJobService\nadd /Services/B SetAlias provisioningNiagara:SetCertificateAliasJobStep\n"
        + "add /Services/B Export provisioningNiagara:ExportApplicationTemplateConfigJobStep\nset /Services/B/Export configPassword pw\n");
      assertEquals(BJobState.success, run(s, "set /Services/B/SetAlias alias server1\ninvoke /Services/B run /Services/N/R SetAlias\n"));
      // The alias clientOnly makes the step fail.
      assertEquals(BJobState.failed, run(s, "set /Services/B/SetAlias alias clientOnly\ninvoke /Services/B run /Services/N/R SetAlias\n"));
      // The template holds a password: the export is encrypted, and the good path succeeds (it never said so before).
      assertEquals(BJobState.success, run(s, "invoke /Services/B run /Services/N/R Export\n"));
      File[] files = new File(Sys.getNiagaraUserHome(), "templateCache").listFiles();
      // The file read is the last in listFiles order; its first four bytes are checked as text.
      assertEquals("ENC1", new String(Files.readAllBytes(files[files.length - 1].toPath()), 0, 4));
      // A service that cannot take the alias fails the step (it ended in success before).
      assertEquals(BJobState.failed, run(s, "remote exec 20711 remove /Services/FoxService\nset /Services/B/SetAlias alias server1\ninvoke /Services/B run /Services/N/R SetAlias\n"));
    }
    finally { s.run("remote stop 20711\n"); }
  }

  /** Runs the lines, then waits for the job they submitted to complete. */
  private static BJobState run(Script s, String lines) throws Exception
  {
    // Runs the lines, then waits up to 60 seconds for the job they submitted to complete, and
    // returns its state even if it has not.
    String out = s.run(lines);
    // The invoke prints "=> station:|slot:" and then the job's path; 17 is that prefix's length.
    BJob job = (BJob)s.get(out.substring(out.lastIndexOf("=> station:|slot:") + 17).trim());
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(50);
    return job.getJobState();
  }
}
