/*
 * Renders a label widget as HTML and updates it with the label's text, font, alignment, image and
 * blink state. write emits a content div holding an image span (initially a hidden spacer image)
 * and an empty text span. update fills these through the scoped ids "label-col", "label-image" and
 * "label-text", plus a root scope chosen by the caller. Private switch helpers map the label's
 * halign, valign and text-to-icon tags to flexbox and text-align values. The button and
 * radio-button utilities reuse write and the six-argument update for their embedded labels, and
 * hasLegacyLabel lets a view-query parameter override a system property.
 */
package com.tridium.hx.px.ux;

import com.tridium.ui.theme.Theme;
import com.tridium.web.WebUtil;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.ViewQuery;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BBorderPane;

/**
 *  Label specific encoding methods.
 */
public final class UxLabelUtil {
  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////

  private UxLabelUtil() {}

  ///////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////

  /**
   *  write
   */
  public static void write(HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();

    op.addStyleSheet(BOrd.make("module://bajaui/rc/bajaui.css"));

    out.w("<div ").attr("id",op.scope("label-col")).attr(" class", "ux-Label-content").w(">");

    // Starts hidden; update shows it only when the label has an image that is not drawn as a
    // centered background.
    out.w("<span ").attr("id",op.scope("label-image")).attr(" class","-t-Label-image")
            .attr(" style", "display: none;").w(">");
    HxUtil.makeImageJS(BImage.make(BOrd.make("module://hx/com/tridium/hx/images/spacer.gif")),
            "style='border: 0px; display: none;'", op);
    out.w("</span>");

    // The text span is left empty here; update sets its content through innerHTML.
    writeLabelText(op);

    out.w("</div>");
  }

