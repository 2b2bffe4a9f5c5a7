// Stand-in for the framework's HTTP caching headers of files (com.tridium.web).
package com.tridium.web;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFile;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class HttpHeaderUtil
{
  private HttpHeaderUtil() {}

  /** Whether the file changed after the request's If-Modified-Since (to the second); true without one. */
  public static boolean isModifiedSince(HttpServletRequest req, BIFile file)
  {
    long since = req.getDateHeader("If-Modified-Since");
    return since < 0 || lastModified(file) / 1000 > since / 1000;
  }

  public static void setLastModified(HttpServletResponse resp, BIFile file) { resp.setDateHeader("Last-Modified", lastModified(file)); }

  public static void cacheAndRevalidateAfter(HttpServletResponse resp, int seconds)
  {
    resp.setHeader("Cache-Control", "max-age=" + seconds + ", must-revalidate");
  }

  private static long lastModified(BIFile file)
  {
    return file instanceof BLocalFile && ((BLocalFile)file).getLocalFile() != null ? ((BLocalFile)file).getLocalFile().lastModified() : System.currentTimeMillis();
  }
}
