package com.tridium.platCcn;

/**
 * Told of each unsolicited CCN message the line driver receives.
 */
public interface CcnUnsolMsgListener
{
  /**
   * Called once for each unsolicited message received.
   */
  void unsolicitedMessageReceived(CcnUnsolicitedMsg unsolMsg);
}
