// Stand-in for the framework's top-level window of a widget: its title, opened and closed
// (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFrame extends BWidget
{
  public BFrame() {}
  public BFrame(BWidget content) { setContent(content); }
  public void setContent(BWidget content) { if (get("content") == null) add("content", content); else set("content", content); }
  public void setTitle(String title) { this.title = title; }
  public String getTitle() { return title; }
  /**
   * Window calls below do nothing here, unlike the framework's frame.
   */
  public void setIconImage(javax.baja.gx.BImage icon) {}
  public void setScreenSizeToPreferredSize() {}
  public void setBoundsCenteredOnScreen() {}
  public void toFront() {}
  public void setDefaultButton(BButton button) {}
  /** Opens the frame on the screen (the last one opened is kept for the station start to show). */
  public void open() { opened = this; }
  public void close() { if (opened == this) opened = null; }
  public static BFrame getOpened() { return opened; }
  private static volatile BFrame opened;
  private String title = "";

  public static final Type TYPE = Sys.loadType(BFrame.class);
  public Type getType() { return TYPE; }
}
