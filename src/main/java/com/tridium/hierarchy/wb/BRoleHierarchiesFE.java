/*
 * Field editor for the hierarchies assigned to a role, shown as a label plus an edit button.
 * doLoadValue keeps the loaded value and shows its text. For an admin role it shows an
 * all-hierarchies message and disables editing. doEditPressed lists every hierarchy under the
 * hierarchy service in a check list, ticks the assigned ones and, on OK, stores the choice in
 * workingSet and marks the editor modified if it differs. doSaveValue writes workingSet's names
 * into the value being saved. workingSet stays null until an edit is accepted, so a save with no
 * edit leaves the names as they were.
 */
package com.tridium.hierarchy.wb;

import com.tridium.workbench.fieldeditors.BDialogFE;

import java.util.ArrayList;
import java.util.List;

import javax.baja.hierarchy.BHierarchy;
import javax.baja.hierarchy.BHierarchyService;
import javax.baja.hierarchy.BRoleHierarchies;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.role.BAdminRole;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.ListRenderer;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * RoleHierarchiesFE allows the user to specify assigned hierarchies for a role.
 *
 */
@NiagaraType(agent=@AgentOn(types="hierarchy:RoleHierarchies"))
public class BRoleHierarchiesFE extends BDialogFE 
{
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BRoleHierarchiesFE.class); 
  
  /**
   * The label is kept in a field so that later loads and edits can update its text in place.
   */
  public BRoleHierarchiesFE()
  {
    BFlowPane p = new BFlowPane();
    p.add("lbl", propSheetDisplay = new BLabel(""));
    p.add("btn", getEditButton());
    setContent(p);
  }
  
  ////////////////////////////////////////////////////////////////
  // FieldEditor
  ////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject object, Context cx)
  {
    // The context is kept so that doEditPressed can format the new selection the same way as the
    // loaded value.
    this.cx = cx;
    // Any other value type is ignored, leaving earlier state and display untouched.
    if(!(object instanceof BRoleHierarchies))
      return;
    roleHierarchies = (BRoleHierarchies) object;
    // Clearing the pending edit on each load stops a choice made against an earlier value from
    // being saved onto a new one.
    workingSet = null;
    // Admin roles see the all-hierarchies message and cannot edit, since the button stays
    // disabled.
    if((roleHierarchies.getRole() != null) && (roleHierarchies.getRole() instanceof BAdminRole))
    {
      propSheetDisplay.setText(lex.getText("roleHierarchiesFE.allHierarchies"));
      getEditButton().setEnabled(false);
    }
    else
      propSheetDisplay.setText(roleHierarchies.toString(cx));
  }

  protected BObject doSaveValue(BObject object, Context cx)
  {
    roleHierarchies = (BRoleHierarchies) object;
    // With no accepted edit, the object is returned with its hierarchy names unchanged.
    if(workingSet != null)
      roleHierarchies.setHierarchyNames(workingSet.getHierarchyNames());
    return roleHierarchies;
  }

  public void doEditPressed()
  {
    // Create Dialog with List Box
    BEdgePane pane = new BEdgePane();
    hierarchySelection = new BCheckList();
    hierarchySelection.setRenderer(new roleHierarchiesRenderer());

    pane.setCenter(hierarchySelection);
    // List of all available hierarchies in selection list
    BObject base = null;
    BWbShell shell = getWbShell();
    // The active ord target of the workbench shell is the base for resolving the service ord; with
    // no shell, the base stays null.
    if(shell != null)
      base = shell.getActiveOrdTarget().get();
    BHierarchyService svc = (BHierarchyService) BOrd.make("service:hierarchy:HierarchyService").get(base);
    // The service is leased before its child hierarchies are read.
    svc.lease();
    BHierarchy[] hierarchyDefs = (BHierarchy[]) svc.getChildren(BHierarchy.class);
    List<Integer> selectedIdx = new ArrayList<Integer>();
    for(int i = 0; i < hierarchyDefs.length; i++)
    {
      hierarchySelection.addItem(hierarchyDefs[i]);
      // Add hierarchies associated with the pending edit (or roleHierarchies) to the selection
      // Keep track of indexes to add to the selected array
      if((workingSet != null ? workingSet : roleHierarchies).hasHierarchy(hierarchyDefs[i].getName()))
        selectedIdx.add(new Integer(i));
    }
    
    // The boxed indexes are copied into an int array because select takes int[].
    int[] selection = new int[selectedIdx.size()];
    for (int i = 0; i < selectedIdx.size(); i++) 
    {
      selection[i] = selectedIdx.get(i).intValue();
    }
    // Set the selection of item in the list
    hierarchySelection.getSelection().select(selection);

    // Open Dialog to edit hierarchy list (3 = ok and cancel buttons, 1 = ok)
    int retVal = BDialog.open(this, lex.get("roleHierarchiesFE.editHierarchies", "Edit Hierarchies"), pane, 3);
    if(retVal == 1)
    {
      // The selected items are the BHierarchy objects added above, so the casts hold.
      Object[] selected = hierarchySelection.getSelectedItems();
      BHierarchy[] selectedHierarchies = new BHierarchy[selected.length];
      for(int i = 0; i < selectedHierarchies.length; i++)
        selectedHierarchies[i] = (BHierarchy) selected[i];
      workingSet = new BRoleHierarchies(selectedHierarchies);
      propSheetDisplay.setText(workingSet.toString(cx));
      // Modified is set only if the new set differs from the loaded value, so OK with the same
      // ticks changes nothing.
      if(!workingSet.equivalent(roleHierarchies))
      {
        setModified();
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Inner Classes
  ////////////////////////////////////////////////////////////////

  class roleHierarchiesRenderer extends BCheckList.CheckListRenderer
  {

    public String getItemText(ListRenderer.Item item)
    {
      // Hierarchies show their display name, and any other item falls back to its string form.
      if (item.value instanceof BHierarchy)
        return ((BHierarchy)item.value).getDisplayName(null);
      else
        return String.valueOf(item.value);
    }
    
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  
  static final Lexicon lex = Lexicon.make(BRoleHierarchiesFE.class);

  private BRoleHierarchies roleHierarchies;
  private BCheckList hierarchySelection;
  private BLabel propSheetDisplay;
  private Context cx;
  private BRoleHierarchies workingSet; // The hierarchies being edited, yet to be saved
}
