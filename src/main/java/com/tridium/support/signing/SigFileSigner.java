package com.tridium.support.signing;

import com.tridium.signing.ISigningProfile;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes a detached signature of a file to a separate signature (.sig) file.
 */
public class SigFileSigner
{
  public SigFileSigner(ISigningProfile signingProfile)
  {
    this.signingProfile = signingProfile;
  }

  /**
   * Signs the bytes of src with the key of the alias and writes the signature to sigFile.
   */
  public void signFile(String alias, Path src, Path sigFile)
      throws Exception
  {
    // The whole file is streamed into the signer, so the signature covers its exact bytes.
    byte[] signature = signingProfile.signStreamData(alias, out -> Files.copy(src, out));
    // Overwrites any existing signature file.
    Files.write(sigFile, signature);
  }

  private final ISigningProfile signingProfile;
}
