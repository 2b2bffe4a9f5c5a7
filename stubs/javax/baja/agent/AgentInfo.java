// Stand-in for the framework's registry entry of one agent on a type (javax.baja.agent).
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;

public final class AgentInfo
{
  public AgentInfo(TypeInfo agent, String on) { this.agent = agent; this.on = on; }

  public TypeInfo getAgentType() { return agent; }
  public String getAgentOn() { return on; }
  public String getAgentId() { return agent.toString(); }
  public String getDisplayName(javax.baja.sys.Context cx) { return agent.getType().getDisplayName(cx); }
  public javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx) { return agent.getType().getInstance().getIcon(); }
  public BObject getInstance() { return agent.getInstance(); }
  /** Reading the target is what a view needs (operator read). */
  public javax.baja.security.BPermissions getRequiredPermissions() { return javax.baja.security.BPermissions.make(javax.baja.security.BPermissions.OPERATOR_READ); }
  public String toString() { return agent + " on " + on; }

  private final TypeInfo agent;
  private final String on;
}
