// Stand-in for the framework's image: only its ord is kept; nothing is loaded or drawn (javax.baja.gx).
package javax.baja.gx;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage extends BSimple
{
  public static BImage make(String ord) { return new BImage(ord); }
  public static BImage make(javax.baja.naming.BOrd ord) { return new BImage(ord.toString()); }
  public static BImage make(javax.baja.sys.BIcon icon) { return icon == null ? NULL : new BImage(icon.getOrd().toString()); }
  /** An image of layered ords (an icon with its badges). */
  public static BImage make(javax.baja.naming.BOrdList ords) { return new BImage(ords.encodeToString()); }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
  /**
   * Gives this same image in this stub, while the framework's image gives a greyed copy for the
   * disabled state.
   */
  public BImage getDisabledImage() { return this; }
  /** The image's ords (layers). */
  public javax.baja.naming.BOrdList getOrdList() { return ord.isEmpty() ? javax.baja.naming.BOrdList.NULL : (javax.baja.naming.BOrdList)javax.baja.naming.BOrdList.NULL.decodeFromString(ord); }
  /** Loads the size (kept as made here). */
  public void syncDimensions() {}
  public boolean isNull() { return ord.isEmpty(); }
  /** An image decoded from its bytes (JPEG, PNG, GIF): its size is kept, its pixels are not. */
  public static BImage make(byte[] data)
  {
    try
    {
      java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data));
      if (img == null) throw new IllegalArgumentException("Not an image");
      BImage b = new BImage("bytes:" + data.length);
      b.width = img.getWidth();
      b.height = img.getHeight();
      return b;
    }
    catch (java.io.IOException e) { throw new IllegalArgumentException(e); }
  }
  private double width = 16, height = 16;
  private BImage(String ord) { this.ord = ord; }

  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord); }
  public int hashCode() { return ord.hashCode(); }

  private final String ord;
  public static final BImage NULL = new BImage("");
  public static final BImage DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BImage.class);
  public Type getType() { return TYPE; }
}
