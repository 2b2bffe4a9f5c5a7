/*
 * A widget that shows a chosen slot path in a disabled text field, with a browse button that opens
 * a component chooser rooted at rootOrd. update sets the root and path, or, when the root ord is
 * NULL, hides the button and shows a prompt. After a browse, the last path segment of the picked
 * ord becomes the new path, and the owning field editor, if there is one, is told to resolve the
 * slot again.
 */
package com.tridium.videoDriver.ui.holdDownButton.px;

import com.tridium.workbench.ord.BComponentChooser;
import com.tridium.workbench.ord.RefFilter;

import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * Widget to display a slot path and to browse it from a base ord.
 *
 */
public class BSlotChooserWidget extends BGridPane
{
  // Property "rootOrd"

/**
 * Slot for the <code>rootOrd</code> property.
 * @see #getRootOrd
 * @see #setRootOrd
 */
  public static final Property rootOrd = newProperty(0, BOrd.NULL,null);

  /**
   * Get the <code>rootOrd</code> property.
   * @see #setRootOrd
   */
  public BOrd getRootOrd() { return (BOrd)get(rootOrd); }

  /**
   * Set the <code>rootOrd</code> property.
   * @see #getRootOrd
   */
  public void setRootOrd(BOrd v) { set(rootOrd,v,null); }

  // Property "pathToSlot"

/**
 * Slot for the <code>pathToSlot</code> property.
 * @see #getPathToSlot
 * @see #setPathToSlot
 */
  public static final Property pathToSlot = newProperty(0, "",null);

  /**
   * Get the <code>pathToSlot</code> property.
   * @see #setPathToSlot
   */
  public String getPathToSlot() { return getString(pathToSlot); }

  /**
   * Set the <code>pathToSlot</code> property.
   * @see #getPathToSlot
   */
  public void setPathToSlot(String v) { setString(pathToSlot,v,null); }

////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }

  /** Static type */
  public static final Type TYPE = Sys.loadType(BSlotChooserWidget.class);


  public BSlotChooserWidget()
  {
    // Without an owning field editor, a browse updates only this widget.
    this(null, BOrd.NULL, "");
  }

  public BSlotChooserWidget(BHoldDownPxButtonSlotInfoFE slotInfoFE)
  {
    this(slotInfoFE, BOrd.NULL, "");
  }

  public BSlotChooserWidget(BHoldDownPxButtonSlotInfoFE slotInfoFE, BOrd initRootOrd,
          String initPathToSlot)
  {
    this.slotInfoFE = slotInfoFE;

    setColumnCount(2);
    setRootOrd(initRootOrd);
    setPathToSlot(initPathToSlot);

    slotLabel = new BTextField("-");
    slotLabel.setVisibleColumns(60);
    // Disabled, so the path changes only through browsing or update.
    slotLabel.setEnabled(false);
    add("slotLabel", slotLabel);

    // The button is wrapped in a border pane that gives it insets of 10 on every side.
    add("ordButton", 
      new BBorderPane(
      ordButton = new BButton(new BrowseCommand()), 
      BBorder.none, BInsets.make(10.0)));

    ordButton.setButtonStyle(BButtonStyle.toolBar);
  }

  public void update(BOrd newRootOrd, String newPathToSlot)
  {
    // With a NULL root the rootOrd and pathToSlot properties keep their earlier values; only the
    // display changes.
    if(newRootOrd.equals(BOrd.NULL))
      //keep old base ord and old path if you can.
    {
      String pleaseChooseBindingOrd = BHoldDownPxButtonSlotInfoFE.LEX.getText("PleaseChooseBindingOrd");
      slotLabel.setText(pleaseChooseBindingOrd);
      ordButton.setVisible(false);
    }
    else
    {
      setRootOrd(newRootOrd);
      setPathToSlot(newPathToSlot);

      // A blank or null path shows a prompt instead of an empty field.
      if(newPathToSlot == null || newPathToSlot.trim().length() == 0)
      {
        String pleaseChooseSlot = BHoldDownPxButtonSlotInfoFE.LEX.getText("PleaseChooseSlot");
        slotLabel.setText(pleaseChooseSlot);
      }
      else
        slotLabel.setText(newPathToSlot);

      ordButton.setVisible(true);
    }

    relayout();
    repaint();
  }

