// Stand-in for the framework web layer's lookup of a type's JavaScript: the station command
// "jsagents module:Type" asks the registry for the type's agents, as the web layer would, and
// prints each BajaScript type extension and JavaScript agent with its script, its build, the
// build's files and the builds it needs, resolved transitively in load order.
package station;

import java.util.ArrayList;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.registry.Registry;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.BJsBuild;
import javax.baja.web.js.JsInfo;

final class JsAgents
{
  private JsAgents() {}

  /** The type's agents that are BajaScript type extensions or JavaScript agents, nearest first. */
  static List<AgentInfo> find(String spec)
  {
    Registry reg = Sys.getRegistry();
    AgentInfo[] all = reg.hasType(spec) ? reg.getAgents(reg.getType(spec)).list() : reg.getAgentsOn(spec);
    List<AgentInfo> out = new ArrayList<>();
    for (AgentInfo a : all) if (jsInfo(a.getInstance()) != null) out.add(a);
    return out;
  }

  static JsInfo jsInfo(BObject agent)
  {
    if (agent instanceof BBajaScriptTypeExt) return ((BBajaScriptTypeExt)agent).getTypeExtJs(Context.NULL);
    if (agent instanceof BIJavaScript) return ((BIJavaScript)agent).getJsInfo(Context.NULL);
    return null;
  }

  static void run(Station st, String[] args)
  {
    String spec = args[0];
    List<AgentInfo> agents = find(spec);
    st.print(spec + (Sys.getRegistry().hasType(spec) ? "" : " (its module is not in this tree: agents registered on the name)")
      + ": " + agents.size() + " JavaScript agent(s)");
    for (AgentInfo a : agents)
    {
      BObject agent = a.getInstance();
      JsInfo js = jsInfo(agent);
      st.print("  " + a.getAgentType() + " on " + a.getAgentOn() + ": " + kind(agent) + " " + js.getJs() + markers(agent));
      BJsBuild build = js.getBuild();
      if (build == null) continue;
      st.print("    build " + line(build));
      List<BJsBuild> chain = build.getDependencyChain();
      for (BJsBuild d : chain) st.print("    needs " + line(d));
      StringBuilder order = new StringBuilder();
      for (BJsBuild d : chain) order.append(d.getId()).append(" -> ");
      st.print("    load order: " + order + build.getId());
    }
  }

  private static String kind(BObject agent)
  {
    if (agent instanceof BBajaScriptTypeExt) return "BajaScript type extension";
    if (agent instanceof BIJavaScriptWidget) return "bajaux widget";
    if (agent instanceof javax.baja.webChart.BIChartFactory) return "web chart factory";
    if (agent instanceof javax.baja.webeditors.menu.BIJavaScriptMenuAgent) return "menu agent";
    return "JavaScript agent";
  }

  private static String markers(BObject agent)
  {
    List<String> m = new ArrayList<>();
    if (agent instanceof BIFormFactorMini) m.add("mini");
    if (agent instanceof BIFormFactorCompact) m.add("compact");
    if (agent instanceof BIFormFactorMax) m.add("max");
    if (agent instanceof BIOffline) m.add("offline");
    return m.isEmpty() ? "" : " [" + String.join(", ", m) + "]";
  }

  private static String line(BJsBuild b)
  {
    StringBuilder files = new StringBuilder();
    for (javax.baja.naming.BOrd f : b.getFiles()) files.append(' ').append(f);
    return b.getType() + " \"" + b.getId() + "\":" + files;
  }
}
