package com.tridium.saml.utils;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Inflater;

import com.tridium.saml.SAMLResponseException;

import javax.baja.util.Lexicon;

/**
 * The SAML log and the decoding of the messages the identity provider sends.
 */
public final class SAMLUtils
{
  private SAMLUtils() {}

  public static final Logger log = Logger.getLogger("saml");

  public static boolean isLoggable(Level level) { return log.isLoggable(level); }
  public static void log(Level level, String message) { log.log(level, message); }
  public static void log(Level level, String message, Throwable t) { log.log(level, message, t); }
  public static void log(Level level, Supplier<String> message) { log.log(level, message); }

  /**
   * The XML of a raw SAML message: URL-decoded when asked (a query string's value is not), then
   * base64-decoded, then inflated when asked (the redirect binding deflates its messages).
   */
  public static String processRawSAMLMessage(String raw, boolean urlDecode, boolean inflate)
    throws SAMLResponseException
  {
    try
    {
      // Use this only for values the container has not already decoded; decoding twice would turn
      // a '+' in the base64 into a space.
      String text = urlDecode ? URLDecoder.decode(raw, StandardCharsets.UTF_8) : raw;
      // The MIME decoder skips line breaks and other characters outside the base64 alphabet that
      // may be wrapped into the message.
      byte[] bytes = Base64.getMimeDecoder().decode(text);
      if (!inflate) return new String(bytes, StandardCharsets.UTF_8);
      // nowrap reads raw DEFLATE data with no zlib header, as the redirect binding sends it.
      Inflater inflater = new Inflater(true);
      inflater.setInput(bytes);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      while (!inflater.finished())
      {
        int n = inflater.inflate(buf);
        // Stops on truncated input instead of looping forever, and returns the output so far.
        if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
        out.write(buf, 0, n);
      }
      // Frees the native memory the inflater holds.
      inflater.end();
      return out.toString(StandardCharsets.UTF_8);
    }
    catch (Exception e)
    {
      throw new SAMLResponseException(Lexicon.make("saml").getText("saml.exception.cannotDecode"), e);
    }
  }
}
