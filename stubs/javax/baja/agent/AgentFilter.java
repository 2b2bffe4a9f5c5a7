// Stand-in for the framework's agent filter: keeps the agents whose type is a given type (javax.baja.agent).
package javax.baja.agent;

import java.util.function.Predicate;

import javax.baja.sys.Sys;

public abstract class AgentFilter implements Predicate<AgentInfo>
{
  public abstract boolean include(AgentInfo agent);
  public boolean test(AgentInfo agent) { return include(agent); }
  static AgentFilter of(Predicate<AgentInfo> p) { return new AgentFilter() { public boolean include(AgentInfo a) { return p.test(a); } }; }

  public static AgentFilter is(String typeSpec) { return of(a -> a.getAgentType().is(Sys.getType(typeSpec))); }
  public static AgentFilter is(javax.baja.sys.Type type) { return of(a -> a.getAgentType().is(type)); }
  /** Keeps the agents whose required permissions the given ones hold. */
  public static AgentFilter has(javax.baja.security.BPermissions p) { return of(a -> p.includes(a.getRequiredPermissions())); }
  public static AgentFilter and(AgentFilter a, AgentFilter b) { return of(x -> a.include(x) && b.include(x)); }
}
