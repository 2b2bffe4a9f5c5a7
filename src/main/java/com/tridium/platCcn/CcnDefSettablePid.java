package com.tridium.platCcn;

/**
 * A CCN object, table or variable definition whose protocol id can be set.
 */
public interface CcnDefSettablePid
{
  /**
   * The protocol id is one byte: -128 to 127 as a Java byte.
   */
  void setPid(byte newPid);
}
