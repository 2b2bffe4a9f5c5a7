// Stand-in for the framework's station: the root component whose "Services" child holds the
// services (javax.baja.sys).
package javax.baja.sys;

public class BStation extends BComponent
{
  public static final Property stationName = newProperty(0, "station", null);
  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }

  public BComponent getServices() { return (BComponent)get("Services"); }

  boolean isMountedRoot() { return true; }

  public static final Type TYPE = Sys.loadType(BStation.class);
  public Type getType() { return TYPE; }
}
