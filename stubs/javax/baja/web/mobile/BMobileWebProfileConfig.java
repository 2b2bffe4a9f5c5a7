// Stand-in for the framework's mobile web profile setting of a user (javax.baja.web.mobile).
package javax.baja.web.mobile;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebProfileConfig;

public class BMobileWebProfileConfig extends BWebProfileConfig
{
  public static final Type TYPE = Sys.loadType(BMobileWebProfileConfig.class);
  public Type getType() { return TYPE; }
}
