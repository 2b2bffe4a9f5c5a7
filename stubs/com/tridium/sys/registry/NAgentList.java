// Stand-in for the framework's growable agent list (com.tridium.sys.registry).
package com.tridium.sys.registry;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;

public class NAgentList extends AgentList
{
  public NAgentList() { super(new AgentInfo[0]); }

  /** Inserts the agent at the index. */
  public void add(int index, AgentInfo agent)
  {
    AgentInfo[] a = new AgentInfo[agents.length + 1];
    System.arraycopy(agents, 0, a, 0, index);
    a[index] = agent;
    System.arraycopy(agents, index, a, index + 1, agents.length - index);
    agents = a;
  }
}
