// Stand-in for the framework's agent filter: keeps the agents whose type is a given type (javax.baja.agent).
package javax.baja.agent;

import java.util.function.Predicate;

import javax.baja.sys.Sys;

public interface AgentFilter extends Predicate<AgentInfo>
{
  static AgentFilter is(String typeSpec) { return a -> a.getAgentType().is(Sys.getType(typeSpec)); }
}
