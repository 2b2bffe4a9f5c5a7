package com.tridium.support.signing;

import com.tridium.signing.ISigningProfile;
import com.tridium.signing.PfxKey;
import com.tridium.support.signing.util.IWin32SigningCommandRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Signs Windows binaries on other systems with osslsigncode, which writes the signed copy to a
 * separate output file.
 */
public class OsslSignToolFileSigner extends Win32NativeFileSigner
{
  public OsslSignToolFileSigner(ISigningProfile signingProfile, String tsaUrl)
  {
    this(signingProfile, tsaUrl, null);
  }

  public OsslSignToolFileSigner(ISigningProfile signingProfile, String tsaUrl, IWin32SigningCommandRunner commandRunner)
  {
    super(signingProfile, tsaUrl, commandRunner);
  }

  @Override
  protected void sign(SigningParameters parameters, PfxKey pfxKey)
      throws Exception
  {
    boolean inPlace = parameters.src.equals(parameters.dest);
    // The tool writes to a separate output, so signing in place goes through a sibling file with a
    // "_signing" suffix.
    Path out = inPlace ? parameters.dest.resolveSibling(parameters.dest.getFileName() + "_signing") : parameters.dest;

    // SHA-256 digest, with the key taken from the profile's temporary PKCS#12 file.
    ArrayList<String> cmd = new ArrayList<>(Arrays.asList(
      toolPath(parameters, "osslsigncode"), "sign", "-h", "sha256",
      "-pkcs12", pfxKey.getKey().toString(), "-pass", pfxKey.getPass()));
    if (parameters.description != null)
      cmd.addAll(Arrays.asList("-n", parameters.description));
    if (hasTsa())
      cmd.addAll(Arrays.asList("-ts", tsaUrl));
    cmd.addAll(Arrays.asList("-in", parameters.src.toString(), "-out", out.toString()));
    // Names "-pass" as the flag whose following argument is the password.
    commandRunner.run(cmd, "-pass");

    // Runs only if the command returned without throwing; until then the original file is left as
    // it was.
    if (inPlace)
      Files.move(out, parameters.dest, StandardCopyOption.REPLACE_EXISTING);
  }
}
