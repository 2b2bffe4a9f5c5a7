// Stand-in for the framework's SCRAM server (RFC 5802 with the bundle's algorithms): answers the
// client first message with its nonce, a salt and the iterations, checks the client final message's
// proof against the user's password from the key factory, and answers with the server signature.
// An unknown user gets a first message too, and fails at the proof (com.tridium.nre.auth).
package com.tridium.nre.auth;

import com.tridium.authn.UserKeyFactory;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ScramServer
{
  public ScramServer(NiagaraStationAlgorithmBundle bundle, UserKeyFactory keys) { this.bundle = bundle; this.keys = keys; }

  /** The name n= of a client first message "n,,n=NAME,r=NONCE". */
  public static String extractUsername(String clientFirstMessage)
  {
    return attribute(bare(clientFirstMessage), 'n').replace("=2C", ",").replace("=3D", "=");
  }

  public String createServerFirstMessage(String clientFirstMessage)
  {
    clientFirstBare = bare(clientFirstMessage);
    password = keys.getPassword(extractUsername(clientFirstMessage));
    byte[] s = new byte[16], n = new byte[18];
    RANDOM.nextBytes(s);
    RANDOM.nextBytes(n);
    salt = Base64.getEncoder().encodeToString(s);
    nonce = attribute(clientFirstBare, 'r') + Base64.getEncoder().encodeToString(n);
    serverFirst = "r=" + nonce + ",s=" + salt + ",i=" + bundle.getIterations();
    return serverFirst;
  }

  public String createServerFinalMessage(String clientFinalMessage) throws Exception
  {
    int p = clientFinalMessage.lastIndexOf(",p=");
    String withoutProof = clientFinalMessage.substring(0, p);
    if (!nonce.equals(attribute(withoutProof, 'r'))) throw new SecurityException("SCRAM nonce mismatch");
    String authMessage = clientFirstBare + "," + serverFirst + "," + withoutProof;
    byte[] salted = saltedPassword(bundle, password == null ? "" : password, Base64.getDecoder().decode(salt), bundle.getIterations());
    byte[] storedKey = MessageDigest.getInstance(bundle.getDigest()).digest(hmac(bundle, salted, "Client Key"));
    byte[] clientKey = Base64.getDecoder().decode(clientFinalMessage.substring(p + 3));
    byte[] signature = hmac(bundle, storedKey, authMessage);
    for (int i = 0; i < clientKey.length && i < signature.length; i++) clientKey[i] ^= signature[i];
    if (password == null || !MessageDigest.isEqual(storedKey, MessageDigest.getInstance(bundle.getDigest()).digest(clientKey)))
      throw new SecurityException("SCRAM proof refused");
    authenticated = true;
    return "v=" + Base64.getEncoder().encodeToString(hmac(bundle, hmac(bundle, salted, "Server Key"), authMessage));
  }

  public boolean isAuthenticated() { return authenticated; }

  /** PBKDF2 of the password: a SCRAM client computes the same. */
  public static byte[] saltedPassword(NiagaraStationAlgorithmBundle bundle, String password, byte[] salt, int iterations) throws GeneralSecurityException
  {
    return SecretKeyFactory.getInstance(bundle.getPbkdf2()).generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
  }

  public static byte[] hmac(NiagaraStationAlgorithmBundle bundle, byte[] key, String text) throws GeneralSecurityException
  {
    Mac mac = Mac.getInstance(bundle.getHmac());
    mac.init(new SecretKeySpec(key, bundle.getHmac()));
    return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
  }

  /** The value of the attribute "k=" in a SCRAM message. */
  public static String attribute(String message, char k)
  {
    for (String part : message.split(","))
      if (part.length() > 1 && part.charAt(0) == k && part.charAt(1) == '=') return part.substring(2);
    throw new IllegalArgumentException("SCRAM message without " + k + "=");
  }

  private static String bare(String clientFirstMessage)
  {
    int i = clientFirstMessage.indexOf(",", clientFirstMessage.indexOf(",") + 1);
    return clientFirstMessage.substring(i + 1);
  }

  private static final SecureRandom RANDOM = new SecureRandom();
  private final NiagaraStationAlgorithmBundle bundle;
  private final UserKeyFactory keys;
  private String clientFirstBare, serverFirst, nonce, salt, password;
  private boolean authenticated;
}
