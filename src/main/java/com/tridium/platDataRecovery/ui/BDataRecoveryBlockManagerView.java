package com.tridium.platDataRecovery.ui;

import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.platDataRecovery.block.BDataRecoveryBlockManager;
import com.tridium.platDataRecovery.block.BDataRecoveryBlockManagerStatus;
import com.tridium.ui.theme.Theme;
import com.tridium.util.ObjectUtil;

import javax.baja.gx.BFont;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

@NiagaraType(agent = @AgentOn(types = "platDataRecovery:DataRecoveryBlockAppendManager"))
/**
 * Block Manager View presents the status of the DataRecoveryService: Status, Capacity, Used,
 * Overhead, Free; with a graphical bar showing the various bounds of the bar.
 */
public class BDataRecoveryBlockManagerView extends BWbComponentView
  implements BWbComponentView.Attachable
{

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////
//region Object

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BDataRecoveryBlockManagerView.class);

//endregion Object

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
//region Constructor 

  public BDataRecoveryBlockManagerView() 
  {
    super();
    // Registration is done by hand in doLoadValue, after the widgets exist, so no event can reach
    // handleComponentEvent before the labels and bar are built.
    autoRegisterForComponentEvents=false;
  }

//endregion Constructor

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
//region Fields
  /**
   * Indicates the used space.
   */
  BLabel usedLabel = null;
  /**
   * Indicates the free space.
   */
  BLabel freeLabel = null;
  /**
   * Indicates the overhead space.
   */
  BLabel overheadLabel = null;
  /**
   * Contains the DRS status.
   */
  BLabel statusLabel = null;
  /**
   * Contains the capacity of the store.
   */
  BLabel capacityLabel = null;
  /**
   * Contains the bar to graphically display the values.
   */
  BDataRecoveryStorageBar myBar = null;


  @Override
  public void deactivated()
  {
    // Releasing the widget references lets handleComponentEvent see null fields and skip updates
    // for a view that is no longer active.
    super.deactivated();
    usedLabel = null;
    freeLabel = null;
    overheadLabel = null;
    statusLabel = null;
    capacityLabel = null;
    myBar = null;
  }
//endregion Fields

////////////////////////////////////////////////////////////////
// BWbComponentView
////////////////////////////////////////////////////////////////
//region BWbComponentView

  /**
   * Load the value from the drsService and construct the various UI elements.
   *
   * @param drsService the drsService to load / construct the UI around.
   */
  @Override
  protected final void doLoadValue(BObject drsService, Context cx)
    throws Exception
  {
    BDataRecoveryBlockManager bdrbm = (BDataRecoveryBlockManager) drsService;

    //must lease while we are loading the value (and writing the label to the UI)
    bdrbm.lease(Integer.MAX_VALUE);

    BGridPane upperTextPane = new BGridPane();
    upperTextPane.setColumnCount(2);
    // The field assignments inside the calls matter: handleComponentEvent updates these fields
    // later, so they must refer to the widgets actually placed in the panes.
    addLabelWidgetPair(upperTextPane, text("status"), left(statusLabel = new BLabel()), true);

    BGridPane lowerTextPane = new BGridPane();
    // Eight columns hold four label/value pairs on one row: capacity, used, overhead, free.
    lowerTextPane.setColumnCount(8);
    addLabelWidgetPair(lowerTextPane, text("capacity"), left(capacityLabel = new BLabel()), true);
    addLabelWidgetPair(lowerTextPane, text("used"), left(usedLabel = new BLabel()), true);
    addLabelWidgetPair(lowerTextPane, text("overhead"), left(overheadLabel = new BLabel()), true);
    addLabelWidgetPair(lowerTextPane, text("free"), left(freeLabel = new BLabel()), true);

    //initialize the labels for the capacity and status
    capacityLabel.setText(bdrbm.getMaxCapacity() + " B");
    statusLabel.setText(bdrbm.getCurrentManagerStatus().toString(cx));

    //configure the graphical storage bar and set the various spaces:
    myBar = new BDataRecoveryStorageBar(bdrbm.getMaxCapacity());
    myBar.setFreeBarBrush(BDataRecoveryServiceEditor.freeBrush);
    myBar.setUsedBarBrush(BDataRecoveryServiceEditor.usedBrush);
    myBar.setOverheadBarBrush(BDataRecoveryServiceEditor.overheadBrush);

    //local values, replaced by the remote ones if the remote call returns any
    int freeLocalSpace = bdrbm.getFreeSpace();
    int usedLocalSpace = bdrbm.getUsedSpace();
    int overLocalSpace = bdrbm.getOverheadSpace();

    // The remote answer is a vector with integer slots "freespace", "usedspace" and
    // "overheadspace"; an empty result (no RPC answer) leaves the local values in place, so the
    // view still shows this side's numbers.
    BVector drsInfo = (BVector) FoxRpcUtil.doSilentRpc(bdrbm, "getSpaceRemote", new Object[] { new BVector() }).orElseGet(BVector::new);
    if( drsInfo != null && drsInfo.getSlotCount() > 0 )
    {
      //looks like someone else is executing, we should use their numbers.
      freeLocalSpace = ((BInteger) drsInfo.get("freespace")).getInt();
      usedLocalSpace = ((BInteger) drsInfo.get("usedspace")).getInt();
      overLocalSpace = ((BInteger) drsInfo.get("overheadspace")).getInt();
    }

    //set the capacity bar with the ultimate values
    myBar.setFreeValue(freeLocalSpace);
    myBar.setUsedValue(usedLocalSpace);
    myBar.setOverheadValue(overLocalSpace);

    usedLabel.setText(usedLocalSpace + " B");
    overheadLabel.setText(overLocalSpace + " B");
    freeLabel.setText(freeLocalSpace + " B");

    BGridPane mainPane = new BGridPane();
    mainPane.setColumnCount(1);
    mainPane.setRowGap(5D);
    mainPane.add("uppertext", upperTextPane);
    mainPane.add("bar", left(myBar));
    mainPane.add("lowertext", lowerTextPane);

    // register for events
    registerForComponentEvents(bdrbm, Integer.MAX_VALUE);

    //set the content to the main pane (no save buttons)
    setContent(new BBorderPane(left(mainPane)));
  }

  /**
   * Nothing to set; the view only displays values.
   *
   * @param readonly we don't do anything with this.
   */
  @Override
  public final void doSetReadonly(boolean readonly)
  {
  }

