// Stand-in for the framework's basic driver pollable: polled by the network's poll scheduler at
// its frequency (com.tridium.basicdriver.util).
package com.tridium.basicdriver.util;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIBasicPollable extends BInterface
{
  void poll();
  BPollFrequency getPollFrequency();

  Type TYPE = Sys.loadType(BIBasicPollable.class);
}
