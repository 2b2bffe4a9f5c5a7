// Stand-in for the framework's workbench Px viewer: shows a Px file's widgets, decoded by the Px
// decoder, live in the workbench; each binding on them resolves its own ord in the station
// (com.tridium.workbench.px).
package com.tridium.workbench.px;

import javax.baja.file.types.text.BPxFile;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.workbench.view.BWbView;

public class BWbPxView extends BWbView
{
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BPxFile file = (BPxFile)value;
    setContent((BWidget)new PxDecoder(file.getAbsoluteOrd(), file.getInputStream(), cx).decode());
  }

  public static final Type TYPE = Sys.loadType(BWbPxView.class);
  public Type getType() { return TYPE; }
}
