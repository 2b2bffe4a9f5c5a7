package com.tridium.portal.api;

/**
 * The licensing portal answered a request with an error.
 */
public class PortalApiException
  extends Exception
{
  /**
   * The message is the only detail kept; no status or cause is recorded.
   */
  public PortalApiException(String message) { super(message); }
}
