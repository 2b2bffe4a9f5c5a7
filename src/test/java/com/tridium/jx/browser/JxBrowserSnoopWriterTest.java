package com.tridium.jx.browser;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** Pages the workbench browser loads from module files: "/module/" links become workbench URLs. */
class JxBrowserSnoopWriterTest
{
  /**
   * Feeds the page in as UTF-8 bytes and returns what the writer produced.
   */
  static String pipe(String page, boolean ignoreNoSnoop) throws Exception
  {
    StringWriter out = new StringWriter();
    JxBrowserSnoopWriter.pipe(new ByteArrayInputStream(page.getBytes(UTF_8)), out, ignoreNoSnoop);
    return out.toString();
  }

  @Test void moduleLinksOnly() throws Exception
  {
    // Only paths beginning /module/ are rewritten to the workbench host. Other root links, such as
    // /ord, stay as they are.
    assertEquals("a { background: url('https://workbench/module/icons/x16/file.png') } <a href=\"/ord?station:|slot:/\">",
      pipe("a { background: url('/module/icons/x16/file.png') } <a href=\"/ord?station:|slot:/\">", true));
  }

  @Test void noSnoopPageKeptUnlessIgnored() throws Exception
  {
    String page = "<!--nosnoop--><img src=\"/module/icons/x16/file.png\">";
    // A page carrying the nosnoop marker passes through unchanged unless ignoreNoSnoop is set.
    assertEquals(page, pipe(page, false));
    assertEquals("<!--nosnoop--><img src=\"https://workbench/module/icons/x16/file.png\">", pipe(page, true));
  }
}
