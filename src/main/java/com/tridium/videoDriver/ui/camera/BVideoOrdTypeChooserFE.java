/*
 * Edits an ord as text and offers a browse button that picks a component from the current
 * session's station. In doBrowse, the station root, the dialog title, the starting selection and
 * the selection filter are built by separate methods and passed to BComponentChooser. The chosen
 * ord is written back into the text field. Saving parses that text through getOrdValue. The title
 * and the accepted type both come from the "dialogTitle" and "typeSpec" facets of the current
 * context, so they follow whatever facets the value was loaded with.
 */
package com.tridium.videoDriver.ui.camera;

import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;
import com.tridium.workbench.fieldeditors.BOrdFE;
import com.tridium.workbench.ord.BComponentChooser;
import com.tridium.workbench.ord.RefFilter;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BVideoOrdTypeChooserFE is an ord field editor that lets the user browse
 * for a component of the type given by the "typeSpec" facet
 * (a video camera by default).
 */
public class BVideoOrdTypeChooserFE extends BWbFieldEditor
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BVideoOrdTypeChooserFE.class);

  /**
   * Default Constructor
   */
  public BVideoOrdTypeChooserFE()
  {
    // The text field fills the center and the toolbar-style browse button sits to its right.
    BEdgePane edgePane = new BEdgePane();

    // BTextFields
    this.textField = new BTextField("", 30, false);
    edgePane.setCenter(textField);

    BButton browseButton = new BButton(browseCmd);
    browseButton.setButtonStyle(BButtonStyle.toolBar);
    edgePane.setRight(browseButton);

    // Pressing Enter in the field fires this editor's actionPerformed, and every text change calls
    // setModified, so typed edits are picked up on save.
    linkTo(textField, BTextField.actionPerformed, actionPerformed);
    linkTo(textField, BTextField.textModified, setModified);

    setContent(edgePane);
  }

  protected void doSetReadonly(boolean readonly)
  {
    // Read-only mode disables both ways of changing the value: the browse command and typing.
    browseCmd.setEnabled(!readonly);
    textField.setEditable(!readonly);
  }

  protected void doLoadValue(BObject value, Context context)
          throws Exception
  {
    // Only BOrd values are accepted; any other type throws instead of loading.
    if(value instanceof BOrd)
    {
      BOrd givenOrd = (BOrd)value;
      textField.setText(givenOrd.toString(context));

    }
    else
    {
      throw new IllegalArgumentException(
              "The given value must be an instance of a BOrd, not " +
                      value.getClass().getName()
      );
    }
  }

  protected BObject doSaveValue(BObject value, Context cx)
          throws CannotSaveException, Exception
  {

    // The incoming value is ignored; the result is always rebuilt from the current text.
    return getOrdValue();
  }

  protected BOrd getOrdValue()
          throws Exception
  {
    // Empty text is saved as BOrd.NULL rather than being parsed.
    if(textField.getText().length() == 0)
    {
      return BOrd.NULL;
    }
    else
    {
      String s = textField.getText();
      BOrd ord = BOrd.make(s);

      // The ord is made session-relative only when BOrdFE.isRelativize agrees for this context and
      // shell.
      if(!ord.isNull() && BOrdFE.isRelativize(ord, getCurrentContext(), getWbShell()))
      {
        ord = ord.relativizeToSession();

        // If relativizing yields a null or empty ord, the ord as typed is kept, so a non-empty
        // entry is never saved as empty.
        if(ord.isNull() || ord.toString().length() == 0)
        {
          ord = BOrd.make(s);
        }
      }

      return ord;
    }
  }

  protected String getBrowseDialogTitle(BObject base)
  {
    Context currentContext = getCurrentContext();
    String dialogTitle = "";

    // Title by facet value: absent, or of an unhandled type, gives the lexicon default; a BFormat
    // is formatted against the browse base; a BString is used as a lexicon key that falls back to
    // itself. For example, a BString "Pick Camera" with no lexicon entry gives the title "Pick
    // Camera".
    if ((currentContext != null) && (currentContext instanceof BFacets)) {
      BFacets contextFacets = (BFacets)currentContext;

      // get the dialogTitle from the context facets.
      BObject dlgTtl = contextFacets.get(FACET_DIALOG_TITLE);
      if (dlgTtl == null) {
        dialogTitle = BVideoPlayback.LEX.getText("VideoCameraChooser.browse");
      } else if (dlgTtl instanceof BFormat) {
        BFormat dlgTtlFormat = (BFormat)dlgTtl;
        dialogTitle = dlgTtlFormat.format(base, contextFacets);
      } else if (dlgTtl instanceof BString) {
        String dialogTitleStringFromFacets = ((BString)dlgTtl).toString(contextFacets);
        dialogTitle = BVideoPlayback.LEX.get(dialogTitleStringFromFacets,
            dialogTitleStringFromFacets);
      } else {
        dialogTitle = BVideoPlayback.LEX.getText("VideoCameraChooser.browse");
      }
    } else {
      dialogTitle = BVideoPlayback.LEX.getText("VideoCameraChooser.browse");
    }

    return dialogTitle;
  }

  protected Type getAcceptableTypeForUserToChoose()
  {

    Context currentContext = getCurrentContext();
    Type acceptableTypeForUserToChoose = null;

    // get the type to filter on from our context.
    if ((currentContext != null) && (currentContext instanceof BFacets)) {
      BFacets contextFacets = (BFacets)currentContext;

      // get the type to filter on from our context.
      BObject objectHopefullyTypeSpec = contextFacets.get(FACET_TYPE_SPEC);
      // A "typeSpec" facet holding a BTypeSpec narrows the choice to its resolved type; every
      // other case falls back to BIVideoCamera.TYPE.
      if ((objectHopefullyTypeSpec != null) && (objectHopefullyTypeSpec instanceof BTypeSpec)) {
        BTypeSpec typeSpec = (BTypeSpec)objectHopefullyTypeSpec;
        acceptableTypeForUserToChoose = typeSpec.getResolvedType();
        // we got it, so acceptableTypeForUserToChoose is done.
      } else {
        acceptableTypeForUserToChoose = BIVideoCamera.TYPE;
      }
    } else {
      acceptableTypeForUserToChoose = BIVideoCamera.TYPE;
    }

    return acceptableTypeForUserToChoose;

  }

  protected RefFilter getRefFilter()
  {
    // The type is computed once, when the filter is built, and is captured by the anonymous
    // filter.
    final Type acceptableType = getAcceptableTypeForUserToChoose();

    return new RefFilter() {
      public boolean accept(BObject parent, Slot s)
      {
        // Only property slots whose current value's type is, or extends, the accepted type can be
        // selected.
        return (s != null) && (parent != null) &&
                (s.isProperty()) &&
                (parent.asComplex().get(s.asProperty()).getType().is(acceptableType));
      }
    };
  }

  protected BStation getStation(BISession session)
  {
    // Appending "station:|slot:/" to the session's nav ord resolves to the station's root
    // component.
    BOrd station = BOrd.make(session.getNavOrd(), "station:|slot:/");
    BStation rootStation = (BStation)station.resolve().get();

    return rootStation;
  }

  protected SlotPath getInitialSlotPath(BStation rootStation)
  {
    SlotPath initialSlotpath;

    // The chooser opens on the component named in the text field when that ord resolves against
    // the root to a component of the accepted type. A null ord, a wrong type or a resolution
    // exception all start it at the station root instead.
    BOrd cameraOrdFromTextField = BOrd.make(textField.getText());
    try {
      if (!cameraOrdFromTextField.isNull()) {

        BObject cameraObjectFromTextField = cameraOrdFromTextField.get(rootStation);
        if ((cameraObjectFromTextField != null) &&
            (cameraObjectFromTextField instanceof BComponent) &&
            (cameraObjectFromTextField.getType().is(getAcceptableTypeForUserToChoose()))) {
          BComponent cameraComponentFromTextField = (BComponent)cameraObjectFromTextField;

          initialSlotpath = cameraComponentFromTextField.getSlotPath();
        } else {
          // the ord in textField resolved to nothing or to the wrong type
          initialSlotpath = rootStation.getSlotPath();
        }
      } else {
        // no ord in textField
        initialSlotpath = rootStation.getSlotPath();
      }

    } catch (Exception e) {
      initialSlotpath = rootStation.getSlotPath();
    }

    return initialSlotpath;
  }

  protected void doBrowse()
  {
    final BWbShell shell = getWbShell();

    if (shell != null) {
      // The browse base is the shell's active ord target. Without a shell or a session, the
      // command does nothing.
      BObject base = shell.getActiveOrdTarget().get();

      final BISession session = BOrd.toSession(base);

      if (session != null) {
        BStation root = getStation(session);
        String dialogTitle = getBrowseDialogTitle(base);
        SlotPath initialSlotPath = getInitialSlotPath(root);
        RefFilter selectionFilter = getRefFilter();

        // RefFilter.components lets the user navigate through any component, while selectionFilter
        // decides which ones can actually be chosen.
        BOrd browseOrd = BComponentChooser.prompt(this, dialogTitle, root,
                initialSlotPath, RefFilter.components, selectionFilter);

        // A null result leaves the text field unchanged.
        if(browseOrd != null)
        {
          // The same relativization rule as on save is applied to the chosen ord before it is
          // shown.
          if( BOrdFE.isRelativize( browseOrd, getCurrentContext(), shell ) )
          {
            browseOrd = browseOrd.relativizeToSession();
          }
          textField.setText(browseOrd.toString());
        }
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Commands
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Command used to open browse dialog
   */
  protected Command browseCmd = new Command(this, BVideoPlayback.LEX, "VideoCameraChooser.browse")
  {
    // Browsing returns no artifact, so there is nothing to undo.
    public CommandArtifact doInvoke() throws Exception
    {
      doBrowse();
      return null;
    }
  };

  ///////////////////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////////////////

  protected BTextField textField;

  /**
   * These are the keys read from the context facets for the dialog title and the accepted type.
   */
  public static final String FACET_DIALOG_TITLE = "dialogTitle";
  public static final String FACET_TYPE_SPEC = "typeSpec";

  /**
   * Loads a null ord with empty facets, so the default title and BIVideoCamera filter apply, then
   * shows the editor in a dialog and exits.
   */
  public static void main(String[] argv)
  {
    BOrd ord = BOrd.NULL;
    BVideoOrdTypeChooserFE fe = new BVideoOrdTypeChooserFE();
    BFacets loadFacets = BFacets.NULL;

    fe.loadValue(ord, loadFacets);

    BDialog.open(null, "Hello", fe, 1);

    System.exit(0);
  }
}
