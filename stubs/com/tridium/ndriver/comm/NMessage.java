// Stand-in for the framework's dev-driver message base (com.tridium.ndriver.comm): a request's
// response time-out and retry count.
package com.tridium.ndriver.comm;

public abstract class NMessage
{
  public int getResponseTimeOut() { return responseTimeOut; }
  public void setResponseTimeOut(int ms) { responseTimeOut = ms; }
  public int getRetryCount() { return 0; }
  private int responseTimeOut = 5000;
}
