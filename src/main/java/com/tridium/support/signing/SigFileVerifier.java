package com.tridium.support.signing;

import com.tridium.signing.ISigningProfile;

/**
 * Verifier of the signature files written by {@link SigFileSigner} for a signing profile.
 */
public class SigFileVerifier
{
  /**
   * Holds the signing profile the signature files belong to.
   */
  public SigFileVerifier(ISigningProfile signingProfile)
  {
    this.signingProfile = signingProfile;
  }

  private final ISigningProfile signingProfile;
}
