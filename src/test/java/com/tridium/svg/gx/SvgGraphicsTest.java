package com.tridium.svg.gx;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;

import org.junit.jupiter.api.Test;

/** Drawing through the graphics context into an SVG document. */
class SvgGraphicsTest
{
  @Test void drawsShapesAndText()
  {
    StringWriter s = new StringWriter();
    SvgGraphics g = new SvgGraphics(new PrintWriter(s), 100, 50);
    g.push();
    g.translate(10, 5);
    // With a gradient brush the fill is written as the first stop's colour, #ff0000.
    g.setBrush(BBrush.make(new BBrush.Gradient(new BBrush.Stop(0, BColor.make(255, 0, 0)), new BBrush.Stop(100, BColor.white))));
    // The translate (10, 5) puts the rect at x 10, y 5.
    g.fillRect(0, 0, 20, 10);
    g.setFont(BFont.make("serif", 9, true));
    // (1, 2) plus the translate lands at 11, 7; '<' and '&' are escaped in the text.
    g.drawString("a<b & c", 1, 2);
    // pop undoes the translate, so the line sits at the origin and gets its own clip, clip2.
    g.pop();
    g.strokeLine(0, 0, 5, 5);
    g.dispose();

    String svg = s.toString();
    // The 100 × 50 size becomes the viewBox.
    assertTrue(svg.contains("viewBox='0 0 100.0 50.0'"));
    assertTrue(svg.contains("<rect clip-path='url(#clip1)' stroke='none' fill='#ff0000' x='10.0' y='5.0' width='20.0' height='10.0'/>"), svg);
    assertTrue(svg.contains("x='11.0' y='7.0' fill='#ff0000' font-family='serif' font-size='9.0' font-weight='bold'>a&lt;b &amp; c</text>"), svg);
    assertTrue(svg.contains("<line clip-path='url(#clip2)' stroke='#000000' x1='0.0' y1='0.0' x2='5.0' y2='5.0'/>"), svg);
    // dispose closes the document.
    assertTrue(svg.endsWith("</svg>"));
  }
}