//endregion BWbComponentView

////////////////////////////////////////////////////////////////
// BWbComponentView.Attachable
////////////////////////////////////////////////////////////////
//region BWbComponentView.Attachable

  /**
   * Nothing to do on attachment.
   *
   * @param browserView the browser view to attach to on attachment
   */
  public void attached(BWbComponentView browserView)
  {
  }

  /**
   * On detach, null out the widgets
   *
   * @param browserView the browserView to detach from.
   */
  public void detached(BWbComponentView browserView)
  {
    // Same clearing as in deactivated; every event branch checks for null before touching a
    // widget, so events arriving after detach are ignored.
    usedLabel = null;
    freeLabel = null;
    overheadLabel = null;
    statusLabel = null;
    capacityLabel = null;
    myBar = null;
  }

//endregion BWbComponentView.Attachable


////////////////////////////////////////////////////////////////
// BWbComponentView
////////////////////////////////////////////////////////////////
//region BWbComponentView

  /**
   * If a component event was issued on behalf of the component the view manages that resulted from
   * the maximum buffer space having changed - re-process the capacity bar.  If a component event
   * was issued that affected the current manager status, reload the label.  If the sizes were
   * updated, refresh the bar and the space labels.  Other events go to the super class.
   *
   * @param evt the component event to check for what we manage and what to update.
   */
  public final void handleComponentEvent(BComponentEvent evt)
  {
    try
    {
      // Only events from the component this view loaded are handled; events from any other source
      // are dropped, and if saveValue() throws, the event is dropped as well.
      if( evt.getSourceComponent() != saveValue() )
      {
        return;
      }
    }
    catch( Exception ignore )
    {
      return;
    }
    if( evt.getSlot().isProperty() )
    {
      if( evt.getSourceComponent() instanceof BDataRecoveryBlockManager )
      {
        BDataRecoveryBlockManager block = (BDataRecoveryBlockManager) evt.getSourceComponent();
        Property property = evt.getSlot().asProperty();
        Object propertyValue = block.get(property);
        // Properties are compared by identity against the static slot constants, which is how
        // Niagara property slots are matched.
        if( property == BDataRecoveryBlockManager.maxCapacity )
        {
          //then reset up to the new sized value:
          if( myBar != null ) //then we are not yet getting cleaned up, and we still have bar
          {
            myBar.setStorageSize(((BInteger) propertyValue).getInt());
          }
          if( capacityLabel != null )
          {
            //display in the label the new capacity value as well, with the units:
            BFacets slotFacets = ((BDataRecoveryBlockManager) evt.getSourceComponent()).getSlotFacets(BDataRecoveryBlockManager.maxCapacity);
            // The units come from the slot facets; with no unit or a null unit the label shows the
            // bare number, e.g. "1024" instead of "1024 B".
            BUnit u = (BUnit) slotFacets.getFacet(BFacets.UNITS);
            String units;
            if( u != null && !u.isNull() )
            {
              units = " " + u.getSymbol();
            }
            else
            {
              units = "";
            }
            capacityLabel.setText(((BInteger) propertyValue).getInt() + units);
          }
        }
        else if( property == BDataRecoveryBlockManager.currentManagerStatus )
        {
          //show on the bar whether the manager is flushing
          if( myBar != null )
          {
            // Only the flushing status turns the bar's flushing mark on; every other status turns
            // it off.
            if( propertyValue == BDataRecoveryBlockManagerStatus.flushing )
            {
              myBar.setFlushing(true);
            }
            else
            {
              myBar.setFlushing(false);
            }
          }
          if( statusLabel != null )
          {
            // The status is rendered with the current context, so its text follows the viewer's
            // locale.
            statusLabel.setText(((BDataRecoveryBlockManagerStatus) propertyValue).toString(getCurrentContext()));
          }
        }
      }
      else
      {
        // A property change on a source that is not a BDataRecoveryBlockManager goes to the super
        // class; property changes on the manager other than the two above are ignored.
        super.handleComponentEvent(evt);
      }
    }
    else if( evt.getSlot().isTopic() )
    {
      if( evt.getSourceComponent() instanceof BDataRecoveryBlockManager )
      {
        BDataRecoveryBlockManager block = (BDataRecoveryBlockManager) evt.getSourceComponent();
        Topic topic = evt.getSlot().asTopic();
        if( topic == BDataRecoveryBlockManager.sizesUpdated )
        {
          int freeLocalSpace = block.getFreeSpace();
          int usedLocalSpace = block.getUsedSpace();
          int overLocalSpace = block.getOverheadSpace();
          // Same RPC pattern as in doLoadValue: remote numbers win when present, otherwise the
          // component's own values are shown.
          BVector drsInfo = (BVector) FoxRpcUtil.doSilentRpc(evt.getSourceComponent(), "getSpaceRemote", new Object[] { new BVector() }).orElseGet(BVector::new);
          if( drsInfo != null && drsInfo.getSlotCount() > 0 )
          {
            //looks like someone else is executing, we should use their numbers.
            freeLocalSpace = ((BInteger) drsInfo.get("freespace")).getInt();
            usedLocalSpace = ((BInteger) drsInfo.get("usedspace")).getInt();
            overLocalSpace = ((BInteger) drsInfo.get("overheadspace")).getInt();
          }
          if( myBar != null ) //then we are not yet getting cleaned up, and we still have bar
          {
            myBar.setFreeValue(freeLocalSpace);
            myBar.setUsedValue(usedLocalSpace);
            myBar.setOverheadValue(overLocalSpace);
          }
          if( freeLabel != null )
          {
            freeLabel.setText(freeLocalSpace + " B");
          }
          if( usedLabel != null )
          {
            usedLabel.setText(usedLocalSpace + " B");
          }
          if( overheadLabel != null )
          {
            overheadLabel.setText(overLocalSpace + " B");
          }
        }
        else
        {
          super.handleComponentEvent(evt);
        }
      }
      else
      {
        super.handleComponentEvent(evt);
      }
    }
    else
    {
      super.handleComponentEvent(evt);
    }
  }

