package com.tridium.saml;

import javax.baja.util.Lexicon;

/**
 * A SAML login failed. Its message is for the log; its generic message is what a user is shown.
 */
public class SAMLException
  extends Exception
{
  /**
   * The message is for the log only; getGenericErrorMessage gives the text a user sees.
   */
  public SAMLException(String message) { super(message); }
  public SAMLException(String message, Throwable cause) { super(message, cause); }

  /** The text shown on the login page, naming the kind of failure only. */
  public String getGenericErrorMessage()
  {
    // Subclasses replace this with the text for their own kind of failure.
    return Lexicon.make("saml").getText("saml.exception.generic");
  }
}
