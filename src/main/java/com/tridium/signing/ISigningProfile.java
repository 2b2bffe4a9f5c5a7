/*
 * Declares one source of code signing: signatures over bytes or streamed data for a keystore
 * alias; factories for archive, text, sig-file and Win32 native file signers plus a sig-file
 * verifier; and upkeep of the X.509 certificate chain stored under each alias.
 */
package com.tridium.signing;

import com.tridium.support.signing.ArchiveFileSigner;
import com.tridium.support.signing.SigFileSigner;
import com.tridium.support.signing.SigFileVerifier;
import com.tridium.support.signing.TextFileSigner;
import com.tridium.support.signing.ThrowingConsumer;
import com.tridium.support.signing.Win32NativeFileSigner;
import com.tridium.support.signing.util.IWin32SigningCommandRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.List;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.operator.OperatorException;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.tsp.TSPException;
import org.jetbrains.annotations.NotNull;

public interface ISigningProfile
{
  byte[] generateGenericSignature(String alias, byte[] data)
    throws GeneralSecurityException, IOException, OperatorException, CMSException, TSPException;

  /**
   * HASH_ALG selects the hash algorithm used together with the alias's key.
   */
  Signature getSignature(String alias, String HASH_ALG)
    throws GeneralSecurityException, IOException, OperatorException;

  /**
   * Instead of a byte array, the caller supplies dataWriter, which writes the data to be signed
   * into the given OutputStream and may throw IOException.
   */
  byte[] signStreamData(String alias, ThrowingConsumer<OutputStream, IOException> dataWriter)
    throws GeneralSecurityException, IOException, OperatorException, CMSException, TSPException;

  String getPrivateKeyAlgorithm(String alias);

  ArchiveFileSigner getArchiveFileSigner();

  TextFileSigner getTextFileSigner();

  SigFileSigner getSigFileSigner();

  Win32NativeFileSigner getWin32NativeFileSigner();

  /**
   * Overload that takes the command runner the Win32 signer will use.
   */
  Win32NativeFileSigner getWin32NativeFileSigner(IWin32SigningCommandRunner commandRunner);

  SigFileVerifier getSigFileVerifier();

  void setX509CertificateChain(@NotNull String alias, @NotNull List<? extends X509Certificate> certificateChain);

  /**
   * Unlike the two-argument form, this overload stores a private key under the alias together with
   * the chain.
   */
  void setX509CertificateChain(@NotNull String alias, @NotNull Key privateKey, @NotNull List<? extends X509Certificate> certificateChain);

  void deleteX509CertificateChain(@NotNull String alias);

  boolean containsAlias(@NotNull String alias);

  /**
   * Each method from here on is annotated to never return null.
   */
  @NotNull List<X509Certificate> getX509CertificateChain(@NotNull String alias);

  @NotNull PKCS10CertificationRequest getCertificateSigningRequest(@NotNull String alias);

  @NotNull List<X509Certificate> generateNewCertificate(@NotNull String alias);
}
