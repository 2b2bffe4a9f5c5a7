package com.tridium.support.signing;

import com.tridium.signing.ISigningProfile;
import com.tridium.signing.PfxKey;
import com.tridium.support.signing.util.IWin32SigningCommandRunner;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Signs Windows binaries with the Windows SDK signtool, which signs a file in place.
 */
public class SignToolFileSigner extends Win32NativeFileSigner
{
  public SignToolFileSigner(ISigningProfile signingProfile, String tsaUrl)
  {
    this(signingProfile, tsaUrl, null);
  }

  public SignToolFileSigner(ISigningProfile signingProfile, String tsaUrl, IWin32SigningCommandRunner commandRunner)
  {
    super(signingProfile, tsaUrl, commandRunner);
  }

  @Override
  protected void sign(SigningParameters parameters, PfxKey pfxKey)
      throws Exception
  {
    // signtool signs in place, so a separate destination is first made a copy of the source,
    // replacing any file there.
    if (!parameters.src.equals(parameters.dest))
      Files.copy(parameters.src, parameters.dest, StandardCopyOption.REPLACE_EXISTING);

    ArrayList<String> cmd = new ArrayList<>(Arrays.asList(
      toolPath(parameters, "signtool"), "sign", "/fd", "SHA256",
      "/f", pfxKey.getKey().toString(), "/p", pfxKey.getPass()));
    if (parameters.description != null)
      cmd.addAll(Arrays.asList("/d", parameters.description));
    // /td sets the timestamp digest to match the SHA256 file digest.
    if (hasTsa())
      cmd.addAll(Arrays.asList("/tr", tsaUrl, "/td", "SHA256"));
    // The destination is the file that gets signed.
    cmd.add(parameters.dest.toString());
    // Names "/p" as the flag whose following argument is the password.
    commandRunner.run(cmd, "/p");
  }
}
