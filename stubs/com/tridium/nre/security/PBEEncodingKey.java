// Stand-in for the framework's password-based encoding key (com.tridium.nre.security): a random
// password and salt made into an AES key (PBKDF2); streams are AES/CTR with their IV first.
package com.tridium.nre.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class PBEEncodingKey implements AutoCloseable
{
  public static PBEEncodingKey random() throws Exception
  {
    byte[] pw = new byte[24], salt = new byte[16];
    RANDOM.nextBytes(pw);
    RANDOM.nextBytes(salt);
    PBEKeySpec spec = new PBEKeySpec(Base64.getEncoder().encodeToString(pw).toCharArray(), salt, 10000, 128);
    return new PBEEncodingKey(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
  }
  private PBEEncodingKey(byte[] key) { this.key = key; }

  /** The stream encrypted under this key, its IV first. */
  public InputStream encrypt(InputStream in) throws Exception
  {
    byte[] iv = new byte[16];
    RANDOM.nextBytes(iv);
    return new SequenceInputStream(new ByteArrayInputStream(iv), new CipherInputStream(in, cipher(Cipher.ENCRYPT_MODE, iv)));
  }

  /** The stream decrypted under this key: the IV is read first. */
  public InputStream decrypt(InputStream in) throws IOException
  {
    byte[] iv = in.readNBytes(16);
    if (iv.length != 16) throw new IOException("encrypted stream too short");
    try { return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv)); }
    catch (Exception e) { throw new IOException(e); }
  }

  private Cipher cipher(int mode, byte[] iv) throws Exception
  {
    if (key == null) throw new IllegalStateException("key closed");
    Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
    c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    return c;
  }

  public void close() { if (key != null) java.util.Arrays.fill(key, (byte)0); key = null; }

  private byte[] key;
  private static final SecureRandom RANDOM = new SecureRandom();
}
