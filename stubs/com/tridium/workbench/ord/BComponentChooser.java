// Stand-in for the framework's component chooser dialog: the components below a root that the filters let through; the choice is the next queued answer's ord text ("answer ok ord=slot:/..."), refused unless the selection filter takes it (com.tridium.workbench.ord).
package com.tridium.workbench.ord;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;

public final class BComponentChooser
{
  public static BOrd prompt(BWidget owner, String title, BComponent root, SlotPath initial, RefFilter display, RefFilter selection)
  {
    BGridPane content = new BGridPane(1);
    List<BComponent> choices = new ArrayList<>();
    walk(root, display, selection, choices);
    for (BComponent c : choices) content.add(null, new BLabel(c.getSlotPathOrd().toString()));
    BTextField ord = new BTextField(initial == null ? "" : "slot:" + initial.toString());
    content.add("ord", ord);
    if (BDialog.open(owner, title, content, BDialog.OK_CANCEL) != BDialog.OK) return null;
    BOrd chosen = BOrd.make(ord.getText());
    for (BComponent c : choices) if (c.getSlotPathOrd().equals(chosen)) return chosen;
    return null;
  }

  private static void walk(BComponent parent, RefFilter display, RefFilter selection, List<BComponent> out)
  {
    for (Slot s : parent.getSlotsArray())
    {
      if (!(parent.get(s.getName()) instanceof BComponent) || (display != null && !display.accept(parent, s))) continue;
      BComponent c = (BComponent)parent.get(s.getName());
      if (selection == null || selection.accept(parent, s)) out.add(c);
      walk(c, display, selection, out);
    }
  }

  private BComponentChooser() {}
}
