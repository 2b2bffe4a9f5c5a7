// Stand-in for the framework's basic driver poll scheduler (com.tridium.basicdriver.util).
package com.tridium.basicdriver.util;

import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.*;

public class BBasicPollScheduler extends BPollScheduler
{
  public static final Type TYPE = Sys.loadType(BBasicPollScheduler.class);
  public Type getType() { return TYPE; }
}
