// Stand-in for the framework's station save job (com.tridium.sys.station): each database of the
// station issues its checkpoint, then the station is written as a bog file to
// <station home>/config.bog.
package com.tridium.sys.station;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;

import javax.baja.io.ValueDocEncoder;
import javax.baja.job.BJob;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.*;

public class BStationSaveJob extends BJob
{
  public void doRun(Context cx)
  {
    try { save(); }
    catch (Exception e) { throw new BajaRuntimeException(e); }
  }

  void save() throws Exception
  {
    BStation station = Sys.getStation();
    for (BRdbms db : databases(station, new java.util.ArrayList<>()))
      if (db.isRunning() && !db.isFault())
        try (Connection con = db.getConnection()) { db.getRdbmsContext().issueCheckpoint(con); }
    File f = new File(Sys.getStationHome(), "config.bog");
    f.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(f);
         ValueDocEncoder enc = new ValueDocEncoder(new ValueDocEncoder.BogEncoderPlugin(out, null), null))
    {
      enc.encode(station);
    }
    Sys.log.message("station saved: " + f);
  }

  private static java.util.List<BRdbms> databases(BComponent c, java.util.List<BRdbms> out)
  {
    for (BComponent k : c.getChildComponents())
      if (k instanceof BRdbms) out.add((BRdbms)k);
      else databases(k, out);
    return out;
  }

  public static final Type TYPE = Sys.loadType(BStationSaveJob.class);
  public Type getType() { return TYPE; }
}
