package com.tridium.platCcn;

/**
 * A CCN message that carries data bytes: the bytes themselves, or a copy of them.
 */
public interface CcnDataWrapper
{
  /**
   * The bytes themselves, so changing them changes the message's data.
   */
  byte[] getData();
  /**
   * A separate array the caller may change freely.
   */
  byte[] getDataCopy();
}
