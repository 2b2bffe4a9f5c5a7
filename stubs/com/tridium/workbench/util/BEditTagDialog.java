// Stand-in for the framework's tag editing dialog: asks for a tag name and value and adds the tag
// to the component (tags are kept as dynamic string properties named n:<tag>)
// (com.tridium.workbench.util).
package com.tridium.workbench.util;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;

public final class BEditTagDialog
{
  public static void open(BWidget owner, String title, BComponent target)
  {
    BGridPane pane = new BGridPane(2);
    BTextField tag = new BTextField(""), value = new BTextField("");
    pane.add("tag", tag);
    pane.add("value", value);
    if (BDialog.open(owner, title, pane, BDialog.OK_CANCEL) != BDialog.OK || tag.getText().isEmpty()) return;
    String name = SlotPath.escape("n:" + tag.getText());
    if (target.get(name) != null) target.set(name, BString.make(value.getText()));
    else target.add(name, BString.make(value.getText()));
  }

  private BEditTagDialog() {}
}
