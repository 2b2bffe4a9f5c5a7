// Stand-in for the workbench's embedded web browser: it keeps the page it was given (HTML text, or
// the address of one) and the scripts run on it; nothing is rendered or run (com.tridium.workbench.web.browser).
package com.tridium.workbench.web.browser;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWebBrowser extends BWidget
{
  public void load(BObject page, Context cx) { this.page = String.valueOf(page); scripts.clear(); }

  public String getPage() { return page; }
  public List<String> getScripts() { return scripts; }
  public void executeScript(String js) { scripts.add(js); }

  /** The page, then the scripts run on it. */
  public String describe() { return page + (scripts.isEmpty() ? "" : "\nscripts run: " + String.join("\n  ", scripts)); }

  /** The Swing canvas the page is drawn on; its content key listener hands the page's keys to the workbench. */
  public BWidget getTransferWidget() { return transfer; }
  private final com.tridium.ui.swing.BSwingWidget transfer = new com.tridium.ui.swing.BSwingWidget(new java.awt.event.KeyAdapter() {});

  private String page = "";
  private final List<String> scripts = new ArrayList<>();

  public static final Type TYPE = Sys.loadType(BWebBrowser.class);
  public Type getType() { return TYPE; }
}
