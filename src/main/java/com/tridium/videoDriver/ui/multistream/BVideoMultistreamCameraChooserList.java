package com.tridium.videoDriver.ui.multistream;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;

/**
 * BVideoMultistreamCameraChooserList is the pane inside of the VideoMultistreamCameraChooserWidget that
 * contains the draggable cameras.
 *
 */
public class BVideoMultistreamCameraChooserList
  extends BTransferWidget
{
////////////////////////////////////////////////////////////////
// Property "content"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the content.
   * Content is the pane that contains the list of cameras.
   * @see #getContent
   * @see #setContent
   */
  public static final Property content = newProperty(0, new BNullWidget(), null);

  /**
   * Get the content.
   * @see #content
   */
  public BWidget getContent() { return (BWidget)get(content); }

  /**
   * Set the content.
   * @see #content
   */
  public void setContent(BWidget v) { set(content, v, null); }

////////////////////////////////////////////////////////////////
// BType
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamCameraChooserList.class);

  /**
   * Drop targets read this prefix to tell a drag from this list apart from other transfers; the
   * camera ord string follows it directly.
   */
  public static final String DRAG_FROM_CHOOSER_LIST = "dragFromChooserList:";

////////////////////////////////////////////////////////////////
// Drawing methods
////////////////////////////////////////////////////////////////

  @Override
  public void doLayout(BWidget[] children)
  {
    BWidget w = getContent();
    w.computePreferredSize();
    // The content takes this list's full width but only its own preferred height, so it can be
    // taller or shorter than the visible area.
    w.setBounds(0, 0, getWidth(), w.getPreferredHeight());
  }

  @Override
  public void computePreferredSize()
  {
    getContent().computePreferredSize();
    // The content's preferred size must be computed before it is read, or stale values from an
    // earlier layout would be copied.
    setPreferredSize(getContent().getPreferredWidth(), getContent().getPreferredHeight());
  }

////////////////////////////////////////////////////////////////
// BTransferWidget
////////////////////////////////////////////////////////////////

  public TransferEnvelope getTransferData()
    throws Exception
  {
    // This list is only a drag source through startDrag, so generic transfer requests are refused
    // here and below.
    throw new UnsupportedOperationException();
  }

//////////////////////////////////////////////////////////////////
// Transfer inserting
//////////////////////////////////////////////////////////////////

  public CommandArtifact insertTransferData(TransferContext cx)
    throws Exception
  {
    // Nothing can be dropped onto the chooser list.
    throw new UnsupportedOperationException();
  }

//////////////////////////////////////////////////////////////////
// Transfer removing
//////////////////////////////////////////////////////////////////

  public CommandArtifact removeTransferData(TransferContext cx)
    throws Exception
  {
    // Dragging a camera out never removes it from the list.
    throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// Callbacks from BVideoMultistreamDragAndDropCamera
////////////////////////////////////////////////////////////////

  /**
   * Indicates the start of a drag.  The transfer data is the
   * DRAG_FROM_CHOOSER_LIST prefix followed by the dragged camera's ord.
   */
  public void mouseDragStarted(BMouseEvent event, BVideoMultistreamDragAndDropCamera dragDropCamera)
  {
    // Example of the transfer text: the prefix followed by the ord's string form. The renderer
    // shows the label's image and text under the cursor.
    startDrag(
        event,
        TransferEnvelope.make(DRAG_FROM_CHOOSER_LIST + dragDropCamera.getCameraOrd().toString()), 
        new SimpleDragRenderer(dragDropCamera.getImage(), dragDropCamera.getText()));
  }

}
