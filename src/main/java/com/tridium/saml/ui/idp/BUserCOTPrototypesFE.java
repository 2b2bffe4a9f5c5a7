/*
 * Edits a comma-separated, slot-escaped list of prototype names as a checklist. doLoadValue splits
 * the string and uses the "circleOfTrustName" context facet to find that circle of trust in the
 * SAML IdP service and lease its prototypes folder. setupView then lists the current prototypes as
 * checked, tops the list up with unchecked folder entries, and adds an edit button. Selection
 * changes, clicks and edit-dialog changes all invoke the prototypesModified action, which marks
 * the editor modified. A thread-local flag makes the reload that follows skip rebuilding the list,
 * and doSaveValue joins the checked items back into a string.
 */
package com.tridium.saml.ui.idp;

import com.tridium.saml.idp.BCircleOfTrust;
import com.tridium.saml.idp.BCircleOfTrustFolder;
import com.tridium.saml.idp.BPrototypesFolder;
import com.tridium.saml.idp.BSAMLCoTPrototypesMixIn;
import com.tridium.saml.idp.BSAMLIdPService;
import com.tridium.workbench.fieldeditors.BDialogFE;
import com.tridium.workbench.util.WbUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.StringJoiner;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraAction(
    name = "prototypesModified"
)
public class BUserCOTPrototypesFE
  extends BDialogFE
{
/*-
class BUserCOTPrototypesFE
{
properties
{
}

actions
{
  prototypesModified()
}
}
-*/

//region Constructors

  public BUserCOTPrototypesFE()
  {
    setContent(pane);
  }

//endregion Constructors
  
  public void doSetReadonly(boolean readonly)
  {
    super.doSetReadonly(readonly);
    // Only read when setupView next runs; the checklist's enabled state is fixed when it is first
    // created.
    this.readonly = readonly;
    relayout();
  }

  protected void doLoadValue(BObject v, Context cx)
  {
    // Any value other than a string leaves the current view unchanged.
    if (!(v instanceof BString))
    {
      return;
    }
    // when the COT's prototype collection is modifying the dialog's value, don't recreate the checklist to avoid
    // resetting the modifying COT's selected prototypes
    if (currentPrototypes != null && MODIFY_IN_PROGRESS.get() == Boolean.TRUE)
    {
      return;
    }
    // This set is later compared with the edit dialog's result, and it decides whether a read-only
    // editor shows its checklist at all.
    currentPrototypes = BSAMLCoTPrototypesMixIn.splitPrototypes(v.toString(), true);
    String cotName = null;
    if (cx != null)
    {
      // Without this facet, prototypesFolder keeps whatever an earlier load set (initially null).
      BObject cotNameFacet = cx.getFacet("circleOfTrustName");
      if (cotNameFacet instanceof BString)
      {
        cotName = cotNameFacet.toString();
      }
    }
    if (cotName != null)
    {
      BSAMLIdPService samlIdpService = (BSAMLIdPService)WbUtil.findService(this, BSAMLIdPService.TYPE);
      if (samlIdpService != null)
      {
        // Each component on the path is leased before its children are read.
        samlIdpService.lease();
        BCircleOfTrustFolder cotFolder = samlIdpService.getCircleOfTrustFolder();
        cotFolder.lease();
        // Looked up by name; if the child is missing or is not a circle of trust, prototypesFolder
        // is left as it was.
        BValue cot = cotFolder.get(cotName);
        if (cot instanceof BCircleOfTrust)
        {
          BCircleOfTrust circleOfTrust = (BCircleOfTrust)cot;
          circleOfTrust.lease();
          prototypesFolder = circleOfTrust.getPrototypes();
          prototypesFolder.lease();
        }
      }
    }
    setupView(currentPrototypes, prototypesFolder);
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {
    // Only checked items are saved, in list order, so unchecked suggestions are dropped; for
    // example, A and C checked with B unchecked gives "A,C" (each escaped).
    return BString.make(delimitSelected(prototypes));
  }

  public void doPrototypesModified()
  {
    try
    {
      // The flag is set only while setModified runs, so a doLoadValue that it triggers on this
      // thread keeps the checklist. The finally clears the flag even if setModified throws.
      MODIFY_IN_PROGRESS.set(Boolean.TRUE);
      setModified();
    }
    finally
    {
      MODIFY_IN_PROGRESS.remove();
    }
  }

  private void addCheckList()
  {
    // Created once and reused by later loads. currentPrototypes must already be set here, and a
    // read-only editor with no prototypes never adds the list to the pane.
    if (prototypes == null)
    {
      prototypes = new BCheckList();
      prototypes.setEnabled(!readonly);
      prototypes.setController(new PrototypeListController(this));
      if (!readonly || !currentPrototypes.isEmpty())
      {
        pane.add(null, prototypes);
      }
    }
    // Both selection and items are emptied, so refilling starts at index 0, which is what
    // addCurrentPrototypes relies on.
    prototypes.getSelection().deselectAll();
    prototypes.getModel().removeAllItems();
  }

  private void addEditButton()
  {
    if (editButton == null)
    {
      // Created only once, so later loads do not add a second button.
      editButton = getEditButton();
      getEditButton().computePreferredSize();
      pane.add(null, editButton);
    }
  }

  private void setupView(Set<String> currentPrototypes, BPrototypesFolder folder)
  {
    addCheckList();
    addCurrentPrototypes(prototypes, currentPrototypes);
    // Suggestions and the edit button appear only when a folder was found and editing is allowed.
    if (folder != null && !readonly)
    {
      addEditButton();
      addTopPrototypesFrom(prototypes, folder, currentPrototypes);
    }

    linkTo(prototypes, BList.selectionModified, prototypesModified);

    relayout();
  }

  private static void addCurrentPrototypes(BCheckList prototypes, Set<String> currentPrototypes)
  {
    // The list is empty on entry, so i matches the index of each newly added item.
    int i = 0;
    for (String prototype : currentPrototypes)
    {
      prototypes.getModel().addItem(prototype);
      prototypes.getSelection().select(i++);
    }
  }

  private static void addTopPrototypesFrom(BCheckList prototypes, BPrototypesFolder folder, Set<String> currentPrototypes)
  {
    addPrototypesFrom(prototypes, folder, currentPrototypes, DISPLAY_TOP_PROTOTYPES);
  }

  private static void addPrototypesFrom(BCheckList prototypes, BPrototypesFolder folder, Set<String> currentPrototypes, int maxPrototypes)
  {
    if (folder == null)
    {
      return;
    }
    int prototypesAdded = 0;
    // For example, a maximum of 10 with 3 current prototypes allows 7 more; with 12 current the
    // budget is negative and none are added. DISPLAY_ALL_PROTOTYPES skips the budget check.
    int maxPrototypesToAdd = maxPrototypes - currentPrototypes.size();
    folder.lease();
    // The folder's string children are unescaped and sorted in natural String order, so the first
    // names alphabetically are offered.
    Iterator<String> availablePrototypes = Arrays
        .stream(folder.getChildren(BString.class))
        .map(proto -> SlotPath.unescape(proto.toString()))
        .sorted()
        .iterator();

    while (
        availablePrototypes.hasNext() &&
        (maxPrototypes == DISPLAY_ALL_PROTOTYPES || prototypesAdded < maxPrototypesToAdd))
    {
      String prototype = availablePrototypes.next();
      // Names that are already listed are skipped and do not use up the budget.
      if (!currentPrototypes.contains(prototype))
      {
        prototypes.getModel().addItem(prototype);
        // Each new suggestion is added unchecked.
        prototypes.getSelection().deselect(prototypes.getModel().indexOfItem(prototype));
        prototypesAdded++;
      }
    }
  }

  public void doEditPressed()
  {
    BEdgePane pane = new BEdgePane();
    editDialogPrototypes = new BCheckList();
    pane.setCenter(editDialogPrototypes);

    // The dialog starts from the editor's checked items, including unsaved clicks, passed through
    // the same escape-and-split path as a saved value.
    Set<String> dirtyPrototypes = BSAMLCoTPrototypesMixIn.splitPrototypes(delimitSelected(prototypes), true);
    addCurrentPrototypes(editDialogPrototypes, dirtyPrototypes);
    addPrototypesFrom(editDialogPrototypes, prototypesFolder, dirtyPrototypes, DISPLAY_ALL_PROTOTYPES);

    int retVal = BDialog.open(this, LEX.getText("userCOTPrototypesFE.editPrototypes"), pane, 3);
    // Any other dialog result leaves the editor untouched.
    if (retVal == 1)
    {
      Set<String> prototypesFromEditDialog = BSAMLCoTPrototypesMixIn.splitPrototypes(delimitSelected(editDialogPrototypes), true);
      // This is null only if no string value has been loaded yet.
      if (currentPrototypes != null)
      {
        // Containment is tested both ways, so order does not matter; {A,B} against {B,A} counts as
        // unchanged.
        boolean prototypesChanged =
            !currentPrototypes.containsAll(prototypesFromEditDialog) ||
                !prototypesFromEditDialog.containsAll(currentPrototypes);
        if (prototypesChanged)
        {
          currentPrototypes = prototypesFromEditDialog;
          // The inline list becomes the dialog's checked items, all checked, and is then topped up
          // with unchecked suggestions.
          updateChecklist(editDialogPrototypes, prototypes);
          addTopPrototypesFrom(prototypes, prototypesFolder, currentPrototypes);

          // Uses the same action as a click, so the editor is marked modified.
          prototypesModified();
          relayout();
        }
      }
    }
  }

  private static void updateChecklist(BCheckList source, BCheckList destination)
  {
    ListModel model = destination.getModel();
    // The destination's items are replaced by the source's selected items in source order, each
    // one checked.
    model.removeAllItems();
    Object[] selectedItems = source.getSelectedItems();
    for(int i = 0; i < selectedItems.length; i++)
    {
      model.addItem(selectedItems[i]);
      destination.getSelection().select(i);
    }
  }

  private static class PrototypeListController
      extends BCheckList.CheckListController
  {
    /**
     * A back reference so that list clicks can notify the editor.
     */
    private final BUserCOTPrototypesFE userCOTPrototypesFE;

    public PrototypeListController(BUserCOTPrototypesFE userCOTPrototypesFE)
    {
      this.userCOTPrototypesFE = userCOTPrototypesFE;
    }

    @Override
    protected void itemReleased(BMouseEvent event, int index)
    {
      // The editor is notified after the base list has handled the release.
      super.itemReleased(event, index);
      userCOTPrototypesFE.prototypesModified();
    }
  }

  private static String delimitSelected(BCheckList prototypes)
  {
    // Selected indices are mapped back to item text; with nothing selected the result is an empty
    // string.
    int[] selectedPrototypes = prototypes.getSelection().getItems();
    ListModel prototypeList = prototypes.getModel();
    StringJoiner sj = new StringJoiner(",");
    for(int i : selectedPrototypes)
    {
      sj.add(SlotPath.escape(prototypeList.getItem(i).toString()));
    }
    return sj.toString();
  }

  private static final Lexicon LEX = Lexicon.make(BUserCOTPrototypesFE.class);

  /**
   * The leased folder of the loaded circle of trust. While it is null there are no suggestions and
   * no edit button, and the edit dialog lists only the checked items.
   */
  private BPrototypesFolder prototypesFolder;
  /**
   * Non-null once a value has loaded, and replaced by the edit dialog's result when that result
   * differs.
   */
  private Set<String> currentPrototypes;
  private final BFlowPane pane = new BFlowPane();
  private BCheckList prototypes;
  private BWidget editButton;
  private BCheckList editDialogPrototypes;
  private boolean readonly;
  /**
   * A cap on the total number of items in the inline checklist, current prototypes included.
   */
  private static final int DISPLAY_TOP_PROTOTYPES = 10;
  /**
   * A sentinel that turns off the cap in addPrototypesFrom.
   */
  private static final int DISPLAY_ALL_PROTOTYPES = -1;
  /**
   * A per-thread flag that doLoadValue reads to skip rebuilding the list.
   */
  private static final ThreadLocal<Boolean> MODIFY_IN_PROGRESS = new ThreadLocal<Boolean>();
  /**
   * Invoked on selection changes, item clicks and accepted edit-dialog changes.
   */
  public static final Action prototypesModified = newAction(0, null);
  public void prototypesModified() { invoke(prototypesModified, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserCOTPrototypesFE.class);
}
