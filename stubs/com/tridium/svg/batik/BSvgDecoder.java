// Stand-in for the framework's SVG decoder: parses the SVG document and gives an image of its
// width and height in pixels; it renders nothing (a renderer is not rebuilt here) (com.tridium.svg.batik).
package com.tridium.svg.batik;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.baja.naming.BOrd;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class BSvgDecoder
{
  public void decode(BOrd ord, byte[] svg, Object transform) throws Exception
  {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(svg)).getDocumentElement();
    if (!root.getTagName().equals("svg")) throw new IllegalArgumentException("Not an SVG document");
    image = new BufferedImage((int)Double.parseDouble(root.getAttribute("width")), (int)Double.parseDouble(root.getAttribute("height")), BufferedImage.TYPE_INT_RGB);
  }
  public java.awt.Image getImage() { return image; }
  private BufferedImage image;
}
