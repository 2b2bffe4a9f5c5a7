// Stand-in for the framework's value converter of a conversion link (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BConverter extends BStruct
{
  public abstract BObject convert(BObject from, BObject to, Context cx);
  public static final Type TYPE = Sys.loadType(BConverter.class);
  public Type getType() { return TYPE; }
}
