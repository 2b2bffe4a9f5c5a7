// Stand-in for the framework's web profile setting of a user (javax.baja.web): a mix-in on the
// user naming the profile type (default the hx profile) that make() creates.
package javax.baja.web;

import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWebProfileConfig extends BStruct
{
  public static final Property typeSpec = newProperty(0, "hx:HxProfile", null);
  public String getTypeSpec() { return getString(typeSpec); }
  public void setTypeSpec(String v) { setString(typeSpec, v, null); }

  public BIWebProfile makeWebProfile() { return (BIWebProfile)make(); }
  public BObject make() { return Sys.getType(getTypeSpec()).getInstance(); }

  public static final Type TYPE = Sys.loadType(BWebProfileConfig.class);
  public Type getType() { return TYPE; }
}
