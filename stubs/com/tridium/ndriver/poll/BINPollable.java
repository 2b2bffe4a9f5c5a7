// Stand-in for the framework's dev-driver pollable (com.tridium.ndriver.poll).
package com.tridium.ndriver.poll;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BInterface;

public interface BINPollable extends BInterface
{
  BPollFrequency getPollFrequency();
  void doPoll() throws Exception;
}
