package com.tridium.hx.gx;

import javax.baja.gx.Graphics;

/**
 * Graphics that write script drawing into an element of an hx page.
 */
public interface IHxGraphics
  extends Graphics
{
  /**
   * Clears the drawing area of that size.
   */
  void clear(int width, int height);

  /**
   * Clears the whole drawing area.
   */
  void clear();
}
