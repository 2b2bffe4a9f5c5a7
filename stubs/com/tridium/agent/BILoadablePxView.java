// Stand-in for the framework's px view that loads its px in the background (com.tridium.agent).
package com.tridium.agent;

import javax.baja.sys.BAbsTime;

public interface BILoadablePxView
{
  boolean isPxViewLoading();
  boolean isPxViewModified(BAbsTime since);
  void reloadPxView();
}
