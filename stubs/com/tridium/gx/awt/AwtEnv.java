// Stand-in for the framework's AWT graphics environment: an AWT image made a BImage (as PNG) (com.tridium.gx.awt).
package com.tridium.gx.awt;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.baja.gx.BImage;

public class AwtEnv extends com.tridium.gx.GxEnv
{
  public BImage makeImage(java.awt.Image image, boolean cache) throws java.io.IOException
  {
    BufferedImage b = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
    b.getGraphics().drawImage(image, 0, 0, null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(b, "png", out);
    return BImage.make(out.toByteArray());
  }
  public static final AwtEnv INSTANCE = new AwtEnv();
}