  class BrowseCommand extends Command
  {
    BrowseCommand()
    {
      super(BSlotChooserWidget.this,
            Lexicon.make(BSlotChooserWidget.class), "BrowseComponentOrd");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      final BWbShell wbShell = BWbShell.getWbShell(BSlotChooserWidget.this);

      BOrd rootOrd = getRootOrd();

      // A NULL root, as left by update, falls back to the shell's active ord.
      if(rootOrd.equals(BOrd.NULL))
        //Fall back to the shell's active ord.
        rootOrd = wbShell.getActiveOrd();

      final BObject baseInStationSpace = wbShell.getActiveOrdTarget().get();
      // The root must resolve to a component, or the cast throws.
      final BComponent rootComponent =
              (BComponent)rootOrd.resolve(baseInStationSpace).get();

      // The chooser opens at the current path, so a re-browse starts at the slot chosen before.
      BOrd newOrd =
              BComponentChooser.prompt(
                      BSlotChooserWidget.this,
                      getLabel(),
                      rootComponent,
                      new SlotPath(getPathToSlot()),
                      //Display Filter: Only root component displays slots
                      new DisplayFilter(rootComponent),
                      //Select only actions, topics, and struct or simple properties.
                      SELECTION_FILTER
              );

      // A null result means no slot was picked, so the widget and the editor stay unchanged.
      if(newOrd != null)
      {
        newOrd = newOrd.normalize();

        // Keeps only the text from the last "/", e.g. ".../Cam1/pan" becomes "/pan"; this fits
        // DisplayFilter, which shows only the root's own slots.
        String newPathToSlot = newOrd.toString().substring(newOrd.toString().lastIndexOf("/"));

        // Passes rootOrd, so a fallback to the active ord is stored as the new root.
        BSlotChooserWidget.this.update(rootOrd, newPathToSlot);

        // doSlotChanged reads the path just set, so update must run first.
        if(slotInfoFE != null)
          slotInfoFE.doSlotChanged();
      }
      return null;
    }
  }

  public void setReadonly(boolean readonly)
  {
    // Only the button changes; the text field stays disabled in both modes.
    ordButton.setEnabled(!readonly);
  }

  class DisplayFilter implements RefFilter
  {
    DisplayFilter(BObject root)
    {
      this.root = root;
    }

    /**
     * Accepts only slots whose parent is the root, so the chooser tree shows one level below it.
     */
    public boolean accept(BObject parent, Slot slot)
    {
      return parent == root;
    }

    BObject root;
  }

  ///////////////////////////////////////////////////////////////
  // Filters
  ///////////////////////////////////////////////////////////////
  static class SelectionFilter implements RefFilter
  {
    /**
     * Example: a property whose type is a BComponent is rejected, while a boolean (a BSimple)
     * property is accepted.
     */
    public boolean accept(BObject parent, Slot slot)
    {
      return slot.isAction() || slot.isTopic() ||
            (
              slot.isProperty() &&
              (
                slot.asProperty().getType().is(BStruct.TYPE) || 
                slot.asProperty().getType().is(BSimple.TYPE)
              )
            );
    }
  }

  /**
   * One shared instance, because the filter holds no state.
   */
  static final RefFilter SELECTION_FILTER = new SelectionFilter();

  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////

  BGridPane contentGrid;
  BTextField slotLabel;
  BButton ordButton;
  /**
   * Null when the widget was built with the no-argument constructor.
   */
  BHoldDownPxButtonSlotInfoFE slotInfoFE;
}
