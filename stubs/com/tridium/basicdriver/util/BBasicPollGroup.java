// Stand-in for the framework's basic driver poll group: proxy extensions polled together in one
// poll of the group (com.tridium.basicdriver.util).
package com.tridium.basicdriver.util;

import java.util.concurrent.CopyOnWriteArrayList;

import com.tridium.basicdriver.point.BBasicProxyExt;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.*;

public abstract class BBasicPollGroup extends BComponent
{
  public void addProxyExt(BBasicProxyExt p) { if (!proxies.contains(p)) proxies.add(p); }
  public void removeProxyExt(BBasicProxyExt p) { proxies.remove(p); }
  public BBasicProxyExt[] getSubscribedProxyExts() { return proxies.toArray(new BBasicProxyExt[0]); }
  public BPollFrequency getPollFrequency() { return BPollFrequency.normal; }

  private final CopyOnWriteArrayList<BBasicProxyExt> proxies = new CopyOnWriteArrayList<>();

  public static final Type TYPE = Sys.loadType(BBasicPollGroup.class);
  public Type getType() { return TYPE; }
}
