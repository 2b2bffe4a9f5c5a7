// Stand-in for the framework's ordered list of agents found for a type (javax.baja.agent).
package javax.baja.agent;

public class AgentList implements Iterable<AgentInfo>
{
  public AgentList(AgentInfo[] agents) { this.agents = agents; }

  public int size() { return agents.length; }
  public AgentInfo get(int i) { return agents[i]; }
  public AgentInfo get(String id) { for (AgentInfo a : agents) if (a.getAgentId().equals(id)) return a; return null; }
  public int indexOf(String id) { for (int i = 0; i < agents.length; i++) if (agents[i].getAgentId().equals(id)) return i; return -1; }
  public void remove(int i) { AgentInfo[] a = new AgentInfo[agents.length - 1]; System.arraycopy(agents, 0, a, 0, i); System.arraycopy(agents, i + 1, a, i, a.length - i); agents = a; }
  public void remove(String id) { int i = indexOf(id); if (i >= 0) remove(i); }
  public AgentInfo getDefault() { return agents.length == 0 ? null : agents[0]; }
  public AgentInfo[] list() { return agents.clone(); }
  public AgentList filter(java.util.function.Predicate<AgentInfo> keep) { return new AgentList(java.util.Arrays.stream(agents).filter(keep).toArray(AgentInfo[]::new)); }

  public java.util.Iterator<AgentInfo> iterator() { return java.util.Arrays.asList(agents).iterator(); }

  protected AgentInfo[] agents;
}
