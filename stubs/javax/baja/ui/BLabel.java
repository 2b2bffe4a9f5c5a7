// Stand-in for the framework's text label widget (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLabel extends BWidget
{
  public BLabel() { this(""); }
  public BLabel(String text) { this.text = text; }
  public BLabel(String text, javax.baja.ui.enums.BHalign halign) { this(text); }
  public BLabel(javax.baja.gx.BImage image) { this(""); this.image = image; }
  public BLabel(javax.baja.gx.BImage image, String text) { this(text); this.image = image; }
  public BLabel(String text, javax.baja.gx.BFont font) { this(text); this.font = font; }
  public BLabel(javax.baja.gx.BImage image, String text, javax.baja.gx.BFont font) { this(image, text); this.font = font; }

  public javax.baja.gx.BImage getImage() { return image; }
  public void setImage(javax.baja.gx.BImage image) { this.image = image; }
  public javax.baja.gx.BFont getFont() { return font; }
  public void setFont(javax.baja.gx.BFont font) { this.font = font; }
  public void setForeground(javax.baja.gx.BBrush brush) {}
  public void setBackground(javax.baja.gx.BBrush brush) {}
  public void setHalign(javax.baja.ui.enums.BHalign a) {}
  public void setValign(javax.baja.ui.enums.BValign a) {}
  private javax.baja.gx.BImage image;
  private javax.baja.gx.BFont font = javax.baja.gx.BFont.DEFAULT;

  /** Paints the icon, then the text (what a graphics receives; nothing is shown). */
  public void paint(javax.baja.gx.Graphics g)
  {
    if (image != null && !image.encodeToString().isEmpty()) paintIcon(g, image, 0, 0);
    paintText(g, text, 0, font.getAscent());
  }
  protected void paintIcon(javax.baja.gx.Graphics g, javax.baja.gx.BImage icon, double x, double y) { g.drawImage(icon, x, y); }
  protected void paintText(javax.baja.gx.Graphics g, String s, double x, double y) { g.setFont(font); g.drawString(s, x, y); }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public String describe() { return "\"" + text + "\""; }

  private String text;

  public static final Type TYPE = Sys.loadType(BLabel.class);
  public Type getType() { return TYPE; }
}
