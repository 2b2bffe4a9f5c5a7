/*
 * Renders a read-only label as HTML, then writes script and style updates that lay it out. When
 * UxLabelUtil.hasLegacyLabel is false, every entry point hands the whole job to UxLabelUtil.
 * Otherwise write emits empty placeholder elements whose ids are scoped by op: background,
 * background image, border table, image anchor, and a text anchor with left, text and right spans.
 * update later fills those elements by the same scoped ids, so the id names used in write,
 * writeLabelText and update must stay in step. Positions come from the label's layout geometry, or
 * the image is floated into a side span when text sits beside it.
 */
package com.tridium.hx.px;

import com.tridium.hx.px.ux.UxLabelUtil;
import com.tridium.ui.theme.Theme;

import java.io.IOException;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.RectGeom;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;

/**
 * A static (read-only) text label.
 *
 */
public class BHxPxLabel
  extends BHxPxWidget
{

  public static final BHxPxLabel INSTANCE = new BHxPxLabel();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxLabel.class);

  protected BHxPxLabel()
  {
  }

  /**
   * Overflow must be visible only on the non-legacy path; the legacy path positions its parts
   * absolutely inside the widget.
   */
  public boolean needsOverflowVisible(HxOp op)
  {
      return !UxLabelUtil.hasLegacyLabel(op);
  }

  public void write(HxOp op)
    throws Exception
  {
    if (!UxLabelUtil.hasLegacyLabel(op))
    {
      UxLabelUtil.write(op);
      return;
    }

    HtmlWriter out = op.getHtmlWriter();

    // These placeholders start empty; update fills them by the scoped ids "background",
    // "backgroundImage" and "border".
    out.w("<div ").attr("id", op.scope("background")).
          attr("class", "hxpx-background").w(">");
    out.w("</div>");

    out.w("<div ").attr("id", op.scope("backgroundImage")).
          attr("class", "hxpx-background-image").w(">");
    out.w("</div>");

    out.w("<table ").attr("id", op.scope("border")).
      attr("class", "hxpx-border").w(">");
    out.w("</table>");

    out.w("<a ").attr("id", op.scope("aImage")).w(">");

    // The image anchor starts with a hidden spacer image, and update later swaps in the real image
    // or keeps the spacer hidden.
    HxUtil.makeImageJS(BImage.make(BOrd.make("module://hx/com/tridium/hx/images/spacer.gif")),
      "style='border: 0px; display: none;'", op);

    out.w("</a>");

    // Kept as a separate protected step so a subclass can replace the text markup while keeping
    // the background and image scaffolding.
    writeLabelText(op);

    String quote = HxUtil.getOuterQuote(op);
    // The label path is wrapped in the quote character that getOuterQuote returns, so the onload
    // call is a valid string argument.
    op.addOnload("px.activeFix(" + quote + op.getPath() + quote + ");");
  }

  protected void writeLabelText(HxOp op)
    throws java.io.IOException
  {
    if (!UxLabelUtil.hasLegacyLabel(op))
    {
      UxLabelUtil.writeLabelText(op);
      return;
    }

    HtmlWriter out = op.getHtmlWriter();

    // The left and right spans float so that update can move the image anchor into one of them
    // when the image sits beside the text.
    out.w("<a ").attr("id", op.scope("aText")).w(">");
    out.w("<span ").attr("id", op.scope("left")).attr("style", "float: left").w(">");
    out.w("</span>");
    out.w("<span ").attr("id", op.scope("text")).attr("class", "ux-select-none").w(">");
    out.w("</span>");
    out.w("<span ").attr("id", op.scope("right")).attr("style", "float: right").w(">");
    out.w("</span>");
    out.w("</a>");
  }

  public void update(int width, int height, boolean forcedUpdate, HxOp op)
    throws Exception
  {
    if (!UxLabelUtil.hasLegacyLabel(op))
    {
      UxLabelUtil.update(width, height, op);
      return;
    }

    // The cast assumes the op targets a BLabel; all geometry below comes from its current layout.
    BLabel label = (BLabel)op.get();
    BLabel.Layout labelLayout = label.getLabelLayout();
    RectGeom iGeom = labelLayout.getImageGeom();
    RectGeom tGeom = labelLayout.getTextGeom();

    HtmlWriter out = op.getHtmlWriter();

    PropertiesCollection style = new PropertiesCollection.Styles();

    PropertiesCollection spanStyle = new PropertiesCollection.Styles();
    PropertiesCollection spanProperties = new PropertiesCollection.Properties();

    PropertiesCollection anchorStyle = new PropertiesCollection.Styles();
    PropertiesCollection imgAnchorStyle = new PropertiesCollection.Styles();
    PropertiesCollection properties = new PropertiesCollection.Properties();
    PropertiesCollection backgroundStyle = new PropertiesCollection.Styles();
    PropertiesCollection textIconAlignStyle = new PropertiesCollection.Styles();
    PropertiesCollection textAlignProperties = new PropertiesCollection.Styles();
    PropertiesCollection floatStyle = new PropertiesCollection.Styles();

    properties.append("className", "hxpx-label");

    boolean floatImage = false;
    // Non-empty text with both text-to-icon align and halign set to right moves the image into the
    // left span, spaced by the gap; a gap of 4 gives "padding-right: 4px".
    if (!label.getText().isEmpty() && label.getTextToIconAlign().equals(BAlign.right) && label.getHalign().equals(BHalign.right))
    {
      floatImage = true;
      out.w("px.move('").w(op.scope("aImage")).w("','").w(op.scope("left")).w("');");
      floatStyle.add("padding-right", label.getTextIconGap()+"px");
      floatStyle.write(op.scope("left"), op);
    }
    else if (!label.getText().isEmpty() && ((label.getTextToIconAlign().equals(BAlign.left) &&
       label.getHalign().equals(BHalign.center)) || (label.getTextToIconAlign().equals(BAlign.left) &&
       label.getHalign().equals(BHalign.left))))
    {
      // The left/center or left/left case mirrors the branch above: the image goes into the right
      // span, padded on its left.
      floatImage = true;
      out.w("px.move('").w(op.scope("aImage")).w("','").w(op.scope("right")).w("');");
      floatStyle.add("padding-left", label.getTextIconGap()+"px");
      floatStyle.write(op.scope("right"), op);
    }
    else
    {
      // If the image is not floated, it is placed absolutely at the image geometry x plus the
      // alignment offset, truncated to an int.
      imgAnchorStyle.add("left",(int)(iGeom.x()+labelLayout.getAlignmentOffsets().x())+"px");
    }

    // A floated image flows inside its span, so it only gets top and absolute positioning when it
    // is not floated.
    if (!floatImage)
    {
      imgAnchorStyle.add("top",iGeom.y()+labelLayout.getAlignmentOffsets().y()+"px");
      imgAnchorStyle.add("position","absolute");
    }

    // The text anchor's top is the text y, plus the offset y, minus the line height, plus the font
    // descent; for y 20, offset 0, line height 16 and descent 4, this gives 8px.
    double spanTop = tGeom.y()+labelLayout.getAlignmentOffsets().y()-labelLayout.getLineHeight()+labelLayout.getLayoutFont().getDescent();
    anchorStyle.add("top",spanTop + "px");

    if (!label.getHalign().equals(BHalign.right))
    {
      anchorStyle.add("left", tGeom.x()+labelLayout.getAlignmentOffsets().x()+"px");
    }
    else
    {
      // Right-aligned text is anchored from the right edge; for width 100, text width 40 at x 50
      // and offset 0, this gives right 10px.
      anchorStyle.add("right", label.getWidth() - (tGeom.width()+tGeom.x()+labelLayout.getAlignmentOffsets().x()) + "px");
    }
    anchorStyle.add("position", "absolute");

    BAlign textIconAlign = label.getTextToIconAlign();

    spanProperties.add("innerHTML",label.getText());

    // Only the first ord in the image's list is used; an empty list leaves BOrd.NULL, so the
    // spacer stays hidden.
    BOrd image = BOrd.NULL;
    if (label.getImage().getOrdList().size() != 0)
    {
      image = label.getImage().getOrdList().get(0);
    }

    if (image.isNull())
    {
      HxUtil.changeImageJS(op.scope("aImage"), BImage.make(BOrd.make("module://hx/com/tridium/hx/images/spacer.gif")), "style='display:none;'", op);
    }
    else
    {
      HxUtil.changeImageJS(op.scope("aImage"), BImage.make(image), "style='display:block;'", op);
    }

    BBrush foreground = label.getForeground();
    // A disabled label takes the theme's disabled text brush instead of its foreground, and gets
    // the pxDisabled class.
    if (!label.getEnabled())
    {
      foreground = Theme.label().getTextDisabled(label);
      properties.append("className", "pxDisabled");
    }

    BFont font = label.getFont();
    HxUtil.makeFont(foreground, font, spanStyle, properties, label.getWordWrapEnabled(), op);

    // A label that is its BBorderPane's own label gets a solid white brush as the second
    // background argument, where other labels pass null.
    if((label.getParentWidget() instanceof BBorderPane) &&
       label == ((BBorderPane)label.getParentWidget()).getLabel())
    {
      HxUtil.makeBackground(label.getBackground(), BBrush.makeSolid(BColor.white),
                            backgroundStyle, op);
    }
    else
    {
      HxUtil.makeBackground(label.getBackground(), null, backgroundStyle, op);
    }
    HxUtil.makeAlignment(label.getHalign(), label.getValign(), style);
    HxUtil.makeAlignment(label.getHalign(), label.getValign(), textAlignProperties);
    // The text-to-icon style carries only vertical alignment, is skipped for center, and is
    // written to the element scoped by the align tag.
    if (!textIconAlign.equals(BAlign.center)) HxUtil.makeAlignment(null, label.getValign(), textIconAlignStyle);

    style.add("cursor", "default");

    //Toggle blinking.
    out.w("px.toggleBlink([document.getElementById('" + op.getPath() + "')], "+(label.getBlink() && HxUtil.isWidgetEffectivelyVisible(label, width, height))+");");

    // All collections are written only after they are fully built; each write targets a
    // placeholder created by write or writeLabelText.
    properties.write(op);
    spanStyle.write(op.scope("text"),op);
    spanProperties.write(op.scope("text"), op);
    style.write(op);

    imgAnchorStyle.write(op.scope("aImage"), op);
    anchorStyle.write(op.scope("aText"), op);
    backgroundStyle.write(op.scope("background"), op);
    textIconAlignStyle.write(op.scope(textIconAlign.getTag()), op);
    textAlignProperties.write(op.scope("center"), op);
  }
}
