/*
 * Renders a file as an HTML page: doGet parses the web operation's target file into a Doc and
 * compiles it straight into the response's HTML writer with fixed options.
 */
package com.tridium.help.web;

import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.html.HtmlCompiler;
import com.tridium.help.bajadoc.parser.BajadocParser;

import javax.baja.file.BIFile;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BServletView;
import javax.baja.web.WebOp;

/**
 * Servlet view that renders a bajadoc file as HTML.
 */
public class BBajadocServletView extends BServletView {

  @Override
  public void doGet(WebOp c) throws Exception
  {
    // The target must be a BIFile; anything else makes this cast throw ClassCastException before
    // any output is written.
    BIFile file = (BIFile) c.get();
    Doc doc = new BajadocParser().parse(file);
    c.setContentType("text/html");
    HtmlWriter htmlWriter = c.getHtmlWriter();
    HtmlCompiler.BajadocHtmlCompilerOptions opts = new HtmlCompiler.BajadocHtmlCompilerOptions();
    opts.setIncludeExpansionToggle(false);
    opts.setIncludeIcons(true);
    opts.setIncludeMemberIndex(true);
    opts.setIncludeSubclassHierarchy(true);
    HtmlCompiler.compile(htmlWriter, doc, opts);
  }

  public static final BBajadocServletView INSTANCE = new BBajadocServletView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBajadocServletView.class);

  /**
   * Protected, so callers share INSTANCE instead of constructing views.
   */
  protected BBajadocServletView() { }
}
