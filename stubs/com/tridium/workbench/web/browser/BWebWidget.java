// Stand-in for the framework's workbench web widget (com.tridium.workbench.web.browser): a view
// showing a JavaScript widget of the station in the workbench's web browser, which is given the
// widget's address on the station's web server (/ord?ORD|view:TYPE); no script is run.
package com.tridium.workbench.web.browser;

import com.tridium.ui.swing.BSwingWidget;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

public class BWebWidget extends BWbView
{
  public BWebWidget() {}
  public BWebWidget(AgentInfo widget) { this.widget = widget; add("browser", new BWebBrowser()); }

  public BWebBrowser getBrowser() { return (BWebBrowser)get("browser"); }

  /** Loads the target: the browser goes to the widget's address on it (the ord's own view query, else the widget's). */
  public void load(OrdTarget target)
  {
    BOrd ord = target.getViewQuery() == null ? BOrd.make(target.getOrd(), "view:" + widget.getAgentType()) : target.getOrd();
    loadValue(target.get(), null);
    getBrowser().load(BString.make("/ord?" + ord), null);
  }

  /** The widget's type, where the keys typed on its page go, and the flags set on it. */
  public String describe()
  {
    BSwingWidget canvas = (BSwingWidget)getBrowser().getTransferWidget();
    StringBuilder s = new StringBuilder(widget.getAgentType() + (canvas.getContentKeyListener() == null ? ", keys to the page" : ", keys to the workbench"));
    for (Property p : getDynamicPropertiesArray())
    {
      BValue v = get(p);
      if (!(v instanceof javax.baja.ui.BWidget)) s.append(", ").append(p.getName()).append('=').append(v);
    }
    return s.toString();
  }

  private AgentInfo widget;

  public static final Type TYPE = Sys.loadType(BWebWidget.class);
  public Type getType() { return TYPE; }
}