//endregion BWbComponentView


////////////////////////////////////////////////////////////////
// Details
////////////////////////////////////////////////////////////////
//region Details
  private static String text(String key)
  {
    // Keys are looked up in the platDataRecovery lexicon under the "DataRecoveryService." prefix,
    // e.g. "status" becomes "DataRecoveryService.status".
    return lex.getText("DataRecoveryService." + key);
  }

  private static void addLabelWidgetPair(BGridPane grid, String text,
                                         BWidget widget, boolean bold)
  {
    String fieldName = text.trim();
    // Slot names are cut to 10 characters before escaping, so labels sharing a 10-character prefix
    // need the unique-name step below to avoid a slot name clash.
    if( fieldName.length() > 10 ) fieldName = fieldName.substring(0, 10);

    // generateUniqueName asks NameContainerDRS whether a candidate already exists as a slot on the
    // grid, and makes the name unique if it does.
    fieldName = ObjectUtil.generateUniqueName(SlotPath.escape(fieldName), new NameContainerDRS(grid));

    grid.add(fieldName, makeLabel(text, bold));
    // A null name lets the grid pick the value widget's slot name, so only the label needs a
    // generated one.
    grid.add(null, widget);
  }

  private static final class NameContainerDRS
    implements ObjectUtil.NameContainer
  {
    public NameContainerDRS(BComplex pComplex)
    {
      complex = pComplex;
    }

    /**
     * A name counts as taken when the wrapped complex already has a slot by that name.
     */
    public boolean contains(String name)
    {
      return complex.getSlot(name) != null;
    }

    BComplex complex = null;
  }


  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Statics
  //
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////

  public static BLabel makeLabel(String text, boolean bold)
  {
    return makeLabel(text, bold, BHalign.left);
  }

  public static BLabel makeLabel(String text, boolean bold, BHalign hAlign)
  {
    // A null text gives an empty label rather than a failure.
    BLabel result = new BLabel(text == null ? "" : text, hAlign);
    if( bold ) result.setFont(BOLD_TEXT_FONT);
    return result;
  }

  private static BWidget left(BWidget content)
  {
    // Wrapping in a one-column grid left-aligned both as a whole and per column keeps the content
    // at its preferred width on the left, instead of stretched across the parent cell.
    BGridPane result = new BGridPane(1);
    result.setHalign(BHalign.left);
    result.setColumnAlign(BHalign.left);
    result.add(null, content);
    return result;
  }

  private static final BFont BOLD_TEXT_FONT = Theme.widget().getBoldText();

  private static final Lexicon lex = Lexicon.make("platDataRecovery");

//endregion Details

}
