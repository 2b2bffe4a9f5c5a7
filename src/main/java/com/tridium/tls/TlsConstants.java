package com.tridium.tls;

/**
 * Constants of the driver shared by its report tables.
 */
public interface TlsConstants
{
  /**
   * The start of the console's date range (its dates carry a two-digit year from 2000):
   * 2000-01-01 00:00 UTC in millis. Table keys count from here.
   */
  long VR_DT_REFERENCE = 946684800000L;
}
