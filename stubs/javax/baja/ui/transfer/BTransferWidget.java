// Stand-in for the framework's widget that takes part in drag and drop and copy/paste; a drag started here is kept until a widget takes the drop (javax.baja.ui.transfer).
package javax.baja.ui.transfer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;

public class BTransferWidget extends BWidget
{
  /** Starts a drag of the envelope: it stays in hand until dropped. */
  public void startDrag(BMouseEvent event, TransferEnvelope envelope, DragRenderer renderer) { dragging = new TransferContext(this, envelope); }
  /**
   * The event and renderer are ignored in this stub, so nothing is painted while dragging.
   */
  public void startDrag(BMouseEvent event, TransferContext context, DragRenderer renderer) { dragging = context; }
  /** The drag in hand, or null. */
  public static TransferContext getDragging() { return dragging; }
  public static void clearDragging() { dragging = null; }
  private static TransferContext dragging;

  public TransferEnvelope getTransferData() throws Exception { return null; }
  public CommandArtifact insertTransferData(TransferContext cx) throws Exception { return null; }
  public CommandArtifact removeTransferData(TransferContext cx) throws Exception { return null; }
  public int dragOver(TransferContext cx) { return 0; }
  public void dragEnter(TransferContext cx) {}
  public void dragExit(TransferContext cx) {}
  public CommandArtifact drop(TransferContext cx) throws Exception { return null; }
  public static final Type TYPE = Sys.loadType(BTransferWidget.class);
  public Type getType() { return TYPE; }
}
