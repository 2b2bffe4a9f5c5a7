package com.tridium.support.signing;

import com.tridium.signing.ISigningProfile;

/**
 * Signer of text files for a signing profile.
 */
public class TextFileSigner
{
  public TextFileSigner(ISigningProfile signingProfile)
  {
    this.signingProfile = signingProfile;
  }

  /**
   * The profile is fixed for the signer's lifetime.
   */
  private final ISigningProfile signingProfile;
}
