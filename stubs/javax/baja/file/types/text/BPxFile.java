// Stand-in for the framework's px file (javax.baja.file.types.text): a ".px" file of the station's file space.
package javax.baja.file.types.text;

import java.io.File;

import javax.baja.file.BLocalFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxFile extends BLocalFile
{
  public BPxFile(File f, BOrd ord) { super(f); this.ord = ord; }

  public BOrd getAbsoluteOrd() { return ord; }
  private final BOrd ord;

  public static final Type TYPE = Sys.loadType(BPxFile.class);
  public Type getType() { return TYPE; }
}
