/*
 * Paints the current video image onto the given widget with g.
 */
package com.tridium.videoDriver.ui.videoStream;

import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

public interface IVideoImagePainter
{
  void paintImage(
    Graphics g, 
    BWidget widget);
  
}