  public static void writeLabelText(HxOp op) throws IOException
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<span ").attr("id",op.scope("label-text")).attr(" class","-t-Label-text").w(">");
    out.w("</span>");
  }


  /**
   *  update
   */
  public static void update(int width, int height, HxOp op)
    throws Exception
  {
    // Single-scope form: the op's own path is the root, and the root background is applied.
    update(width, height, op.getPath(), true, op);
  }


  /**
   *  update root with current base-scope.
   *  @param applyBackground whether or not the root will apply a background color
   */
  public static void update(int width, int height, String rootScope,
                            boolean applyBackground, HxOp op)
    throws Exception
  {
    // Passes null padding, which skips the margin step near the end of update.
    update(width, height, rootScope, applyBackground, null, op);
  }


  /**
   *  update root with current base-scope.
   *  @param applyBackground whether or not the root will apply a background color
   *  @param padding padding insets to apply to root div
   */
  public static void update(int width, int height, String rootScope, boolean applyBackground,
                            BInsets padding, HxOp op)
    throws Exception
  {
    PropertiesCollection properties = new PropertiesCollection.Properties();
    PropertiesCollection rootStyle = new PropertiesCollection.Styles();
    PropertiesCollection divStyle = new PropertiesCollection.Styles();
    PropertiesCollection divProperties = new PropertiesCollection.Properties();
    PropertiesCollection textStyle = new PropertiesCollection.Styles();
    PropertiesCollection textProperties = new PropertiesCollection.Properties();
    PropertiesCollection imgStyle = new PropertiesCollection.Styles();

    BLabel label = (BLabel)op.get();

    // The text is escaped before it is set as innerHTML, so a label reading "a<b" shows those
    // characters instead of being parsed as markup.
    textProperties.add("innerHTML", escapeHtml(label.getText()));

    // For example, halign "right" and valign "top" give justifyContent "flex-end" and alignItems
    // "flex-start"; tags the helpers do not know give an empty string.
    rootStyle.add("justifyContent",  toHAlign(label.getHalign().getTag()));
    rootStyle.add("alignItems",   toVAlign(label.getValign().getTag()));
    divStyle.add("flexDirection",  toFlexDirection(label.getTextToIconAlign().getTag()));
    textStyle.add("textAlign",   toHAlignForText(label.getHalign().getTag()));

    BFont font = label.getFont();
    BBrush foreground = label.getForeground();
    // A disabled label swaps to the theme's disabled text brush and gains the bajaux-disabled
    // class.
    if (!label.getEnabled())
    {
      foreground = Theme.label().getTextDisabled(label);
      properties.append("className", "bajaux-disabled");
    }

    boolean wordWrapEnabled = label.getWordWrapEnabled();
    // Wrapping is honoured only when the layout needs more than one line; otherwise the text stays
    // unwrapped even if word wrap is enabled.
    if (!label.getLabelLayout().requiresMultipleLines())
    {
      wordWrapEnabled = false;
    }

    HxUtil.makeFont(foreground, font, textStyle, properties, wordWrapEnabled, op);

    if (applyBackground)
    {
      // A label that is its parent border pane's own label passes a solid white brush as the
      // second brush argument; every other label passes null.
      if (label.getParentWidget() instanceof BBorderPane && (label == ( (BBorderPane)label.getParentWidget()).getLabel()))
      {
        HxUtil.makeBackground(label.getBackground(), BBrush.makeSolid(BColor.white), rootStyle, op);
      }
      else
      {
        HxUtil.makeBackground(label.getBackground(), null, rootStyle, op);
      }
    }

    properties.append("className", "ux-Label");

    boolean isCentered = label.getTextToIconAlign().getTag() == "center";
    boolean setCenterImage = false;

    BImage image = label.getImage();
    // There are three image cases. An image with non-empty text and centered alignment becomes a
    // CSS background of the content div. Any other image is shown in the image span. With no
    // image, the span reverts to the hidden spacer.
    if (!image.isNull())
    {
      if (!label.getText().isEmpty() && isCentered)
      {
        divProperties.append("className", "-t-Label-textToIconAlignCenter");
        image.syncDimensions();
        divStyle.setSnoopEnabled(false);
        // Only the first ord of the image is used; it is turned into a URI and escaped as a JS
        // string literal because it is embedded in script output.
        divStyle.add("backgroundImage", "url(" + HxUtil.escapeJsStringLiteral(WebUtil.toUri(op, op.getRequest(), image.getOrdList().get(0))) + ") ");
        // The sizes come from syncDimensions, so the div is at least as large as the image; a
        // 16x16 icon gives "16px" for both.
        divStyle.add("minWidth", (image.getWidth() + "px"));
        divStyle.add("minHeight", (image.getHeight() + "px"));
        setCenterImage = true;

        imgStyle.add("display", "none");
      }
      else
      {
        if (!label.getText().isEmpty())
        {
          // The gap is added only when there is text; for example, alignment "left" with a gap of
          // 4.0 appends marginLeft "4.0px".
          toTextAlignMargin(imgStyle, label.getTextToIconAlign().getTag(), label.getTextIconGap());
        }

        imgStyle.add("display", "");
        HxUtil.changeImageJS(op.scope("label-image"), image, "style='display:block;'", op);
      }
    }
    else
    {
      imgStyle.add("display", "none");
      HxUtil.changeImageJS(
        op.scope("label-image"), BImage.make(BOrd.make("module://hx/com/tridium/hx/images/spacer.gif")), "style='display:none;'", op);
    }


    // Without a centered image, these are reset to empty strings, so a centered image from an
    // earlier update does not linger.
    if (!setCenterImage)
    {
      divStyle.add("backgroundImage", "");
      divStyle.add("minWidth", "");
      divStyle.add("minHeight", "");
    }

    // Emits a script call that turns blinking on only when the label blinks and is effectively
    // visible at the given size. It targets the op's path, not rootScope.
    op.getHtmlWriter().w("px.toggleBlink([document.getElementById('" + op.getPath() + "')], " + (label.getBlink() && HxUtil.isWidgetEffectivelyVisible(label, width, height)) + ");");

    if (padding != null) {
      // The padding becomes a margin on the content div.
      HxUtil.makeMargin(padding, divStyle);
    }

    // Root classes and style go to rootScope, which differs from the op's path when the label sits
    // inside a button's label root.
    properties.write(rootScope, op);
    rootStyle.write(rootScope, op);
    textProperties.write(op.scope("label-text"), op);
    textStyle.write(op.scope("label-text"), op);
    imgStyle.write(op.scope("label-image"), op);
    divStyle.write(op.scope("label-col"), op);
    divProperties.write(op.scope("label-col"), op);
  }

  /////////////////////////////////////////////////////////////////
  // Legacy Label attributes
  /////////////////////////////////////////////////////////////////

  public static boolean hasLegacyLabel(HxOp op)
  {
    // A "true" or "false" query parameter wins; any other value, or no view query at all, falls
    // back to the system property.
    String param = getLegacyLabelParam(op);
    if ("true".equals(param)) return true;
    if ("false".equals(param)) return false;
    return LEGACY_LABEL;
  }

  private static String getLegacyLabelParam(HxOp op)
  {
    ViewQuery q = op.getViewQuery();
    return (q == null) ? null : q.getParameter("legacyLabel", null);
  }

  private static String escapeHtml(String text)
  {
    // A null input passes through unchanged.
    if (text == null) return null;
    // The capacity is the input length; escaped entities grow past it, and the builder expands as
    // needed.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch(c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  private static String toFlexDirection(String tag)
  {
    // "left" gives row-reverse, which puts the text span (written after the image span) visually
    // first; "center" and unknown tags give an empty value.
    switch(tag)
    {
      case "left":
        return "row-reverse";
      case "right":
        return "row";
      case "top":
        return "column-reverse";
      case "bottom":
        return "column";
      case "center":
        return "";
      default:
        return "";
    }
  }

  private static String toHAlign(String tag)
  {
    // "fill" maps to "center" here and in toVAlign.
    switch(tag)
    {
      case "left":
        return "flex-start";
      case "right":
        return "flex-end";
      case "center":
      case "fill":
        return "center";
      default:
        return "";
    }
  }

  private static String toVAlign(String tag)
  {
    switch(tag)
    {
      case "top":
        return "flex-start";
      case "bottom":
        return "flex-end";
      case "center":
      case "fill":
        return "center";
      default:
        return "";
    }
  }

  private static String toHAlignForText(String tag)
  {
    switch(tag)
    {
      case "left":
      case "right":
        // "left" and "right" are passed through unchanged because CSS text-align uses the same
        // words.
        return tag;
      case "center":
      case "fill":
        return "center";
      default:
        return "";
    }
  }

  private static void toTextAlignMargin(PropertiesCollection style, String tag, double textIconGap)
  {
    // Tags other than the four sides, such as "center", add no margin.
    switch(tag)
    {
      case "left":
        style.append("marginLeft", textIconGap + "px");
        return;
      case "right":
        style.append("marginRight", textIconGap + "px");
        return;
      case "top":
        style.append("marginTop", textIconGap + "px");
        return;
      case "bottom":
        style.append("marginBottom", textIconGap + "px");
        return;
    }
  }


  /**
   * Read once at class load inside doPrivileged, so later changes to the system property are not
   * seen.
   */
  private static boolean LEGACY_LABEL = AccessController.doPrivileged((PrivilegedAction<Boolean>)()-> Boolean.getBoolean("hx.label.legacy"));
}
