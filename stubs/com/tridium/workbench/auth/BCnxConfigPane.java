// Stand-in for the framework's pane configuring a connection: the first handler offered, its
// description and its port in the text field "port" (com.tridium.workbench.auth).
package com.tridium.workbench.auth;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;

public class BCnxConfigPane extends BGridPane
{
  public BCnxConfigPane(BCnxHandler[] handlers)
  {
    super(1);
    this.handlers = handlers;
    if (handlers.length > 0) add("description", new BLabel(handlers[0].getDescription()));
    if (handlers.length > 0 && handlers[0] instanceof BHostCnxHandler) add("port", port = new BTextField("" + ((BHostCnxHandler)handlers[0]).getPort()));
  }

  /** The handler with the port entered; a port that is no number fails. */
  public BCnxHandler saveCnxHandler() throws Exception
  {
    if (handlers.length == 0) throw new Exception("No connection handler");
    if (port != null) ((BHostCnxHandler)handlers[0]).setPort(Integer.parseInt(port.getText().trim()));
    return handlers[0];
  }

  private final BCnxHandler[] handlers;
  private BTextField port;

  public static final Type TYPE = Sys.loadType(BCnxConfigPane.class);
  public Type getType() { return TYPE; }
}
