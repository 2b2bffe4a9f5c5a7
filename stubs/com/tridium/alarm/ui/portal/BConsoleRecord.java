// Stand-in for the framework's alarm portal's entry of a remote console (com.tridium.alarm.ui.portal).
package com.tridium.alarm.ui.portal;

public class BConsoleRecord
{
  public String getHostOrd() { return hostOrd; }
  public int getPort() { return port; }
  private String hostOrd = "";
  private int port;
}
