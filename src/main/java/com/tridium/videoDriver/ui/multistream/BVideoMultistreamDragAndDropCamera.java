package com.tridium.videoDriver.ui.multistream;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;

/**
 * BVideoMultistreamDragAndDropCamera is the label for a camera in the VideoMultistreamCameraChooserWidget.
 *
 */
public class BVideoMultistreamDragAndDropCamera
  extends BLabel
{
////////////////////////////////////////////////////////////////
// Property "cameraOrd"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the ord.
   * The ord identifies a camera object. We use it as the drag event transfer data.
   * @see #getCameraOrd
   * @see #setCameraOrd
   */
  public static final Property cameraOrd = newProperty(0, BOrd.NULL, null);

  /**
   * Get the ord.
   * @see #cameraOrd
   */
  public BOrd getCameraOrd() { return (BOrd)get(cameraOrd); }

  /**
   * Set the ord.
   * @see #cameraOrd
   */
  public void setCameraOrd(BOrd v) { set(cameraOrd, v, null); }

////////////////////////////////////////////////////////////////
// Property "background"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the background.
   * Fully transparent by default, so what is beneath the camera names stays visible.
   *
   * @see #getBackground
   * @see #setBackground
   */
  public static final Property background = newProperty(0, BBrush.makeSolid(BColor.make(0, 0, 0, 0)), null);

  /**
   * Get the background.
   * @see #background
   */
  public BBrush getBackground() { return (BBrush) get(background); }

  /**
   * Set the background.
   * @see #background
   */
  public void setBackground(BBrush v) { set(background, v, null); }

////////////////////////////////////////////////////////////////
// BType
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamDragAndDropCamera.class);

  public BVideoMultistreamDragAndDropCamera() {}

  /**
   * A read-only label neither highlights on hover nor starts a drag, and only sets the open-hand
   * cursor when it is not read-only.
   */
  public BVideoMultistreamDragAndDropCamera(boolean isReadOnly) { this.isReadOnly = isReadOnly; }

  public void setVideoCameraChooserList(BVideoMultistreamCameraChooserList cameraChooserList)
  {
    this.cameraChooserList = cameraChooserList;
  }

  @Override
  public void paint(Graphics g)
  {
    // mouseOver is also set for read-only labels, so the read-only check here is what keeps them
    // from highlighting.
    if (isMouseOver() && !isReadOnly) 
    {
      g.setBrush(HALF_TRANSPARENT_LIGHT_BLUE);
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    else
    {
      // Fill with the background property.
      g.setBrush(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());  
    }
    // Show the text
    super.paint(g);
  }

  public boolean isMouseOver()
  {
    return mouseOver;
  }

  /**
   * We need to unconditionally receive input events.
   */
  public boolean receiveInputEvents()
  {
    return true;
  }

  public void mouseEntered(BMouseEvent event)
  {
    BWidgetShell sh = getShell();
    if (sh != null && !isReadOnly)
    {
      sh.showStatus(getText());
      setMouseCursor(MouseCursor.openHand);
    }
    // Hover state is recorded even without a shell, so painting still reflects it.
    mouseOver = true;
    repaint();
  }

  public void mouseExited(BMouseEvent event)
  {
    BWidgetShell sh = getShell();
    // Status text is cleared and the cursor reset on exit, whether or not the label is read-only.
    if (sh != null) sh.showStatus(null);
    mouseOver = false;
    setMouseCursor(MouseCursor.normal);
    repaint();
  }

  public void mouseDragStarted(BMouseEvent event)
  {
    // cameraChooserList must have been set through setVideoCameraChooserList before a drag on an
    // editable label starts.
    if (!isReadOnly)
    {
      cameraChooserList.mouseDragStarted(event, this);
    }
  }

  private boolean mouseOver = false;
  private boolean isReadOnly;
  protected BVideoMultistreamCameraChooserList cameraChooserList;
  /**
   * An alpha of 128 out of 255 gives roughly half transparency, so the label text and the
   * background stay visible under the hover highlight.
   */
  public static BBrush HALF_TRANSPARENT_LIGHT_BLUE = BBrush.makeSolid(
      BColor.make(BColor.lightBlue.getRed(),
          BColor.lightBlue.getGreen(),
          BColor.lightBlue.getBlue(),
          128));

}
