// Stand-in for the video driver's camera interface (com.tridium.videoDriver.camera).
package com.tridium.videoDriver.camera;

import javax.baja.sys.BInterface;

public interface BIVideoCamera extends BInterface
{
  String getCameraDescription();
}
