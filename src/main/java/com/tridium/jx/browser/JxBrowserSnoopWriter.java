package com.tridium.jx.browser;

import com.tridium.web.SnoopHtmlWriter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.Optional;

import javax.baja.nre.util.TextUtil;

/**
 * JxBrowserSnoopWriter builds off {@link SnoopHtmlWriter} so that "/module/"
 * links are snooped as Workbench URLs. It is expected that
 * {@link #pipe(InputStream, Writer, boolean)} is used as the public API
 * rather than {@link #pipe(Reader)}.
 *
 */
public class JxBrowserSnoopWriter
  extends SnoopHtmlWriter
{

  public JxBrowserSnoopWriter(Writer w)
  {
    // Output goes to w; nothing is written until pipe(Reader) runs.
    super(w);
  }

  protected void setIgnoreNoSnoop(boolean ignoreNoSnoop)
  {
    this.ignoreNoSnoop = ignoreNoSnoop;
  }

  /**
   * Takes an inputstream, snoops its HTML, and writes the snooped results
   * via the given writer.
   */
  public static void pipe(InputStream inputStream, Writer destination, boolean ignoreNoSnoop)
    throws IOException
  {
    // The stream is decoded with the platform default charset.
    Reader src = new InputStreamReader(new BufferedInputStream(inputStream));
    JxBrowserSnoopWriter w = new JxBrowserSnoopWriter(destination);
    w.setIgnoreNoSnoop(ignoreNoSnoop);
    w.pipe(src);
  }

  /**
   * We reserve "/module/" for Workbench module-file related traversal in this flow.
   * All similarly prefixed URLs will be prepended with "https://workbench" and snooped.
   */
  @Override
  protected String hrefToUri(String href, Optional<String> command)
  {
    // Only root-relative "/module/" hrefs are rewritten. Any other href, including absolute URLs,
    // is returned unchanged.
    if (href.startsWith("/module/"))
    {
      return TextUtil.replace(href, "/module/", "https://workbench/module/");
    }
    return href;
  }

}
