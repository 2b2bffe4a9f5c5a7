// Stand-in for the framework's mouse cursors (javax.baja.ui).
package javax.baja.ui;

public final class MouseCursor
{
  private MouseCursor(String name) { this.name = name; }
  public String toString() { return name; }
  private final String name;

  public static final MouseCursor normal = new MouseCursor("normal");
  public static final MouseCursor hand = new MouseCursor("hand");
  public static final MouseCursor openHand = new MouseCursor("openHand");
  public static final MouseCursor grabHand = new MouseCursor("grabHand");
}
