// Stand-in for the framework's agent on a type (javax.baja.agent): a registry entry (make), or an
// object that is an agent itself (a px view of a component).
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;

public interface AgentInfo
{
  TypeInfo getAgentType();
  String getAgentOn();
  String getAgentId();
  String getDisplayName(javax.baja.sys.Context cx);
  javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx);
  BObject getInstance();
  /** Reading the target is what a view needs (operator read). */
  default javax.baja.security.BPermissions getRequiredPermissions() { return javax.baja.security.BPermissions.make(javax.baja.security.BPermissions.OPERATOR_READ); }

  /** The registry's entry of the agent type registered on a type spec. */
  static AgentInfo make(TypeInfo agent, String on) { return new Registered(agent, on); }

  final class Registered implements AgentInfo
  {
    Registered(TypeInfo agent, String on) { this.agent = agent; this.on = on; }

    public TypeInfo getAgentType() { return agent; }
    public String getAgentOn() { return on; }
    public String getAgentId() { return agent.toString(); }
    public String getDisplayName(javax.baja.sys.Context cx) { return agent.getType().getDisplayName(cx); }
    public javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx) { return agent.getType().getInstance().getIcon(); }
    public BObject getInstance() { return agent.getInstance(); }
    public String toString() { return agent + " on " + on; }

    private final TypeInfo agent;
    private final String on;
  }
}
