/*
 * Builds the right-click menu for a hierarchy level element. doMakeMenu checks whether the element
 * resolves to a target component. If it does, the menu offers that component's views, its actions
 * and a tag-editing command. If it does not, the menu offers only views of the element itself,
 * located by its own nav ord. The single shared INSTANCE carries no per-menu state; each
 * EditTagsCommand holds its own target.
 */
package com.tridium.hierarchy.wb;

import com.tridium.workbench.util.BEditTagDialog;

import javax.baja.hierarchy.BLevelElem;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.nav.menu.NavMenuUtil;

/**
 * LevelElemMenuAgent shows menu options for an element
 * in the HierarchyView.
 *
 */

@NiagaraType(agent = @AgentOn(types = "hierarchy:LevelElem"))
@SuppressWarnings({"ssBadMethodName", "ssBadImport"})
public class BLevelElemMenuAgent
  extends BNavMenuAgent
{

  //region Static/Sys

  public static final BLevelElemMenuAgent INSTANCE = new BLevelElemMenuAgent();

  //endregion Static/Sys

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLevelElemMenuAgent.class);

  //endregion Type

  protected BMenu doMakeMenu(BWidget owner, BObject navTarget, Context cx)
  {
    // The element's own ord is used only in the branch with no target component, as the location
    // for its views.
    BOrd baseOrd = ((BLevelElem)navTarget).getNavOrd();
    BMenu menu = new BMenu();

    // A null target means the element stands for no component, so actions and tag editing have
    // nothing to act on and are left out.
    BComponent target = ((BLevelElem)navTarget).getTargetComponent();
    if (target!=null)
    {
      // add view menu
      BMenu viewsMenu = NavMenuUtil.makeViewsMenu(owner, target, target.getNavOrd());
      menu.add(null, new BSubMenuItem(viewsMenu));
      // add actions menu
      BMenu actionsMenu = NavMenuUtil.makeActionsMenu(owner, target);
      menu.add(null, new BSubMenuItem(actionsMenu));

      // The separators on both sides set the Edit Tags command apart from the submenus above it
      // and from any items added after.
      menu.add(null, new BSeparator());
      Command cmd;
      cmd = new EditTagsCommand(owner, target);
      menu.add(null, cmd);
      menu.add(null, new BSeparator());
    }
    else
    {
      // add view menu
      BMenu viewsMenu = NavMenuUtil.makeViewsMenu(owner, navTarget, baseOrd);
      // Only the views submenu is offered here, resolved against the element object and its ord.
      menu.add(null, new BSubMenuItem(viewsMenu));
    }

    return menu;
  }

  ///////////////////////////////////////////////////////////////
  // Commands
  ///////////////////////////////////////////////////////////////

  public class EditTagsCommand extends Command
  {
    public EditTagsCommand(BWidget owner, BComponent target)
    {
      // The label comes from the bajaui lexicon key for tag editing, and doInvoke passes that
      // label on as the dialog title.
      super(owner, UiLexicon.bajaui(), "commands.editTags");
      this.target = target;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        // The cast assumes the command runs inside a workbench shell; a failed cast, or any error
        // from the dialog, falls into the catch below.
        BWbShell shell = (BWbShell)getShell();
        BEditTagDialog.open(shell, getLabel(), target);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      // Returning null means nothing is produced for undo.
      return null;
    }

    BComponent target;
  }
}
