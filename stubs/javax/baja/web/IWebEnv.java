// Stand-in for the framework's web environment (javax.baja.web): the views a web op may show
// and the agent actually served for one.
package javax.baja.web;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;

public interface IWebEnv
{
  AgentList getViews(WebOp op) throws Exception;
  AgentInfo getDefaultView(WebOp op, AgentList views);
  AgentInfo translate(WebOp op, AgentInfo agent);
}
