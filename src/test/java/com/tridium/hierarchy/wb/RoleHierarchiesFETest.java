package com.tridium.hierarchy.wb;

import static org.junit.jupiter.api.Assertions.*;

import javax.baja.hierarchy.BRoleHierarchies;

import org.junit.jupiter.api.Test;

import station.Script;

/** The role's hierarchies editor as the workbench opens it, and the role manager's column for it. */
class RoleHierarchiesFETest
{
  @Test
  void checkedHierarchiesAreSavedAndShownInTheRoleManager() throws Exception
  {
    Script s = new Script();
    // Queued commands: "answer ok center=Equip" answers the dialog opened by "command edit",
    // checking only Equip. save then writes the hierarchies.
    s.run("add /Services H hierarchy:HierarchyService\nadd /Services/H Geo hierarchy:Hierarchy\nadd /Services/H Equip hierarchy:Hierarchy\n"
      + "add /Services Roles baja:RoleService\nadd /Services/Roles op baja:Role\nadd /Services/Roles/op h hierarchy:RoleHierarchies\n"
      + "fe /Services/Roles/op h\nanswer ok center=Equip\ncommand edit\nsave\n");
    assertEquals("Equip", ((BRoleHierarchies)s.get("/Services/Roles/op/h")).getHierarchyNames());
    String out = s.run("view /Services/Roles\nwidgets\n");
    // The role manager shows the saved names as a column of the role's row.
    assertTrue(out.contains("op | baja:Role | Equip |"), out);
  }

  @Test
  void reopenedDialogShowsTheConfirmedEdit() throws Exception
  {
    Script s = new Script();
    s.run("add /Services H hierarchy:HierarchyService\nadd /Services/H Geo hierarchy:Hierarchy\nadd /Services/H Equip hierarchy:Hierarchy\n"
      + "add /Services Roles baja:RoleService\nadd /Services/Roles op baja:Role\nadd /Services/Roles/op h hierarchy:RoleHierarchies\n"
      + "fe /Services/Roles/op h\nanswer ok center=Equip\ncommand edit\n");
    // Reopening shows Equip checked, marked with *, and Geo unchecked. Confirming without a change
    // keeps Equip.
    assertTrue(s.run("answer ok\ncommand edit\nsave\n").contains("[Geo, *Equip]"));
    assertEquals("Equip", ((BRoleHierarchies)s.get("/Services/Roles/op/h")).getHierarchyNames());
  }
}
