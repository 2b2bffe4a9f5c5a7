/*
 * A Workbench field editor for a BHoldDownPxButtonSlotInfo shows two rows: a slot chooser that
 * picks a slot path under the owning BHoldDownPxBinding's ord, and an editor for the value to
 * apply to that slot. When the chosen slot changes, doSlotChanged joins the binding ord and the
 * path into one ord, resolves it against the shell's active ord target, and swaps in an editor
 * that matches the slot's type; if nothing resolves, the value row is hidden. A load that happens
 * before the editor has a shell leaves that work for the next doLayout, using
 * needsLoadedFromLayout. Saving writes the chooser's path and the value editor's value back into
 * the slot info.
 */
package com.tridium.videoDriver.ui.holdDownButton.px;

import com.tridium.workbench.fieldeditors.BStringFE;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BHoldDownPxButtonSlotInfoFE
        extends BWbFieldEditor
{

  /**
   * Invoking the action runs doSlotChanged through the framework's action dispatch.
   */
  public void slotChanged() { invoke(slotChanged, null, null); }
  // Action "slotChanged"

  /**
   * Slot for the <code>slotChanged</code> action.
   * @see com.tridium.videoDriver.ui.holdDownButton.px.BHoldDownPxButtonSlotInfoFE#slotChanged()
   */
  public static final Action slotChanged = newAction(0,null);

////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }

  /** Static type */
  public static final Type TYPE = Sys.loadType(BHoldDownPxButtonSlotInfoFE.class);

  ///////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////
  public BHoldDownPxButtonSlotInfoFE()
  {
    // Two columns, so each label sits to the left of its editor.
    contentGrid = new BGridPane(2);

    contentGrid.add("slotLabel", new BLabel(LEX.getText("Slot")));
    // The chooser is given this editor so that its browse command can call doSlotChanged after the
    // user picks a slot.
    contentGrid.add(SLOT_PROP_NAME, (slotChooser = new BSlotChooserWidget(this)));

    contentGrid.add("valueLabel", valueLabel = new BLabel(LEX.getText("Value")));
    // A placeholder string editor stored under "wbFE", the same name updateValueFE later replaces
    // through contentGrid.set.
    contentGrid.add("wbFE", (valueFE = new BStringFE()));

    valueFE.loadValue(BString.DEFAULT);

    valueFE.setVisible(false);
    valueLabel.setVisible(false);

    for(int i = 0; i < 10; i++)
      contentGrid.add("Fluff" + i, new BLabel(""));

    // Forwards the value editor's modified, action-performed and setModified events to this
    // editor, so edits inside it mark the whole editor modified; updateValueFE removes these link
    // names and relinks them whenever the editor is replaced.
    linkTo("wbModifiedLink", valueFE, BWbFieldEditor.pluginModified, pluginModified);
    linkTo("wbActionLink", valueFE, BWbFieldEditor.actionPerformed, actionPerformed);
    linkTo("wbFELink", valueFE, BWbFieldEditor.setModified, setModified);

    linkTo(this, setModified, pluginModified);
    
    setContent(contentGrid);
  }

  /**
   * Each step has its own try, so a failure falls back instead of aborting: a path that can't be
   * built becomes BOrd.NULL, a value that can't be saved becomes the stored value, and a slot that
   * can't be resolved becomes null. The current value is read before updateValueFE replaces the
   * editor, so an entry whose type still fits the newly chosen slot is carried over.
   */
  public void doSlotChanged()
  {
    try
    {
      Slot newStationResolvedSlot = null;
      BOrd newOrdToStationSlot = BOrd.NULL;
      BValue currentValueForStationSlot = null;

      try
      {
        newOrdToStationSlot = constructSlotOrd();
      }
      catch(Exception e)
      {
        newOrdToStationSlot = BOrd.NULL;
      }

      try
      {
        // During a deferred load the value editor still holds only the placeholder string, so the
        // stored value is used instead.
        if (needsLoadedFromLayout) //if loading from layout
          currentValueForStationSlot = slotInfo.getValue();
        else //if not loading from layout
          currentValueForStationSlot = (BValue)valueFE.saveValue();
      }
      catch(Exception e)
      {
        currentValueForStationSlot = slotInfo.getValue();
      }

      try
      {
        newStationResolvedSlot = resolveSlotOrd(newOrdToStationSlot);
      }
      catch(Exception e)
      {
        newStationResolvedSlot = null;
      }

      try
      {
        // Null when the path is empty or does not resolve; the value row is then hidden.
        if (newStationResolvedSlot == null)
        {
          updateValueFE(null);
        }
        else
        {
          BValue newValueForStationSlot =
              getResolvedSlotParameter(newStationResolvedSlot, currentValueForStationSlot);
          updateValueFE(newValueForStationSlot);
        }
      }
      finally
      {
        // The grid's children or their visibility may have changed, so layout is redone even if
        // updating the editor throws.
        relayout();
        repaint();
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Runs even on failure, so every slot change marks the editor modified.
      setModified();
    }
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    slotInfo = (BHoldDownPxButtonSlotInfo)value;

    // The slot info must sit directly under a BHoldDownPxBinding; with no parent the method
    // returns before the chooser is updated.
    BHoldDownPxBinding binding = (BHoldDownPxBinding)slotInfo.getParent();

    if(binding == null)
      return;

    BOrd target = binding.getOrd();

    // With no shell yet, resolveSlotOrd fails and the value row stays hidden, so the flag makes
    // doLayout run doSlotChanged again once the editor is placed.
    if(getShell() == null)
    {
      doSlotChanged();
      needsLoadedFromLayout = true;
    }

    // The chooser is updated after the early doSlotChanged call, so the deferred call in doLayout
    // sees the loaded path.
    slotChooser.update(target, slotInfo.getSlot());
  }

  public void doLayout(BWidget[] children)
  {
    if(needsLoadedFromLayout)
    {
      // Runs only once per load, because the flag is cleared right after.
      doSlotChanged(); //One single doSlotChanged for all needed initializations
      needsLoadedFromLayout = false;
    }
    super.doLayout(children);
  }

  protected BObject doSaveValue(BObject value, Context cx)
          throws CannotSaveException, Exception
  {
    BHoldDownPxButtonSlotInfo slotInfo = (BHoldDownPxButtonSlotInfo)value;

    // The path is stored as the chooser holds it; a path set by browsing keeps its leading "/".
    slotInfo.setSlot(slotChooser.getPathToSlot());

    if(valueFE != null)
      slotInfo.setValue((BValue)valueFE.saveValue());

    return slotInfo;
  }

  protected void doSetReadonly(boolean readonly)
  {
    slotChooser.setReadonly(readonly);
    valueFE.setReadonly(readonly);
  }

  protected void updateValueFE(BValue slotValue)
  {
    if(slotValue == null)
    {
      valueFE.setVisible(false);
      valueLabel.setVisible(false);
    }
    else
    {
      // Builds an editor that fits the value's own type, so choosing a slot of a different type
      // changes the kind of input shown.
      final BWbFieldEditor tempValueFE = BWbFieldEditor.makeFor(slotValue);
      tempValueFE.loadValue(slotValue);
      valueFE = tempValueFE;
      contentGrid.set(VALUE_EDITOR_PROP_NAME, tempValueFE);
      valueLabel.setVisible(true);

      //remove old links and install new ones.
      remove("wbModifiedLink");
      remove("wbFELink");
      remove("wbActionLink");

      linkTo("wbModifiedLink", valueFE, BWbFieldEditor.pluginModified, pluginModified);
      linkTo("wbActionLink", valueFE, BWbFieldEditor.actionPerformed, actionPerformed);
      linkTo("wbFELink", valueFE, BWbFieldEditor.setModified, setModified);
    }
  }

  protected BOrd getTargetOrd()
  {
    BHoldDownPxBinding binding = (BHoldDownPxBinding)slotInfo.getParent();

    return binding.getOrd();
  }

  /**
   * Example: a binding ord "station:|slot:/Cam1" and a path "pan" give "station:|slot:/Cam1/pan".
   * An empty path gives BOrd.NULL.
   */
  protected BOrd constructSlotOrd()
  {
    String newPathToSlot = slotChooser.getPathToSlot();

    if(newPathToSlot.length() == 0)
      return BOrd.NULL;

    if(!newPathToSlot.startsWith("/"))
      newPathToSlot = "/" + newPathToSlot;

    return BOrd.make(getTargetOrd().toString() + newPathToSlot);
  }

  /**
   * Resolve the ord to the slot in the station, using the active ord target
   * of the BWbShell this field editor is placed in as the base.
   */
  public Slot resolveSlotOrd(BOrd ordToSlot)
  {
    // Needs the editor to be inside a Workbench shell; doSlotChanged catches the failure when it
    // is not.
    final BWbShell shell = getWbShell();
    final BObject objectInProxyStation = shell.getActiveOrdTarget().get();
    final OrdTarget slotOrdTarget = ordToSlot.resolve(objectInProxyStation);
    return slotOrdTarget.getSlotInComponent();
  }

  /**
   * Does comparisons and if equal in type return given value.
   * If not returns slot default value.
   */
  protected BValue getResolvedSlotParameter(Slot resolvedSlot, BValue givenValue)
  {
    // An action with no parameter default returns null, which hides the value row. A given value
    // is kept only if its type is, or extends, the slot's expected type.
    if(resolvedSlot.isAction()) //Action comparison
    {
      final Action resolvedAction = (Action)resolvedSlot;
      final BValue actionDefaultValue = resolvedAction.getParameterDefault();

      if(actionDefaultValue == null)
        return null;

      if(givenValue.getType().is(actionDefaultValue.getType()))
        return givenValue;
      else
        return actionDefaultValue;
    }
    else if(resolvedSlot.isTopic()) //Topic comparison
    {
      final Topic resolvedTopic = (Topic)resolvedSlot;
      final Type eventParamDefaultType = resolvedTopic.getEventType();

      if(eventParamDefaultType == null)
        return null;

      if(givenValue.getType().is(eventParamDefaultType))
        return givenValue;
      else
        return (BValue)eventParamDefaultType.getInstance();
    }
    else if(resolvedSlot.isProperty())//Property comparison
    {
      final Property resolvedProperty = (Property)resolvedSlot;

      // Example: for a boolean property, a given string "" fails the type test and the property's
      // default value is returned.
      if((givenValue == null) || (!givenValue.getType().is(resolvedProperty.getType())))
        return resolvedProperty.getDefaultValue();
      else
        return givenValue;
    }
    else
      return givenValue;
  }

  /**
   * Also used by BSlotChooserWidget for its prompt texts.
   */
  public static final Lexicon LEX =
          UiLexicon.make(BHoldDownPxButtonSlotInfoFE.class);
  public static final String SLOT_PROP_NAME = "SLOTFE";
  /**
   * Must match the child name used for the value editor in the constructor.
   */
  public static final String VALUE_EDITOR_PROP_NAME = "wbFE";
  public static final String VALUE_EDITOR_LINK_PROP_NAME = "wbFELink";
  public static final String VALUE_EDITOR_ACTION_PERFORMED_LINK = "wbActionLink";
  public static final String VALUE_EDITOR_MODIFIED_LINK = "wbModifiedLink";

  protected BSlotChooserWidget slotChooser = null;
  protected BWbFieldEditor valueFE = null;
  protected BLabel valueLabel = null;
  protected BGridPane contentGrid = null;

  protected BHoldDownPxButtonSlotInfo slotInfo = null;

  /**
   * Set when doLoadValue runs without a shell; cleared by the next doLayout.
   */
  protected boolean needsLoadedFromLayout = false;

}
