// Stand-in for the framework's basic driver proxy extension: subscribed to its network's poll
// scheduler while running; a write runs doWrite on the network's write queue
// (com.tridium.basicdriver.point).
package com.tridium.basicdriver.point;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.util.BIBasicPollable;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;

public abstract class BBasicProxyExt extends BProxyExt
{
  public void started() throws Exception
  {
    super.started();
    if (this instanceof BIBasicPollable && getNetwork() instanceof BBasicNetwork) ((BBasicNetwork)getNetwork()).subscribe((BIBasicPollable)this);
  }

  public void stopped() throws Exception
  {
    if (this instanceof BIBasicPollable && getNetwork() instanceof BBasicNetwork) ((BBasicNetwork)getNetwork()).unsubscribe((BIBasicPollable)this);
    super.stopped();
  }

  public boolean write(Context cx) throws Exception
  {
    if (!getMode().isWritable()) return false;
    BStatusValue v = (BStatusValue)getParentPoint().getOutStatusValue().newCopy();
    ((BBasicNetwork)getNetwork()).postWrite(() -> doWrite(v));
    return true;
  }

  public void doWrite(BStatusValue out) {}

  public static final Type TYPE = Sys.loadType(BBasicProxyExt.class);
  public Type getType() { return TYPE; }
}
