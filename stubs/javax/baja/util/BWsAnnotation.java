// Stand-in for the framework's wire sheet annotation (position of a component on the wire sheet) (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWsAnnotation extends BStruct
{
  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);
  public Type getType() { return TYPE; }
}
