// Stand-in for the framework's text label widget (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLabel extends BWidget
{
  // What a px file sets on a label.
  public static final javax.baja.sys.Property text = newProperty(0, "", null);
  public static final javax.baja.sys.Property font = newProperty(0, javax.baja.gx.BFont.DEFAULT, null);
  public static final javax.baja.sys.Property foreground = newProperty(0, javax.baja.gx.BBrush.DEFAULT, null);
  public static final javax.baja.sys.Property halign = newProperty(0, javax.baja.ui.enums.BHalign.center, null);
  public static final javax.baja.sys.Property valign = newProperty(0, javax.baja.ui.enums.BValign.center, null);
  public BLabel() { this(""); }
  public BLabel(String text) { setString(BLabel.text, text == null ? "" : text, null); }
  /**
   * The alignment argument is ignored here, so the label stays centred, unlike the framework's
   * label, which takes its halign from it.
   */
  public BLabel(String text, javax.baja.ui.enums.BHalign halign) { this(text); }
  public BLabel(javax.baja.gx.BImage image) { this(""); this.image = image; }
  public BLabel(javax.baja.gx.BImage image, String text) { this(text); this.image = image; }
  public BLabel(String text, javax.baja.gx.BFont font) { this(text); setFont(font); }
  public BLabel(javax.baja.gx.BImage image, String text, javax.baja.gx.BFont font) { this(image, text); setFont(font); }

  public javax.baja.gx.BImage getImage() { return image == null ? javax.baja.gx.BImage.NULL : image; }
  public void setImage(javax.baja.gx.BImage image) { this.image = image; }
  public javax.baja.gx.BFont getFont() { return (javax.baja.gx.BFont)get(font); }
  public void setFont(javax.baja.gx.BFont font) { set(BLabel.font, font, null); }
  public javax.baja.gx.BBrush getForeground() { return (javax.baja.gx.BBrush)get(foreground); }
  public void setForeground(javax.baja.gx.BBrush brush) { set(foreground, brush, null); }
  public javax.baja.gx.BBrush getBackground() { return labelBackground; }
  public void setBackground(javax.baja.gx.BBrush brush) { labelBackground = brush; }
  private javax.baja.gx.BBrush labelBackground = javax.baja.gx.BBrush.NULL;
  public javax.baja.ui.enums.BHalign getHalign() { return (javax.baja.ui.enums.BHalign)get(halign); }
  public void setHalign(javax.baja.ui.enums.BHalign a) { set(halign, a, null); }
  public javax.baja.ui.enums.BValign getValign() { return (javax.baja.ui.enums.BValign)get(valign); }
  public void setValign(javax.baja.ui.enums.BValign a) { set(valign, a, null); }
  // Icon beside the text (its side, the gap), wrapping and blinking: the framework's defaults.
  public javax.baja.ui.enums.BAlign getTextToIconAlign() { return javax.baja.ui.enums.BAlign.left; }
  public double getTextIconGap() { return 4; }
  public boolean getWordWrapEnabled() { return false; }
  public boolean getBlink() { return false; }
  private javax.baja.gx.BImage image;

  /** Where the icon and the text sit: the icon at the left, the text after it, one line, no alignment offset. */
  public Layout getLabelLayout() { return new Layout(); }
  public class Layout
  {
    public javax.baja.gx.RectGeom getImageGeom() { return new javax.baja.gx.RectGeom(0, 0, getImage().isNull() ? 0 : getImage().getWidth(), getImage().isNull() ? 0 : getImage().getHeight()); }
    public javax.baja.gx.RectGeom getTextGeom()
    {
      double x = getImage().isNull() ? 0 : getImage().getWidth() + getTextIconGap();
      return new javax.baja.gx.RectGeom(x, getFont().getAscent(), getFont().width(getText()), getLineHeight());
    }
    public javax.baja.gx.Point getAlignmentOffsets() { return new javax.baja.gx.Point(0, 0); }
    public double getLineHeight() { return getFont().getHeight(); }
    public javax.baja.gx.BFont getLayoutFont() { return getFont(); }
    public boolean requiresMultipleLines() { return false; }
  }

  /** Paints the icon, then the text (what a graphics receives; nothing is shown). */
  public void paint(javax.baja.gx.Graphics g)
  {
    if (image != null && !image.encodeToString().isEmpty()) paintIcon(g, image, 0, 0);
    paintText(g, getText(), 0, getFont().getAscent());
  }
  protected void paintIcon(javax.baja.gx.Graphics g, javax.baja.gx.BImage icon, double x, double y) { g.drawImage(icon, x, y); }
  protected void paintText(javax.baja.gx.Graphics g, String s, double x, double y) { g.setFont(getFont()); g.drawString(s, x, y); }

  public String getText() { return getString(text); }
  public void setText(String text) { setString(BLabel.text, text == null ? "" : text, null); }
  public String describe() { return "\"" + getText() + "\""; }

  public static final Type TYPE = Sys.loadType(BLabel.class);
  public Type getType() { return TYPE; }
}
