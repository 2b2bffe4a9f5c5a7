/*
 * Workbench view for a data recovery service component. doLoadValue reads the service into a
 * settings grid, a read-only configuration editor and a list of collapsible per-block views, and
 * doSaveValue writes the edited values back and then asks the service to persist its platform
 * properties. Editors are created read-only and disabled, and doSetReadonly(false) at the end of
 * loading unlocks the ones meant to be edited. After loading, handleComponentEvent keeps each
 * editor in step with live property changes, and the blocksWritten topic makes
 * doUpdateDataRecoveryBlocks rebuild the block list. Edits to the station save limit are tracked
 * by a flag set through the stationSaveLimitModified action, so those values are written only
 * after they were touched.
 */
package com.tridium.platDataRecovery.ui;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.platDataRecovery.BDataRecoveryService;
import com.tridium.platDataRecovery.block.BDataRecoveryBlockManager;
import com.tridium.platDataRecovery.block.BDataRecoveryBlockManagerStatus;
import com.tridium.platDataRecovery.config.BDataRecoveryConfig;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.alarm.BPlatformAlarmSupport;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.util.LabelUtil;
import com.tridium.util.ObjectUtil;
import com.tridium.workbench.fieldeditors.BAbsTimeFE;
import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BFloatFE;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.BPen;
import javax.baja.gx.BRectGeom;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BExpandablePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.shape.BRect;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Registers the view as an agent on the data recovery service type, so Workbench can offer it for
 * components of that type.
 */
