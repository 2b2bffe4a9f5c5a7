package com.tridium.gauth;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time tokens (RFC 6238: HMAC-SHA1, 30 second steps, six digits) from a base32
 * shared secret, as authenticator apps compute them.
 */
public class GoogleAuthenticator
{
  public GoogleAuthenticator(String secret)
  {
    this.secret = secret;
  }

  /**
   * A new random secret of 80 bits, base32 encoded.
   */
  public static String createSecret()
  {
    // 10 bytes are 80 bits, exactly 16 base32 characters, so no bits are left over and no padding
    // is needed.
    byte[] key = new byte[10];
    new SecureRandom().nextBytes(key);
    StringBuilder s = new StringBuilder();
    int buffer = 0, bits = 0;
    for (byte b : key)
    {
      // High bits shifted out of the int have already been written: at most 12 bits are ever
      // pending.
      buffer = (buffer << 8) | (b & 0xff);
      bits += 8;
      while (bits >= 5)
      {
        // Writes the top 5 of the pending bits.
        s.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
        bits -= 5;
      }
    }
    return s.toString();
  }

  /**
   * True when the token is the one of the current time step, or of a step within the window
   * before or after it.
   */
  public boolean checkToken(long token)
    throws InvalidKeyException, NoSuchAlgorithmException
  {
    // Count of 30-second steps since the epoch; e.g. 95 seconds is step 3.
    long step = System.currentTimeMillis() / 1000L / STEP_SECONDS;
    // WINDOW 1 accepts the step before, the current one and the one after. That allows about 30
    // seconds of clock drift each way.
    for (int i = -WINDOW; i <= WINDOW; i++)
    {
      if (tokenAt(step + i) == token)
        return true;
    }
    return false;
  }

  /**
   * The QR code of the otpauth:// URI that registers the secret in an authenticator app, as SVG.
   */
  public String getQRBarcodeSVG(String user, String station)
    throws WriterException
  {
    // URLEncoder writes a space as '+', which in a URI path is not a space, so it becomes %20. The
    // ':' is encoded too.
    String label = URLEncoder.encode(station + ":" + user, StandardCharsets.UTF_8).replace("+", "%20");
    String uri = "otpauth://totp/" + label + "?secret=" + secret + "&issuer=" + URLEncoder.encode(station, StandardCharsets.UTF_8).replace("+", "%20");
    // Sizes of 0 ask for the smallest matrix: one cell per module, plus the quiet-zone margin.
    BitMatrix m = new QRCodeWriter().encode(uri, BarcodeFormat.QR_CODE, 0, 0);
    // Drawn at 4 pixels per module through the viewBox; e.g. a 29x29 matrix renders at 116x116.
    StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + m.getWidth() * 4 + "\" height=\"" + m.getHeight() * 4
      + "\" viewBox=\"0 0 " + m.getWidth() + " " + m.getHeight() + "\"><rect width=\"100%\" height=\"100%\" fill=\"white\"/><path fill=\"black\" d=\"");
    for (int y = 0; y < m.getHeight(); y++)
      for (int x = 0; x < m.getWidth(); x++)
        if (m.get(x, y)) svg.append('M').append(x).append(' ').append(y).append("h1v1h-1z");
    return svg.append("\"/></svg>").toString();
  }

  private long tokenAt(long step)
    throws InvalidKeyException, NoSuchAlgorithmException
  {
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(decode(secret), "HmacSHA1"));
    // The step is written as an 8-byte big-endian counter, the ByteBuffer default.
    byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
    // The low 4 bits of the last byte pick an offset 0..15. With SHA1's 20-byte output, offset + 4
    // always fits.
    int offset = h[h.length - 1] & 0xf;
    // The sign bit is masked so the value is never negative. Leading zeros are lost, so "012345"
    // matches as 12345.
    return (ByteBuffer.wrap(h, offset, 4).getInt() & 0x7fffffff) % 1000000;
  }

  private static byte[] decode(String s)
    throws InvalidKeyException
  {
    // 5 bits per character; e.g. 16 characters give 10 bytes, plus one spare.
    ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8 + 1);
    int buffer = 0, bits = 0;
    // Spaces and '=' padding are dropped, and lower case is accepted.
    for (char c : s.replace(" ", "").replace("=", "").toUpperCase().toCharArray())
    {
      int v = BASE32.indexOf(c);
      if (v < 0)
        throw new InvalidKeyException("Not a base32 secret");
      buffer = (buffer << 5) | v;
      bits += 5;
      // Fewer than 8 bits left at the end are dropped, e.g. 3 characters (15 bits) give one byte.
      if (bits >= 8)
      {
        out.put((byte)(buffer >> (bits - 8)));
        bits -= 8;
      }
    }
    // A secret of fewer than two characters yields no byte and is refused, since an HMAC key can't
    // be empty.
    if (out.position() == 0)
      throw new InvalidKeyException("Empty secret");
    byte[] key = new byte[out.position()];
    out.flip().get(key);
    return key;
  }

  private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
  private static final long STEP_SECONDS = 30;
  private static final int WINDOW = 1;

  private final String secret;
}
