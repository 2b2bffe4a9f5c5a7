// Stand-in for the framework's web development mode (javax.baja.web): never on here.
package javax.baja.web;

public final class WebDev
{
  private WebDev() {}
  public static boolean isAnyWebDevEnabled() { return false; }
}