@NiagaraType(agent = @AgentOn(types = "platDataRecovery:DataRecoveryService"))
@NiagaraActions( //only used for updating
  {
    // Both actions are hidden. stationSaveLimitModified is the link target of the two station save
    // limit editors built in doLoadValue, and each action is handled by the matching do-prefixed
    // method below.
    @NiagaraAction ( name = "updateDataRecoveryBlocks", parameterType = "BDataRecoveryService", defaultValue = "new BDataRecoveryService()", flags = Flags.HIDDEN),
    @NiagaraAction ( name = "stationSaveLimitModified", flags = Flags.HIDDEN)
  }
) 
public class BDataRecoveryServiceEditor
  extends BWbComponentView
{ 
/*+ ------------------------------------------------------------
    BEGIN BDataRecoveryServiceEditor.auto.marker
   ------------------------------------------------------------ */

  /**
   * Slot for the {@code updateDataRecoveryBlocks} action.
   * @see com.tridium.platDataRecovery.ui.BDataRecoveryServiceEditor#updateDataRecoveryBlocks(BDataRecoveryService parameter)
   */
  public static final Action updateDataRecoveryBlocks = newAction(Flags.HIDDEN, new BDataRecoveryService(), null);
  
  /**
   * Invoke the {@code updateDataRecoveryBlocks} action.
   * @see com.tridium.platDataRecovery.ui.BDataRecoveryServiceEditor#updateDataRecoveryBlocks
   */
  public void updateDataRecoveryBlocks(BDataRecoveryService parameter) { invoke(updateDataRecoveryBlocks, parameter, null); }
  
  /**
   * Slot for the {@code stationSaveLimitModified} action.
   * @see com.tridium.platDataRecovery.ui.BDataRecoveryServiceEditor#stationSaveLimitModified()
   */
  public static final Action stationSaveLimitModified = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code stationSaveLimitModified} action.
   * @see com.tridium.platDataRecovery.ui.BDataRecoveryServiceEditor#stationSaveLimitModified
   */
  public void stationSaveLimitModified() { invoke(stationSaveLimitModified, null, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * @return the type of this class.
   */
  public static final Type TYPE = Sys.loadType(BDataRecoveryServiceEditor.class);

/*+ ------------------------------------------------------------
    END BDataRecoveryServiceEditor.auto.marker
   ------------------------------------------------------------ */

  public BDataRecoveryServiceEditor()
  {
    // Automatic registration is turned off. doLoadValue registers on the loaded service itself, so
    // this view receives only that service's events and those it passes on.
    autoRegisterForComponentEvents = false;
  }


  // Drops every editor reference when the view goes away. handleComponentEvent, doSetReadonly and
  // doUpdateDataRecoveryBlocks test these fields for null, so late events after deactivation
  // update nothing.
  public void deactivated()
  {
    // The superclass runs first, before the fields are cleared.
    super.deactivated();
    blocksPane = null;
    serviceStatusLabel = null;
    lastStationSave = null;
    lastStationSaveSuccessful =  null;
    serviceEnabled = null;
    persistentStorageSizeFE = null;
    alertOnReplayFE = null;
    dataRecoveryAlarmSupportFE = null;
    stationSaveLimitFE = null;
    stationSaveLimitPeriodFE = null;
    configurationEditor = null;
  }

  // Builds the whole widget tree from the service on each load. Settings rows go on top, with a
  // split pane below holding the configuration editor and the block list. Every editor is created
  // read-only and disabled, and the final doSetReadonly(false) enables the editable ones.
  protected final void doLoadValue(BObject value, Context cx) throws Exception
  {
    // Any value other than a BDataRecoveryService fails here with a ClassCastException, before any
    // widget is built.
    BDataRecoveryService dataRecoveryService = (BDataRecoveryService)value;
    //make sure this bad boy doesn't go away while we're using it
    dataRecoveryService.lease(3);

    // Two columns: bold labels in column 0 and editors in column 1, which is stretched to take the
    // spare width.
    BGridPane settingsPane = new BGridPane(2);
    settingsPane.setValign(BValign.top);
    settingsPane.setHalign(BHalign.left);
    settingsPane.setColumnAlign(BHalign.fill); 
    settingsPane.setStretchColumn(1);
    settingsPane.setColumnGap(10);
    settingsPane.setRowGap(6);
    settingsPane.setColorRows(false);

    // Each row is added as a label plus the editor, which left() wraps so it keeps its natural
    // width instead of filling the stretched column.
    addLabelWidgetPair(
      settingsPane, 
      text("settings.serviceEnabled.label"), 
      left(serviceEnabled = new BBooleanFE()),
      true
    );    
    // Loaded while still read-only; the user can toggle it only after doSetReadonly(false) at the
    // end of the load.
    serviceEnabled.loadValue(BBoolean.make(dataRecoveryService.getEnabled()), cx);
    serviceEnabled.setReadonly(true);
    serviceEnabled.setEnabled(false);    
    // Any change in this editor fires setModified on the view. doSaveValue then compares the new
    // value with the service, and a change leads to the reboot prompt.
    linkTo(null, serviceEnabled, BWbPlugin.pluginModified, setModified);

    addLabelWidgetPair(
      settingsPane, text("settings.status.label"), 
      left(serviceStatusLabel = new BLabel()), 
      true
    );
    // The label gets the status value's display text for the current context. Later updates in
    // handleComponentEvent use the trimmed toString instead.
    serviceStatusLabel.setText(dataRecoveryService.getDataRecoveryStatus().toString(cx));
        
    addLabelWidgetPair(
      settingsPane, 
      text("settings.lastSave.label"), 
      left(lastStationSave = new BAbsTimeFE()), 
      true
    );
    // There is no modified link for this editor, so changing it alone does not mark the view
    // modified, though doSaveValue writes it back on every save.
    lastStationSave.loadValue(dataRecoveryService.getLastStationSave(), cx);
    lastStationSave.setReadonly(true);
    lastStationSave.setEnabled(false);
    
    addLabelWidgetPair(
      settingsPane, 
      text("settings.lastSaveSuccessful.label"),
      left(lastStationSaveSuccessful = new BBooleanFE()), 
      true
    );
    lastStationSaveSuccessful.loadValue(BBoolean.make(dataRecoveryService.getLastStationSaveSuccessful()), cx);
    lastStationSaveSuccessful.setReadonly(true);
    lastStationSaveSuccessful.setEnabled(false);
    
        
    // The remote module version is only queried over a fox session. For any other session the
    // field keeps its previous value, which is Version.NULL on a fresh view.
    if (dataRecoveryService.getSession() instanceof BFoxSession)
    {
      BFoxSession fSession = (BFoxSession)dataRecoveryService.getSession(); 
      // Queries the remote side for the platDataRecovery module version under this type's runtime
      // profile name, and casts the reply to Version.
      remoteDataRecoveryVersion = (Version)fSession.fw(404, "platDataRecovery", BDataRecoveryService.TYPE.getRuntimeProfile().name(), null, null);
    }
    //station save limit is only shown for remote versions newer than 3.8.19
    if(remoteDataRecoveryVersion != null  && !remoteDataRecoveryVersion.isNull() 
        && (remoteDataRecoveryVersion.compareTo(new Version("3.8.19")) > 0))
    {
      // Reached only when the remote version is above 3.8.19. For example 3.8.20 shows both limit
      // rows, while 3.8.19 exactly, or Version.NULL, goes to the else branch.
      LabelUtil.addLabelWidgetPair(
          settingsPane, 
          text("settings.stationSaveLimit"),
          left(stationSaveLimitFE = BWbFieldEditor.makeFor(BInteger.make(1), BDataRecoveryService.stationSaveLimit.getFacets())),
          true
      ); 
      // The editor was made from a sample BInteger of 1 only to select the editor kind. The
      // service's actual limit is loaded here with the slot's facets.
      stationSaveLimitFE.loadValue(BInteger.make(dataRecoveryService.getStationSaveLimit()), BDataRecoveryService.stationSaveLimit.getFacets());
      stationSaveLimitFE.setReadonly(true);
      stationSaveLimitFE.setEnabled(false);
      // Linked to stationSaveLimitModified rather than setModified, so that an edit both marks the
      // view modified and sets the flag doSaveValue checks.
      linkTo(null, stationSaveLimitFE, BWbPlugin.pluginModified, stationSaveLimitModified);
      
      LabelUtil.addLabelWidgetPair(
          settingsPane, 
          text("settings.stationSaveLimitPeriod"),
          left(stationSaveLimitPeriodFE = BWbFieldEditor.makeFor(BRelTime.HOUR, BDataRecoveryService.stationSaveLimitPeriod.getFacets())),
          true
      );
      stationSaveLimitPeriodFE.loadValue(dataRecoveryService.getStationSaveLimitPeriod(), BDataRecoveryService.stationSaveLimitPeriod.getFacets());
      stationSaveLimitPeriodFE.setReadonly(true);
      stationSaveLimitPeriodFE.setEnabled(false);
      linkTo(null, stationSaveLimitPeriodFE, BWbPlugin.pluginModified, stationSaveLimitModified);
    }
    else    
    {      
      // Nulling both editors makes doSaveValue, doSetReadonly and handleComponentEvent skip them.
      // It also drops editors left from an earlier load against a newer remote.
      stationSaveLimitFE = null;
      stationSaveLimitPeriodFE = null;
    }    

    addLabelWidgetPair(
      settingsPane, 
      text("settings.persistentStorageSize.label"), 
      left(persistentStorageSizeFE = new BFloatFE()),
      true
    );
    // The size is shown as a BDouble using the slot's own facets. doSetReadonly never touches this
    // editor, so it stays read-only and disabled after loading.
    persistentStorageSizeFE.loadValue(
      BDouble.make(dataRecoveryService.getPersistentStorageSize()), 
      dataRecoveryService.getSlotFacets(BDataRecoveryService.persistentStorageSize)
    );
    persistentStorageSizeFE.setReadonly(true);
    persistentStorageSizeFE.setEnabled(false); 

    addLabelWidgetPair(
      settingsPane, 
      text("settings.alertOnReplay.label"),
      left(alertOnReplayFE = new BBooleanFE()),
      true
    );
    // A change here marks the view modified through the link below.
    alertOnReplayFE.loadValue(BBoolean.make(dataRecoveryService.getAlertOnReplay()), cx);
    alertOnReplayFE.setReadonly(true);
    alertOnReplayFE.setEnabled(false);
    linkTo(null, alertOnReplayFE, BWbPlugin.pluginModified, setModified);

 
    // The alarm support editor is built from a fresh placeholder BPlatformAlarmSupport, inside an
    // expandable pane with an empty header. Its real value is loaded near the end of this method,
    // once the widget tree is in place.
    addLabelWidgetPair(
      settingsPane, 
      text("settings.platformAlarmSupport.label"),
      left(
        new BExpandablePane(
          new BNullWidget(),
          dataRecoveryAlarmSupportFE = BWbFieldEditor.makeFor(
            new BPlatformAlarmSupport(), 
            BDataRecoveryService.dataRecoveryAlarmSupport.getFacets()
          )
        )
      ),
      true
    );

    // The settings grid sits in the top region, and the configuration and blocks split pane fills
    // the center.
    BEdgePane mainPane = new BEdgePane();
    mainPane.setTop(
      new BBorderPane(
        new BScrollPane(settingsPane), 
        makeLabel(text("settings.border.label"), true),
        BBorder.solid
      )
    );

    // Loaded with the configuration slot's facets from the service. Config component events are
    // later forwarded to it by handleComponentEvent.
    configurationEditor = new BDataRecoveryConfigEditor();
    configurationEditor.loadValue(dataRecoveryService.getDataRecoveryConfiguration(), dataRecoveryService.getSlotFacets(BDataRecoveryService.dataRecoveryConfiguration));
    configurationEditor.setReadonly(true);
    configurationEditor.setEnabled(false);

    BBorderPane configBorder = 
      new BBorderPane(
        new BScrollPane(configurationEditor),
        makeLabel(text("config.border.label"), true),
        BBorder.solid          
      );  
    configBorder.setMargin(BInsets.make(5,0,0,0));

    // One stretched column. Each row holds one expandable block view, named block1, block2 and so
    // on.
    blocksPane = new BGridPane(1);
    blocksPane.setValign(BValign.top);
    blocksPane.setHalign(BHalign.left);
    blocksPane.setColumnAlign(BHalign.fill); 
    blocksPane.setStretchColumn(0);
    blocksPane.setColorRows(false);

    int blockCount = 0;
    BExpandablePane firstExpandable = null;
    // The cast below requires every property of the blocks vector to be a
    // BDataRecoveryBlockManager. Unlike the cursor in doUpdateDataRecoveryBlocks, this one does
    // not filter by type.
    for (
      SlotCursor<Property> blockCursor = dataRecoveryService.getDataRecoveryBlocks().loadSlots().getProperties();
      blockCursor.next();
    )
    {
      // Counting starts at 1, so the first block gets the header "<prefix> 1" and the slot name
      // block1.
      blockCount++;
      BDataRecoveryBlockManager block = (BDataRecoveryBlockManager)blockCursor.get();
      BDataRecoveryBlockManagerView blockView = new BDataRecoveryBlockManagerView();
      // Each block view is attached to this view before its value is loaded.
      // doUpdateDataRecoveryBlocks unattaches them again before it removes them.
      attach(blockView);
      blockView.loadValue(block, cx); 
      BBorderPane borderedBlock = new BBorderPane(blockView, 0, 0, 0, 0);
      borderedBlock.setBorder(BBorder.inset);
      BExpandablePane expandable = 
        new BExpandablePane(
          makeLabel(text("blocks.prefix") + " " + blockCount, true),
          borderedBlock
        );
      // Only the first block in slot order whose status is active or reserved is expanded. For
      // statuses [other, reserved, active], block 2 opens and block 3 stays collapsed.
      if (firstExpandable == null && 
          (block.getCurrentManagerStatus() == BDataRecoveryBlockManagerStatus.active || block.getCurrentManagerStatus() == BDataRecoveryBlockManagerStatus.reserved))
        firstExpandable = expandable;      
      blocksPane.add("block" + blockCount, expandable, null);
    }
    // Layout is recomputed once after all rows are added, and only then is the chosen block
    // expanded.
    blocksPane.relayout();
    if (firstExpandable != null)
      firstExpandable.setExpanded(true);

    BScrollPane scrollBlocksPane = new BScrollPane(
        new BBorderPane(blocksPane)
    );
    scrollBlocksPane.setBorderPolicy(BScrollBarPolicy.asNeeded);

  	BFlowPane legendPane = new BFlowPane();
  	BGridPane usedLegendItem = new BGridPane(2);
  	BGridPane overheadLegendItem = new BGridPane(2);
  	BGridPane freeLegendItem = new BGridPane(2);
  	// The legend rectangles and labels are instance fields reused on every load. So on a reload
  	// they are first removed by slot name from the grid that held them before being added to the
  	// new legend item.
  	BWidget previousParent = usedLegendRect.getParentWidget();
  	if (previousParent != null)
  	{
  		previousParent.remove("usedRect");
  		previousParent.remove("usedLabel");
  	}
  	usedLegendItem.add("usedRect", usedLegendRect);
  	usedLegendItem.add("usedLabel", usedLabel);

  	// The same detach and re-add is done for the overhead pair.
  	previousParent = overheadLegendRect.getParentWidget();
  	if (previousParent != null)
  	{
  		previousParent.remove("overheadRect");
  		previousParent.remove("overheadLabel");
  	}
  	overheadLegendItem.add("overheadRect", overheadLegendRect);
  	overheadLegendItem.add("overheadLabel", overheadLabel);

  	// The same detach and re-add is done for the free pair.
  	previousParent = freeLegendRect.getParentWidget();
  	if (previousParent != null)
  	{
  		previousParent.remove("freeRect");
  		previousParent.remove("freeLabel");
  	}
  	freeLegendItem.add("freeRect", freeLegendRect);
  	freeLegendItem.add("freeLabel", freeLabel);
  	legendPane.add("usedItem", usedLegendItem);
  	legendPane.add("overheadItem", overheadLegendItem);
  	legendPane.add("freeItem", freeLegendItem);
  	// The legend sits below the scrollable block list, inside its own titled border.
  	BBorderPane legendBorderPane = new BBorderPane(legendPane, makeLabel(text("blocks.legend.border.label"), true));

  	BEdgePane edgeBlockPane = new BEdgePane();
  	edgeBlockPane.setBottom(legendBorderPane);
  	edgeBlockPane.setCenter(scrollBlocksPane);
  	BBorderPane blocksBorder = new BBorderPane(edgeBlockPane, makeLabel(text("blocks.border.label"), true), BBorder.solid); 
  	blocksBorder.setMargin(BInsets.make(5,0,0,0));

  	// lets the user drag the separator to display the config and blocks panes bigger or smaller
    BSplitPane configBlocksPane = new BSplitPane(configBorder, blocksBorder);
    // Sets the split orientation between the configuration and blocks panes.
    configBlocksPane.setOrientation(BOrientation.horizontal);
    mainPane.setCenter( configBlocksPane );

    BButtonPane buttonPane = new BButtonPane();
    buttonPane.addWorkbenchButtons(this);

    // With automatic registration turned off in the constructor, this call is what subscribes the
    // view to the loaded service.
    registerForComponentEvents(dataRecoveryService, 2);

    setContent(
      new BTitlePane(
        getTypeDisplayName(cx),
        new BEdgePane(
          null,
          new BBorderPane(buttonPane, 5, 5, 0, 5),
          null, null,
          new BBorderPane(new BScrollPane(mainPane))
        )
      )
    );
   
 
    // When a context is given, its facets are merged with the slot facets of the alarm support
    // property. With no context, the slot facets are used alone.
    dataRecoveryAlarmSupportFE.loadValue(
      dataRecoveryService.getDataRecoveryAlarmSupport(), 
      cx == null 
        ? BDataRecoveryService.dataRecoveryAlarmSupport.getFacets()
        : BFacets.make(cx.getFacets(), BDataRecoveryService.dataRecoveryAlarmSupport.getFacets())
    );
    // Kept read-only here like the other editors; the doSetReadonly(false) call below enables it.
    dataRecoveryAlarmSupportFE.setReadonly(true);
    dataRecoveryAlarmSupportFE.setEnabled(false);
    linkTo(null, dataRecoveryAlarmSupportFE, BWbPlugin.pluginModified, setModified);

///////////////////////////////////////////////////////////
// now make all children editable
///////////////////////////////////////////////////////////
    doSetReadonly(false);
  }

  // Copies each editor's value into the same service instance and persists it with
  // savePlatformServiceProperties. A reboot is offered only when the enabled flag changed.
  protected final BObject doSaveValue(BObject value, Context cx) 
    throws Exception
  {
    BDataRecoveryService dataRecoveryService = (BDataRecoveryService)value;
    boolean rebootRequired = false; 
    // Only a real change in the enabled flag sets rebootRequired. Saving with the flag unchanged
    // never shows the reboot dialog.
    boolean enabledState = ((BBoolean)serviceEnabled.saveValue(cx)).getBoolean();
    if (enabledState != dataRecoveryService.getEnabled())
    {
      dataRecoveryService.setEnabled(((BBoolean)serviceEnabled.saveValue(cx)).getBoolean());
      rebootRequired = true;
    } 
    // These values are written back on every save, including ones whose editors stay read-only.
    dataRecoveryService.setLastStationSave((BAbsTime)lastStationSave.saveValue(cx));
    dataRecoveryService.setLastStationSaveSuccessful(((BBoolean)lastStationSaveSuccessful.saveValue(cx)).getBoolean());      
    dataRecoveryService.setPersistentStorageSize(((BDouble)persistentStorageSizeFE.saveValue(cx)).getDouble());
    dataRecoveryService.setAlertOnReplay(((BBoolean)alertOnReplayFE.saveValue(cx)).getBoolean());
    dataRecoveryService.setDataRecoveryAlarmSupport(
      (BPlatformAlarmSupport)dataRecoveryAlarmSupportFE.saveValue(cx)
    );

    // Reloads both editors from the service after setting, so they show what the service actually
    // holds.
    alertOnReplayFE.loadValue(BBoolean.make(dataRecoveryService.getAlertOnReplay()));
    dataRecoveryAlarmSupportFE.loadValue(dataRecoveryService.getDataRecoveryAlarmSupport());
    // The limit values are written only when an edit set the flag. The flag is then cleared, so
    // the next save skips them unless they are edited again.
    if(isStationSaveLimitModified)
    {
      if(stationSaveLimitFE != null)          
      {
        dataRecoveryService.setStationSaveLimit(((BInteger)stationSaveLimitFE.saveValue(cx)).getInt());
      }
      if(stationSaveLimitPeriodFE != null)
      {
        dataRecoveryService.setStationSaveLimitPeriod((BRelTime)stationSaveLimitPeriodFE.saveValue(cx));
      }
      isStationSaveLimitModified = false;
    }

    // The configuration is set last, then all changes are persisted in one
    // savePlatformServiceProperties call.
    dataRecoveryService.setDataRecoveryConfiguration((BDataRecoveryConfig)configurationEditor.saveValue(cx));
    // save platform properties to persist changes
    dataRecoveryService.savePlatformServiceProperties();

    if (rebootRequired)
    {
      // The reboot runs only when the confirm dialog returns 4. Any other result leaves the saved
      // changes in place without a reboot.
      if (4 == BDialog.confirm(
          this, 
          getLexicon().getText("DataRecoveryService.rebootNow.title"),
          getLexicon().getText("DataRecoveryService.rebootNow.message")
      ))
      {
        // The system platform service is resolved by ord relative to the data recovery service,
        // and then asked to reboot.
        BSystemPlatformService sys = (BSystemPlatformService)BOrd.make("service:platform:SystemPlatformService").get(dataRecoveryService);
        sys.reboot();
      }
    }
    // Returns the same service instance that came in, now holding the edited values.
    return dataRecoveryService;
  }
  
///////////////////////////////////////////////////////////////
//  Action Callbacks
///////////////////////////////////////////////////////////////
  
  public void doStationSaveLimitModified()
  {
    // When the modified state is locked the call does nothing, so the flag stays false and
    // doSaveValue will not write the limit values.
    if (!isModifiedStateLocked())
    {
      isStationSaveLimitModified = true;
      // Marks the whole view modified in the same way the other editors' links do.
      invoke(setModified, null, null);
    }  
  }
  
  // Every field is null-checked because it is null before the first load, after deactivated, and
  // for the limit editors when the remote version is too old. persistentStorageSizeFE and
  // lastStationSaveSuccessful are not touched here.
  public final void doSetReadonly(boolean readonly)
  {
    boolean enabled = !readonly;

    if (serviceEnabled != null)
    {
      serviceEnabled.setReadonly(readonly);
      serviceEnabled.setEnabled(enabled);
    }

    if (lastStationSave != null)
    {
      // Only the enabled state is set here, always to true; the read-only flag from doLoadValue is
      // left as it was.
      lastStationSave.setEnabled(true);
    }

    if (stationSaveLimitFE != null)
    {
      stationSaveLimitFE.setReadonly(readonly);
      stationSaveLimitFE.setEnabled(enabled);
    }
    if (stationSaveLimitPeriodFE != null)
    {
    	stationSaveLimitPeriodFE.setReadonly(readonly);
    	stationSaveLimitPeriodFE.setEnabled(enabled);
    }
   
    if (alertOnReplayFE != null)
    {
      alertOnReplayFE.setReadonly(readonly);
      alertOnReplayFE.setEnabled(enabled);
    }


    if (dataRecoveryAlarmSupportFE != null)
    {
      dataRecoveryAlarmSupportFE.setReadonly(readonly);
      dataRecoveryAlarmSupportFE.setEnabled(enabled);
    }

    if (configurationEditor != null)
    {
      configurationEditor.setReadonly(readonly);
      configurationEditor.setEnabled(enabled);
    }
  }

  // Rebuilds the block list in place from the given service's blocks, without reloading the
  // settings or configuration editors.
  public void doUpdateDataRecoveryBlocks(BDataRecoveryService service)
  {
    // A null blocksPane means the view was deactivated, so nothing is rebuilt.
    if (blocksPane != null)
    {
      // The rows are collected first and removed in a second loop, so the slot cursor never walks
      // a pane whose slots are being removed.
      Array<BExpandablePane> toRemove = new Array(BExpandablePane.class);
      BExpandablePane current;
      for (
        SlotCursor<Property> blockCursor = blocksPane.loadSlots().getProperties();
        blockCursor.next(BExpandablePane.class);
      )
      {
        current = (BExpandablePane)blockCursor.get();
        // Relies on the structure built here: each row's expansion is a BBorderPane whose content
        // is a block view.
        BBorderPane currentBorder = (BBorderPane)current.getExpansion();
        BDataRecoveryBlockManagerView oldView =
          (BDataRecoveryBlockManagerView)currentBorder.getContent();
        // Each old view is unattached before its row is removed, matching the attach done when it
        // was built.
        unattach(oldView);
        toRemove.add(current);
      }

      for (int i = 0; i < toRemove.size(); ++i)
      {
        blocksPane.remove((BComplex)toRemove.get(i));
      }
      blocksPane.relayout();

      int blockCount = 0;
      BExpandablePane firstExpandable = null;
      BVector dataRecoveryBlocks = service.getDataRecoveryBlocks();
      // The blocks vector is leased before its slots are read.
      dataRecoveryBlocks.lease();
      // next(BDataRecoveryBlockManager.class) skips any other property, so blockCount and the
      // block names count only real blocks.
      for (
        SlotCursor<Property> newBlockCursor = dataRecoveryBlocks.loadSlots().getProperties();
        newBlockCursor.next(BDataRecoveryBlockManager.class);
      )
      {
        blockCount++;
        BDataRecoveryBlockManager block = (BDataRecoveryBlockManager)newBlockCursor.get();
        BDataRecoveryBlockManagerView blockView = new BDataRecoveryBlockManagerView();
        attach(blockView);
        // There is no context parameter here, so the view's current context is used.
        blockView.loadValue(block, getCurrentContext());
        BBorderPane borderedBlock = new BBorderPane(blockView, 0, 0, 0, 0);
        borderedBlock.setBorder(BBorder.inset);
        BExpandablePane expandable = new BExpandablePane(
          makeLabel(text("blocks.prefix") + " " + blockCount, true),
          borderedBlock
        );
        // Here only a block with active status is expanded; a reserved block stays collapsed.
        if (firstExpandable == null && 
            block.getCurrentManagerStatus() == BDataRecoveryBlockManagerStatus.active)
          firstExpandable = expandable;
        blocksPane.add("block" + blockCount, expandable, null);
      }
      blocksPane.relayout();
      if (firstExpandable != null)
        firstExpandable.setExpanded(true);
    }
  }
  
//////////////////////////////////////////////////////                                                                                       
// Component Events
//////////////////////////////////////////////////////

  public final void handleComponentEvent(BComponentEvent evt)                                                                                                                                              
  {
    // Dispatches on the slot kind. Property events from the service refresh single editors, config
    // events go to the configuration editor, blocksWritten rebuilds the blocks, and the rest go to
    // the superclass.
    if (evt.getSlot().isProperty())
    {
      if (evt.getSourceComponent() instanceof BDataRecoveryService)
      {
        BDataRecoveryService service = (BDataRecoveryService)evt.getSourceComponent();
        Property property = evt.getSlot().asProperty();
        // The value is read from the service when the event is handled, not taken from the event.
        Object propertyValue = service.get(property);
        if (property == BDataRecoveryService.enabled)
        {
        	if (serviceEnabled != null)
        		serviceEnabled.loadValue((BBoolean)propertyValue);
        }          
        else if (property == BDataRecoveryService.dataRecoveryStatus)
        {
          // The display text is trimmed before it is set.
          if (serviceStatusLabel != null)
            serviceStatusLabel.setText(propertyValue.toString().trim());
        }          
        else if (property == BDataRecoveryService.lastStationSave)
        {
          if (lastStationSave != null)
            lastStationSave.loadValue((BAbsTime)propertyValue);
        }          
        else if (property == BDataRecoveryService.lastStationSaveSuccessful)
        {
          if (lastStationSaveSuccessful != null)
            lastStationSaveSuccessful.loadValue((BBoolean)propertyValue);
        }          
        else if (property == BDataRecoveryService.stationSaveLimit)
        {
          // While an unsaved limit edit is pending, a change from the station does not overwrite
          // what the user typed.
          if(!isStationSaveLimitModified && stationSaveLimitFE != null)
            stationSaveLimitFE.loadValue((BInteger)propertyValue);
        }
        else if (property == BDataRecoveryService.stationSaveLimitPeriod)
        {
          // The same pending-edit rule as the limit applies to the period.
          if(!isStationSaveLimitModified && stationSaveLimitPeriodFE != null)
            stationSaveLimitPeriodFE.loadValue((BRelTime)propertyValue);
        }
        else if (property == BDataRecoveryService.persistentStorageSize)
        {
          if (persistentStorageSizeFE != null)
            persistentStorageSizeFE.loadValue(
              (BDouble)propertyValue,
              service.getSlotFacets(BDataRecoveryService.persistentStorageSize)
            );
        }          
        else if (property == BDataRecoveryService.dataRecoveryAlarmSupport)
        {
          // The alarm support editor is reloaded without facets, unlike its first load in
          // doLoadValue.
          if (dataRecoveryAlarmSupportFE != null)
            dataRecoveryAlarmSupportFE.loadValue(
              (BPlatformAlarmSupport)propertyValue
            );
        }          
        else if (property == BDataRecoveryService.alertOnReplay)
        {
          if (alertOnReplayFE != null)
            alertOnReplayFE.loadValue((BBoolean)propertyValue);
        }          
        else if (property == BDataRecoveryService.dataRecoveryConfiguration)
        {
          // configuration changes arrive as BDataRecoveryConfig events
        }          
        else if (property == BDataRecoveryService.dataRecoveryBlocks)
        {
          // blocks are refreshed on the blocksWritten topic
        }          
      }          
      else if (evt.getSourceComponent() instanceof BDataRecoveryConfig)
      {
        // Property events from the configuration component are passed to the configuration editor
        // unchanged.
        configurationEditor.handleComponentEvent(evt);
      }          
      else
      {
        super.handleComponentEvent(evt);
      }
    }          
    else if (evt.getSlot().isAction())
    {
      super.handleComponentEvent(evt);
    }          
    else if (evt.getSlot().isTopic())
    {
      if (evt.getSourceComponent() instanceof BDataRecoveryService)
      {
        BDataRecoveryService service = (BDataRecoveryService)evt.getSourceComponent();
        Topic topic = evt.getSlot().asTopic();
        // Any other topic from the service is ignored.
        if (topic == BDataRecoveryService.blocksWritten)
        {
          // The whole block list is rebuilt from the event's source service.
          doUpdateDataRecoveryBlocks(service);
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


  // Every key is looked up under the DataRecoveryService prefix, so "settings.status.label" reads
  // "DataRecoveryService.settings.status.label".
  private static String text(String key) { return lex.getText("DataRecoveryService." + key); }

  // Wraps the widget in a left-aligned one-column grid, so it keeps its natural width inside a
  // stretched column.
  private static BWidget left(BWidget content)
  {
    BGridPane result = new BGridPane(1);
    result.setHalign(BHalign.left);
    result.setColumnAlign(BHalign.left); 
    result.add(null, content);
    return result;
  }

  // The label's slot name comes from its text: trimmed, cut to 10 characters, escaped and made
  // unique in the grid. For example "Last Station Save" becomes "Last Stati", so a second label
  // with the same start gets a different unique name.
  private static void addLabelWidgetPair(BGridPane grid, String text, BWidget widget, boolean bold)
  {
    String fieldName = text.trim();
    if (fieldName.length() > 10)
      fieldName = fieldName.substring(0,10);
    fieldName = ObjectUtil.generateUniqueName(SlotPath.escape(fieldName), new NameContainerDRS(grid));    
    grid.add(fieldName, makeLabel(text, bold));
    // The widget is added with a null name, so the grid chooses its slot name.
    grid.add(null, widget);
  }

  public static BLabel makeLabel(String text, boolean bold)
  {
    return makeLabel(text, bold, BHalign.left);
  }

  public static BLabel makeLabel(String text, boolean bold, BHalign align)
  {
    // A null text gives an empty label rather than an error.
    BLabel result = new BLabel(text==null?"":text, align);
    if (bold) result.setFont(BOLD_TEXT_FONT);
    return result;
  }
  
  // Adapts a component to the name check used by generateUniqueName: a name counts as taken when
  // the component already has a slot with that name.
  private static final class NameContainerDRS
    implements ObjectUtil.NameContainer
  {
    public NameContainerDRS(BComplex pComplex) { complex = pComplex; }
  
    public boolean contains(String name)
    {
      return complex.getSlot(name) != null;
    }
  
    BComplex complex = null;
  }

  
  // Bold font taken from the current widget theme, used for every bold label.
  private static final BFont BOLD_TEXT_FONT =
    Theme.widget().getBoldText();

  // Lexicon for the platDataRecovery module, used for all label text and the brush colors.
  private static final Lexicon lex = Lexicon.make("platDataRecovery");

  // Starts as an empty grid, which doLoadValue replaces and deactivated sets to null.
  BGridPane blocksPane = new BGridPane();
  // Starts as Version.NULL, so the limit rows stay hidden unless a fox session reports a newer
  // module version.
  Version remoteDataRecoveryVersion = Version.NULL;

  private BLabel   serviceStatusLabel = null;
  private BAbsTimeFE        lastStationSave = null;
  private BBooleanFE        serviceEnabled = null;
  private BBooleanFE        lastStationSaveSuccessful =  null;
  private BFloatFE          persistentStorageSizeFE = null;
  private BBooleanFE        alertOnReplayFE = null;
  private BWbFieldEditor    dataRecoveryAlarmSupportFE = null;
  private BWbFieldEditor	stationSaveLimitFE; 	
  private BWbFieldEditor    stationSaveLimitPeriodFE;
  // Set by doStationSaveLimitModified and cleared by doSaveValue. While it is set,
  // handleComponentEvent does not reload the limit editors.
  private boolean isStationSaveLimitModified = false;
  private BDataRecoveryConfigEditor configurationEditor = null;

  //for block quota visual
  private static final String freeBrushString = lex.get("DataRecoveryServiceEditor.freeBrush", "whiteSmoke");
  // Brush names are read from the lexicon, with the given color names used when a key is missing.
  private static final String usedBrushString = lex.get("DataRecoveryServiceEditor.usedBrush", "maroon");
  private static final String overheadBrushString = lex.get("DataRecoveryServiceEditor.overheadBrush", "darkOrange");

  // Brushes built from those names; the free, used and overhead legend rectangles below fill with
  // them.
  public static final BBrush freeBrush = BBrush.make(BDataRecoveryServiceEditor.freeBrushString);
  public static final BBrush usedBrush = BBrush.make(BDataRecoveryServiceEditor.usedBrushString);
  public static final BBrush overheadBrush = BBrush.make(BDataRecoveryServiceEditor.overheadBrushString);

  // Each legend square is 15 by 15, filled with its brush and outlined in black with a pen of
  // width 1.
  private final BRect freeLegendRect = new BRect(BRectGeom.make(0, 0, 15, 15), freeBrush, BBrush.makeSolid(BColor.black), BPen.make(1));
  private final BRect usedLegendRect = new BRect(BRectGeom.make(0, 0, 15, 15), usedBrush, BBrush.makeSolid(BColor.black), BPen.make(1));
  private final BRect overheadLegendRect = new BRect(BRectGeom.make(0, 0, 15, 15), overheadBrush, BBrush.makeSolid(BColor.black), BPen.make(1));

  // Created once per view instance and re-parented into a new legend on each load by doLoadValue.
  private final BLabel freeLabel = makeLabel(text("blocks.free"), false);
  private final BLabel usedLabel = makeLabel(text("blocks.used"), false);
  private final BLabel overheadLabel = makeLabel(text("blocks.overhead"), false);
}
