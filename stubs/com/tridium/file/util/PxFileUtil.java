// Stand-in for the framework's px file helpers (com.tridium.file.util): the media a px file names
// (its root element's "media" attribute), or null.
package com.tridium.file.util;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.file.types.text.BPxFile;

public final class PxFileUtil
{
  private PxFileUtil() {}

  public static String getMedia(BPxFile file)
  {
    try
    {
      Matcher m = MEDIA.matcher(new String(file.read(), StandardCharsets.UTF_8));
      return m.find() ? m.group(1) : null;
    }
    catch (java.io.IOException e) { return null; }
  }

  private static final Pattern MEDIA = Pattern.compile("<px\\b[^>]*\\smedia=\"([^\"]*)\"");
}
