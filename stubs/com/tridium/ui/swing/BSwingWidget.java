// Stand-in for the framework's widget hosting a Swing component (com.tridium.ui.swing), such as the
// canvas the workbench's web browser draws its page on: its content key listener hands the keys typed
// there to the workbench (its key bindings are not stood in; nothing is handed on here).
package com.tridium.ui.swing;

import java.awt.event.KeyListener;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BSwingWidget extends BWidget
{
  public BSwingWidget() {}
  public BSwingWidget(KeyListener contentKeyListener) { this.contentKeyListener = contentKeyListener; }

  public void setContentKeyListener(KeyListener l) { contentKeyListener = l; }
  public KeyListener getContentKeyListener() { return contentKeyListener; }
  private KeyListener contentKeyListener;

  public static final Type TYPE = Sys.loadType(BSwingWidget.class);
  public Type getType() { return TYPE; }
}
