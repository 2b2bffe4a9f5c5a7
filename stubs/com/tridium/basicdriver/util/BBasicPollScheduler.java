// Stand-in for the framework's basic driver poll scheduler: a network's pollables subscribe here and
// are polled by the network's poll thread at this scheduler's rates (com.tridium.basicdriver.util).
package com.tridium.basicdriver.util;

import com.tridium.basicdriver.BBasicNetwork;

import javax.baja.driver.util.BPollScheduler;
import javax.baja.sys.*;

public class BBasicPollScheduler extends BPollScheduler
{
  public void subscribe(BIBasicPollable p) { network().subscribe(p); }
  public void unsubscribe(BIBasicPollable p) { network().unsubscribe(p); }

  private BBasicNetwork network() { return (BBasicNetwork)getParent(); }

  public static final Type TYPE = Sys.loadType(BBasicPollScheduler.class);
  public Type getType() { return TYPE; }
}
