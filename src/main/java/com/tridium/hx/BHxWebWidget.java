package com.tridium.hx;

import javax.baja.agent.AgentInfo;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BHxWebWidget is the hx view that hosts a bajaux web widget: the JavaScript view chosen for the
 * ord (the "hxAgentInfo" attribute HxHyperlinkInfo leaves on the op) is written as a container
 * naming its script, its build and the ord it shows, for the browser to load.
 */
public class BHxWebWidget
  extends BHxView
{
  public static final BHxWebWidget INSTANCE = new BHxWebWidget();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxWebWidget.class);

  protected BHxWebWidget() {}

  public void write(HxOp op) throws Exception
  {
    // With no agent info the container is still written, with empty data-js and data-build, but it
    // keeps the ord.
    AgentInfo agent = (AgentInfo)op.getAttribute("hxAgentInfo");
    // The agent's instance must be a BIJavaScript, or this cast throws.
    JsInfo js = agent == null ? null : ((BIJavaScript)agent.getInstance()).getJsInfo(op);
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div class='bajaux-widget'")
       .attr("data-js", js == null ? "" : js.getJs())
       .attr("data-build", js == null || js.getBuildType() == null ? "" : js.getBuildType())
       .attr("data-ord", op.getOrd())
       .println("></div>");
  }
}
