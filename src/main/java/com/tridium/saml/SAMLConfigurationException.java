package com.tridium.saml;

import javax.baja.util.Lexicon;

/**
 * The station's SAML set-up cannot serve the response: an unknown scheme, a missing prototype, a
 * certificate that cannot be read.
 */
public class SAMLConfigurationException
  extends SAMLException
{
  public SAMLConfigurationException(String message) { super(message); }

  /**
   * The page shows this text, while the message, which may name the scheme, goes to the log.
   */
  public String getGenericErrorMessage() { return Lexicon.make("saml").getText("saml.exception.configuration"); }
}
