/*
 * Shows a bajadoc file as HTML in a web browser view. On load, the file is parsed into a Doc and
 * compiled to HTML with settings taken from the shared BBajadocOptions, and the result goes to the
 * browser. A script produced in the same compile step runs once the page has loaded. A
 * BajadocCommands instance supplies the extra view menu and toolbar entries. Its toggles change
 * options and call reloadViewer, which recompiles the current file in place. The parsed doc and
 * the script are kept in fields between loads.
 */
package com.tridium.help.bajadoc.ui;

import com.tridium.help.Hierarchy;
import com.tridium.help.bajadoc.ClassDoc;
import com.tridium.help.bajadoc.Doc;
import com.tridium.help.bajadoc.html.HtmlCompiler;
import com.tridium.help.bajadoc.parser.BajadocParser;
import com.tridium.workbench.web.browser.BWebBrowserView;

import java.io.StringWriter;
import java.util.Arrays;

import javax.baja.file.BIFile;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToolBar;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.menu.BIMenu;

public final class BBajadocViewer
  extends BWebBrowserView
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBajadocViewer.class);

// LoadValue
//////////////////////////////////////////////////////////////////

  @Override
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    commands.init();  // the commands need this viewer as owner, so they are built here
    BString out = compileOutput((BIFile)value);
    // This must follow both calls above: commands.init creates the depends command, and
    // compileOutput sets the doc that decides whether it is enabled.
    setDependsCommandEnableState();
    super.doLoadValue(out, cx);
  }

  @Override
  protected void onLoaded()
  {
    super.onLoaded();
    // js stays null until compileOutput has run, so nothing is scheduled before the first load.
    if (js != null)
      executeScriptAsync(js);
  }

  @Override
  public CommandArtifact invokeCommand(int cmd)
    throws Exception
  {
    // command id 6 expands all members
    if (cmd == 6)
      expandAll();

    // The base handler still runs for command 6, after the expand script has been queued.
    return super.invokeCommand(cmd);
  }

  private BString compileOutput(BIFile value)
    throws Exception
  {
    Hierarchy.instance().ensureDepersisted();
    BajadocParser parser = new BajadocParser();
    doc = parser.parse(value);
    StringWriter out = new StringWriter();
    // BBajadocOptions.make returns one shared instance, so a change made by a toggle takes effect
    // on the next compile.
    HtmlCompiler.BajadocHtmlCompilerOptions opts = new HtmlCompiler.BajadocHtmlCompilerOptions(BBajadocOptions.make());
    opts.setIncludeExpansionToggle(true);
    opts.setIncludeIcons(true);
    opts.setIncludeMemberIndex(false);
    opts.setIncludeSubclassHierarchy(true);
    HtmlCompiler.compile(out, doc, opts);
    // The script is derived from the same options object, so it matches the HTML just written;
    // onLoaded runs it.
    js = HtmlCompiler.getDocumentReadyScript(opts);
    out.flush();
    return BString.make(out.toString());
  }

  private void recompileOutput()
    throws Exception
  {
    // This goes through loadBrowser rather than doLoadValue, so commands.init is not repeated and
    // the existing toggle objects keep their state.
    BString out = compileOutput((BIFile)getCurrentValue());
    loadBrowser(out, getCurrentContext());
  }

// Reload
//////////////////////////////////////////////////////////////////

  public void reloadViewer()
    throws Exception
  {
    recompileOutput();
    setDependsCommandEnableState();
  }

  public Doc getDoc()
  {
    return doc;
  }

  public void expandAll(boolean expand)
  {
    if (expand)
      expandAll();
    else
      collapseAll();
  }

  private void expandAll()
  {
    executeScriptAsync("window.niagara.bajadoc.expandAll();");
  }

  private void collapseAll()
  {
    executeScriptAsync("window.niagara.bajadoc.collapseAll();");
  }

// Options
//////////////////////////////////////////////////////////////////

  public String getDefaultOptionsId()
  {
    return "bajadoc";
  }

  @Override
  public BIMenu[] getViewMenus()
  {
    BIMenu[] browserMenu = super.getViewMenus();
    BIMenu[] menus;
    if (browserMenu != null)
      {
      // Arrays.copyOf grows the array by one slot and keeps the order; for example, two browser
      // menus become three, with the bajadoc menu last.
      menus = Arrays.copyOf(browserMenu, browserMenu.length+1);
      menus[menus.length-1] = commands.getViewMenu();
      }
    else
      menus = new BIMenu[]{commands.getViewMenu()};

    return menus;
  }

  @Override
  public BToolBar getViewToolBar()
  {
    BToolBar toolbar = super.getViewToolBar();
    commands.updateToolBar(toolbar);
    return toolbar;
  }

  private void setDependsCommandEnableState()
  {
    // A null doc also fails instanceof, so the command stays disabled until a class doc is loaded.
    commands.depends.setEnabled(doc instanceof ClassDoc);
  }

  private final BajadocCommands commands = new BajadocCommands(this);
  private Doc doc;
  private String js;
}
