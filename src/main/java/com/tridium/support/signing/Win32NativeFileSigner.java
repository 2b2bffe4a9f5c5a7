package com.tridium.support.signing;

import com.tridium.signing.ISigningProfile;
import com.tridium.signing.PfxFactory;
import com.tridium.signing.PfxKey;
import com.tridium.support.signing.util.DefaultWin32SigningCommandRunner;
import com.tridium.support.signing.util.IWin32SigningCommandRunner;

import java.nio.file.Path;

/**
 * Signs Windows binaries (Authenticode) by running a signing tool with the alias's key, taken from
 * the profile as a temporary PFX file.
 */
public abstract class Win32NativeFileSigner
{
  /**
   * What to sign and how; built with the with* methods.
   */
  public class SigningParameters
  {
    public SigningParameters withAlias(String alias)
    {
      this.alias = alias;
      return this;
    }

    public SigningParameters withDescription(String description)
    {
      this.description = description;
      return this;
    }

    public SigningParameters withSrc(Path src)
    {
      this.src = src;
      return this;
    }

    public SigningParameters withDest(Path dest)
    {
      this.dest = dest;
      return this;
    }

    public SigningParameters withSigntoolPath(Path signtoolPath)
    {
      this.signtoolPath = signtoolPath;
      return this;
    }

    /**
     * Subclasses read these fields directly in sign; any left unset stays null.
     */
    protected String alias;
    protected String description;
    protected Path src;
    protected Path dest;
    protected Path signtoolPath;
  }

  protected Win32NativeFileSigner(ISigningProfile signingProfile, String tsaUrl, IWin32SigningCommandRunner commandRunner)
  {
    this.signingProfile = signingProfile;
    this.tsaUrl = tsaUrl;
    // A null runner means the default runner.
    this.commandRunner = commandRunner != null ? commandRunner : new DefaultWin32SigningCommandRunner();
  }

  /**
   * Signs src into dest; both may be the same file. The description may be null.
   */
  public void signFile(String alias, Path src, Path dest, String description)
      throws Exception
  {
    // SigningParameters is an inner class bound to this signer. The tool path stays unset here, so
    // the default tool name is used.
    signFile(new SigningParameters().withAlias(alias).withSrc(src).withDest(dest).withDescription(description));
  }

  public void signFile(SigningParameters parameters)
      throws Exception
  {
    // The profile must also be a PfxFactory; otherwise the cast throws ClassCastException.
    PfxKey pfxKey = ((PfxFactory) signingProfile).getPfxKey(parameters.alias);
    sign(parameters, pfxKey);
  }

  /**
   * Runs the signing tool through the command runner.
   */
  protected abstract void sign(SigningParameters parameters, PfxKey pfxKey)
      throws Exception;

  protected boolean hasTsa()
  {
    // A null or empty URL means the file is signed without a timestamp.
    return tsaUrl != null && !tsaUrl.isEmpty();
  }

  protected String toolPath(SigningParameters parameters, String defaultTool)
  {
    // Without a configured path, the bare tool name is passed to the runner.
    return parameters.signtoolPath != null ? parameters.signtoolPath.toString() : defaultTool;
  }

  protected final ISigningProfile signingProfile;
  protected final String tsaUrl;
  protected final IWin32SigningCommandRunner commandRunner;
}
