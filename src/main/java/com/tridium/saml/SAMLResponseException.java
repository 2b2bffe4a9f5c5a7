package com.tridium.saml;

import javax.baja.util.Lexicon;

/**
 * The identity provider's response is missing, malformed, badly signed or out of date.
 */
public class SAMLResponseException
  extends SAMLException
{
  public SAMLResponseException(String message) { super(message); }
  public SAMLResponseException(String message, Throwable cause) { super(message, cause); }

  /**
   * The response-specific page text; the message and its cause stay in the log.
   */
  public String getGenericErrorMessage() { return Lexicon.make("saml").getText("saml.exception.response"); }
}
