/*
 * A field editor for BFormat values that wraps a plain string field editor. A loaded value is
 * passed straight to the inner editor. On save, the inner editor's result is turned into a string
 * and wrapped in a new BFormat. When the lexicon has text under "bformatfe.help", a question-mark
 * button sits to the right of the editor and opens that text as an HTML page in a dialog. Without
 * that text, the inner editor fills the whole content. Edits in the inner editor reach
 * formatModified through a slot link, and its handler marks this editor as modified.
 */
package com.tridium.help.bajadoc.ui;

import com.tridium.workbench.fieldeditors.BStringFE;
import com.tridium.workbench.web.browser.BWebBrowser;

import javax.baja.gx.BImage;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BToolBar;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFormatFE
  extends BWbFieldEditor
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "formatModified"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>formatModified</code> action.
   * @see com.tridium.help.bajadoc.ui.BFormatFE#formatModified()
   */
  public static final Action formatModified = newAction(0, null);
  
  /**
   * Invoke the <code>formatModified</code> action.
   * @see com.tridium.help.bajadoc.ui.BFormatFE#formatModified
   */
  public void formatModified() { invoke(formatModified, null, null); }

  //////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormatFE.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BFormatFE()
  {
    Lexicon lex = Lexicon.make(getClass());
    // description is static, so each new instance overwrites the value shared by all instances
    // with the current lexicon lookup.
    description = lex.get("bformatfe.help");
    if (description == null)
      {
      setContent(format);
      }
    else
      {
      // The reflect command is named "help", the same as the help method below, and shows the
      // shared question-mark icon.
      help = new BButton(new ReflectCommand(this, null, icon, "help"));
      // This keeps the button out of keyboard focus traversal.
      help.setFocusTraversable(false);
      BToolBar toolbar = new BToolBar();
      toolbar.setOrientation(BOrientation.vertical);
      toolbar.add(null, help);
      BEdgePane edge = new BEdgePane();
      edge.setCenter(format);
      edge.setRight(toolbar);
      setContent(edge);
      }
    // A pluginModified event on the inner editor invokes this editor's formatModified action,
    // which ends in doFormatModified.
    linkTo(format, pluginModified, formatModified);
    // actionPerformed from the inner editor is passed on as this editor's own actionPerformed.
    linkTo(format, actionPerformed, actionPerformed);
  }

//////////////////////////////////////////////////////////////////
// Read Only
//////////////////////////////////////////////////////////////////
  
  protected void doSetReadonly(boolean readonly)
  {
    format.setReadonly(readonly);
  }

//////////////////////////////////////////////////////////////////
// Load/Save
//////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context context)
  {
    format.loadValue(value, context);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // The incoming value is handed to the inner editor, and whatever it returns is converted with
    // toString before BFormat.make.
    return BFormat.make(format.saveValue(value, cx).toString());
  }

//////////////////////////////////////////////////////////////////
// Callbacks
//////////////////////////////////////////////////////////////////

  public void doFormatModified()
  {
    // This flags the editor as modified, so the host sees unsaved changes.
    setModified();
  }

//////////////////////////////////////////////////////////////////
// Help
//////////////////////////////////////////////////////////////////

  public void help()
  {
    BWebBrowser browser = new BWebBrowser();
    // Each call builds a new browser that holds the help text wrapped in a full HTML page.
    browser.load(BString.make(formatHtmlDescription(description)), getCurrentContext());
    BConstrainedPane cons = new BConstrainedPane(browser);
    // With the minimum and maximum set equal, the help pane is fixed at 500 by 400.
    cons.setMinSize(500, 400);
    cons.setMaxSize(500, 400);
    // The dialog title is the BFormat type's display name.
    BDialog.open(this, BFormat.TYPE.getDisplayName(null), cons, 1);
  }

  private static String formatHtmlDescription(String description)
  {
    // The description is a format argument, not the pattern, so percent signs inside it are
    // printed as written; for example, "%value%" appears unchanged.
    return String.format(
      "<html>" +
        "<head><link rel='stylesheet' href='module://bajaui/doc/style.css' type='text/css'/></head>" +
        "<body>%s</body>" +
      "</html>", description);
  }

  private static final BImage icon = BImage.make(BIcon.std("questionMark.png"));
  private static String description;
  private final BStringFE format = new BStringFE();
  private BButton help;
}
