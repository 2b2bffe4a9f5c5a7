package com.tridium.event.ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import station.Script;

/** The remote station editor as the workbench opens it on a recipient's property. */
class RemoteStationFETest
{
  @Test
  void listsStationsInFoldersAndShowsTheValueReadOnly() throws Exception
  {
    Script s = new Script();
    // The station sits in a folder below the network. Entering its bare name saves "Boiler" into
    // the String property.
    s.run("add /Services N niagaraDriver:NiagaraNetwork\nadd /Services/N F baja:Folder\nadd /Services/N/F Boiler niagaraDriver:NiagaraStation\n"
      + "add / R baja:Folder\nadd /R station baja:String\nfe /R station event:RemoteStationFE\nenter Boiler\nsave\n");
    assertEquals("Boiler", s.get("/R/station").toString());
    // Reopened read-only, the editor shows the saved value in a text field that cannot be edited.
    String out = s.run("fe /R station event:RemoteStationFE readonly\nwidgets\n");
    assertTrue(out.contains("(ui:TextField) \"Boiler\" (read-only)"), out);
  }
}
