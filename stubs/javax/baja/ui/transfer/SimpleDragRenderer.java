// Stand-in for the framework's drag painter of an image and text (javax.baja.ui.transfer).
package javax.baja.ui.transfer;

import javax.baja.gx.BImage;

public class SimpleDragRenderer implements DragRenderer
{
  /**
   * The image is ignored in this stub, unlike the framework's renderer, which paints it.
   */
  public SimpleDragRenderer(BImage image, String text) { this.text = text; }
  public String toString() { return text; }
  private final String text;
}
