// Stand-in for the framework's hyperlink request of the framework's shell (com.tridium.workbench.shell).
package com.tridium.workbench.shell;

import javax.baja.naming.BOrd;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.HyperlinkInfo;

public class NHyperlinkInfo extends HyperlinkInfo
{
  public NHyperlinkInfo(BOrd ord, BHyperlinkMode mode, boolean addToHistory) { super(ord); }
}
