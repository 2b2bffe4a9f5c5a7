// Stand-in for the framework's space of a station's components (javax.baja.sys).
package javax.baja.sys;

public class BComponentSpace
{
  /** Brings the space up to date with the station: the one station here is always current. */
  public void sync() {}
}
