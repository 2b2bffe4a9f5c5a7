/*
 * Workbench view for a device's Wi-Fi client settings. It shows supplicant status fields, a table
 * of networks found by a scan, and a table of saved networks that mirrors the supplicant network
 * blocks of a BWifiSettings value. doLoadValue builds the widgets and commands, then
 * refreshSettings fills them from the settings; doSaveValue writes the saved-network table back as
 * freshly numbered blocks. Commands reach the Wi-Fi backend through whichever of a daemon session
 * or a platform service the constructor supplied. Most commands hold a shared operation flag while
 * they run, which makes reloads, refreshes and enable-state updates stand aside. Add, New, Edit
 * and Remove push their change out at once by saving the nearest enclosing component view.
 */
package com.tridium.platwifi.ui;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platform.ui.util.AsyncCommand;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platwifi.BSupplicantNetBlock;
import com.tridium.platwifi.BSupplicantNetBlockVector;
import com.tridium.platwifi.BWifiNetwork;
import com.tridium.platwifi.BWifiNetworkMode;
import com.tridium.platwifi.BWifiNetworkVector;
import com.tridium.platwifi.BWifiPlatformService;
import com.tridium.platwifi.BWifiSettings;
import com.tridium.platwifi.WifiUtil;
import com.tridium.platwifi.daemon.message.ChangeGatewaySwitchingMessage;
import com.tridium.platwifi.security.BWifiAuthenticationMethod;
import com.tridium.platwifi.security.BWifiEncryptionMethod;
import com.tridium.platwifi.security.BWifiSecurityPolicy;
import com.tridium.platwifi.security.BWifiSecuritySettings;
import com.tridium.platwifi.security.BWifiWPAPSKSettings;
import com.tridium.platwifi.status.BWifiNetworkStateEnum;
import com.tridium.platwifi.status.BWifiSupplicantStateEnum;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.util.LabelUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Comparator;
import java.util.Properties;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BWifiNetworksManager is the plugin for the
 * wireless connection (supplicant) networks manager
 * 
 *
 */
public class BWifiNetworksManager extends BWbComponentView
{
    ////////////////////////////////////////////////////////////////
    // Class Initialization
    ////////////////////////////////////////////////////////////////
    public static final Action handleDiscoveredTableModified = newAction(0, null); 
    /**
     * Invoking this action goes through the component action machinery, which dispatches to
     * doHandleDiscoveredTableModified; that method is empty, so the tableModified link made in
     * doLoadValue has no effect beyond the dispatch.
     */
    public void handleDiscoveredTableModified() { invoke(handleDiscoveredTableModified, null, null); }
    
    /**
     * Linked to the discovered table's selectionModified topic; the matching do method decides
     * whether Add is enabled.
     */
    public static final Action handleDiscoveredSelectionModified = newAction(0, null); 
    public void handleDiscoveredSelectionModified() { invoke(handleDiscoveredSelectionModified, null, null); }
    
    /**
     * The BFocusEvent passed to newAction sets the argument type, so the focus event from the
     * discovered table arrives at doHandleDiscoveredFocusModified, which is empty.
     */
    public static final Action handleDiscoveredFocusModified = newAction(0,new BFocusEvent(),null); 
    public void handleDiscoveredFocusModified(BFocusEvent event) { invoke(handleDiscoveredFocusModified, event, null); }
    
    /**
     * Linked to the saved-network table's selection topic; the matching do method recomputes
     * Connect, Disconnect, Edit, Remove and New.
     */
    public static final Action handleDatabaseSelectionModified = newAction(0, null); 
    public void handleDatabaseSelectionModified() { invoke(handleDatabaseSelectionModified, null, null); }
     
    /**
     * Linked to the saved-network table's focus topic; losing focus clears the selection there.
     */
    public static final Action handleDatabaseFocusModified = newAction(0,new BFocusEvent(),null); 
    public void handleDatabaseFocusModified(BFocusEvent event) { invoke(handleDatabaseFocusModified, event, null); }
    
    /**
     * Action form of doSetEnabledStates, for callers that go through the action machinery rather
     * than calling the method directly.
     */
    public static final Action setEnabledStates = newAction(0, null); 
    public void setEnabledStates() { invoke(setEnabledStates, null, null); }
    
    /**
     * Fired by every click on the update-gateway checkbox, through the link made in doLoadValue;
     * its handler sends the new setting to the daemon straight away.
     */
    public static final Action gatewaySwitchingModified = newAction(4, null); 
    public void gatewaySwitchingModified() { invoke(gatewaySwitchingModified, null, null); }
                
    @Override
    public Type getType()
    {
        // Returns the type registered below with Sys.loadType, as every framework object must.
        return TYPE;
    }
      
    public static final Type TYPE = Sys.loadType(BWifiNetworksManager.class);
    
    /*
     * Plugin constructor
	 */
    public BWifiNetworksManager(BDaemonSession wifiDaemonSession)
    {
        super();
        // Daemon-session mode: commands check wifiDaemonSession first, so with this constructor
        // Discover, Connect, Disconnect and Status all talk to the daemon.
        this.wifiDaemonSession = wifiDaemonSession;
        this.wifiPlatformService = null;
    }

	/*
	 * Constructor for use with the wifi platform service
	 */
	public BWifiNetworksManager(BWifiPlatformService wifiPlatformService)
	{
		super();
		this.wifiDaemonSession = null;
		// Platform-service mode: Discover asks the service for networks, Connect and Disconnect
		// throw a BajaRuntimeException, and Status shows "Not available" for every field. With
		// both references null, those commands throw IllegalStateException.
		this.wifiPlatformService = wifiPlatformService;
	}
	
    ////////////////////////////////////////////////////////////////
    // Value Management
    ////////////////////////////////////////////////////////////////
    @Override
    public final void doLoadValue(BObject value, Context cx)
    {

        // While a command is running, the whole rebuild is skipped, because that command still
        // works on the current tables, text fields and button panes.
        if (isOperationTakingPlace())
        {
            return;
        }
       
        // Turns off automatic registration for component events; handleComponentEvent ignores
        // events anyway, so the view changes only through doLoadValue and refreshSettings.
        autoRegisterForComponentEvents = false;
        
        // Connectivity Panel
        ledgerPane = new BGridPane(2);
        // Two-column grid of label and widget pairs; column 1 stretches, so the read-only status
        // fields take the spare width.
        ledgerPane.setRowAlign(BValign.top);
        ledgerPane.setHalign(BHalign.left);
        ledgerPane.setColumnAlign(BHalign.left);
        ledgerPane.setRowGap(5);
        ledgerPane.setColumnGap(10);
        ledgerPane.setStretchColumn(1);
        
        
        /*
         *  WPA Supplicant State text field uneditable
         */        
        LabelUtil.addLabelWidgetPair(ledgerPane,
                LexiconText.make(TYPE, "WifiNetworkManager.settings.wpaState.label"),
                supplicantStateTextField =  new BTextField(BWifiSupplicantStateEnum.unknown.getTag(), 32,false));
        
        /*
         *  Adapter text field uneditable
         */        
        LabelUtil.addLabelWidgetPair(ledgerPane,
                LexiconText.make(TYPE, "WifiNetworkManager.settings.clientModeAdapter.label"),
                clientAdapterTextField =  new BTextField("", 32,false));
        
        /*
         * Supplicant MAC Address text field uneditable
         */ 
        LabelUtil.addLabelWidgetPair(ledgerPane,
                LexiconText.make(TYPE, "WifiNetworkManager.settings.clientAddress.label"),
                clientAddressTextField =  new BTextField("", 32,false));   
        
        /*
         * Supplicant IP Address text field uneditable
         */ 
        LabelUtil.addLabelWidgetPair(ledgerPane,
                LexiconText.make(TYPE, "WifiNetworkManager.settings.clientIpAddress.label"),
                clientIpTextField =  new BTextField("", 32,false));  
        
        /*
         *  Connected SSID uneditable
         */        
        LabelUtil.addLabelWidgetPair(ledgerPane,
                LexiconText.make(TYPE, "WifiNetworkManager.settings.connectedSsid.label"),
                connectedSsidTextField =  new BTextField("", 32, false ));
        
        /*
         *  update gateway on connect checkbox
         */
        String updateGatewayCheckBoxText = LexiconText.make(TYPE, "WifiNetworkManager.settings.updateGateway.checkbox.label" ).getText(null);
        // The checkbox carries its own text from a separate lexicon key, while the left-hand label
        // comes from the pair helper.
        LabelUtil.addLabelWidgetPair(ledgerPane,
                LexiconText.make(TYPE, "WifiNetworkManager.settings.updateGateway.label"),
                updateGatewayCheckbox =  new BCheckBox(updateGatewayCheckBoxText, false ));
               
        // A click is not held until save: doGatewaySwitchingModified sends a
        // ChangeGatewaySwitchingMessage as soon as the box is toggled.
        linkTo(null, updateGatewayCheckbox, BCheckBox.actionPerformed, gatewaySwitchingModified);
        
        
        /*
         * Put them all in the border
         */
        BBorderPane settingsBorder = new BBorderPane(ledgerPane);
        // Solid border with a bold title (the true flag to makeLabel); the 6-pixel bottom margin
        // separates it from the discovered pane below.
        settingsBorder.setBorder(BBorder.solid);
        settingsBorder.setLabel(LabelUtil.makeLabel(LexiconText.make("platWifi", "WifiNetworkManager.settings.label"), true));
        settingsBorder.setMargin(BInsets.make(0,0,6,0));
        
        // Wireless access point list
        this.discoveredNetworkTable = new BTable(this.discoveredNetworkTableModel
                 = new WifiNetworkTableModel(true, true, false, true, false, true, true, true));
                
        // Model flags, in order: BSSID, mode, priority, channel, status, policy, signal, flags.
        // This table therefore shows SSID, BSSID, mode, channel, security and signal strength, but
        // no priority or status, so its tie-break sort column is signal strength.
        this.discoveredNetworkTable.setCellRenderer(new WifiNetworkCellRenderer());
        // The discovery controller turns a double-click into Add and offers Add on the popup menu.
        this.discoveredNetworkTable.setController(new DiscoveryTableController());
        this.discoveredNetworkTable.setHeaderVisible(true);
        // Single selection keeps the selection anchor and the one selected row the same, which
        // every command relies on when it reads getAnchor().
        this.discoveredNetworkTable.setMultipleSelection(false);
        this.discoveredNetworkTable.setVscrollBarVisible(true);
        linkTo(null, discoveredNetworkTable, BTable.selectionModified, handleDiscoveredSelectionModified);
        linkTo(null, discoveredNetworkTable, BTable.tableModified, handleDiscoveredTableModified);
        linkTo(null, discoveredNetworkTable, BTable.focusEvent, handleDiscoveredFocusModified);
        
        this.discoverButtons = new BButtonPane();
        this.discoverButtons.setColumnCount(2);
        this.discoverButtons.setUniformColumnWidth(false);   
        // Paints the button band with the scroll pane's control background, so the buttons sit on
        // the table's colour.
        this.discoverButtons.setBandBrush(Theme.scrollPane().getControlBackground());
        
        BBorderPane discoverButtonBorder = new BBorderPane(this.discoverButtons);
        discoverButtonBorder.setPadding(BInsets.make(5,0,0,0));
        
        
        // The title pane is kept in a field because DiscoverCommand and AddCommand use it as their
        // owner widget, and doSetEnabledStates enables and disables it.
        this.titledDiscoveryTable = BTitlePane.makePane(getLexicon().getText("WifiNetworkManager.header.discovered"),
              this.discoveredNetworkTable);
        this.titledDiscoveryTable.setBottom(discoverButtonBorder);
       
        BBorderPane titledDiscoveryTableBorder = new BBorderPane(titledDiscoveryTable);
        titledDiscoveryTableBorder.setBorder(BBorder.solid);
        titledDiscoveryTableBorder.setMargin(BInsets.make(0,0,6,0));
         
        // access point database list/editor
        this.databaseNetworkTable = new BTable(this.databaseNetworkTableModel
              = new WifiNetworkTableModel(false,true, true,false,true,true,false,false));
        
        // Database model shows SSID, mode, priority, security policy and status, in that view
        // order. Status is present, so status is also its tie-break sort column.
        this.databaseNetworkTable.setCellRenderer(new WifiNetworkCellRenderer());
        // The database controller turns a double-click into Edit and offers Edit, Remove and
        // Disconnect on the popup menu.
        this.databaseNetworkTable.setController(new DatabaseTableController());
        this.databaseNetworkTable.setHeaderVisible(true);
        this.databaseNetworkTable.setMultipleSelection(false);
        
        // Any change to the saved-network table is linked to setModified, so it marks the view
        // modified; doSaveValue writes nothing unless the view is modified.
        linkTo(null, databaseNetworkTable, BTable.tableModified, setModified);
        linkTo(null, databaseNetworkTable, BTable.focusEvent, handleDatabaseFocusModified);
        linkTo(null, databaseNetworkTable, BTable.selectionModified, handleDatabaseSelectionModified);
        
        this.databaseButtons = new BButtonPane();
        // Five columns, one for each database button added further down: connect, disconnect,
        // edit, new, remove.
        this.databaseButtons.setColumnCount(5);
        this.databaseButtons.setUniformColumnWidth(false);   
        this.databaseButtons.setBandBrush(Theme.scrollPane().getControlBackground());
        
        BBorderPane databaseButtonBorder = new BBorderPane(this.databaseButtons);
        databaseButtonBorder.setPadding(BInsets.make(5,0,0,0));
        
        // Saved-network title pane; ConnectCommand, DisconnectCommand, RemoveCommand, EditCommand
        // and NewCommand use it as their owner widget.
        this.titledDatabaseTable = BTitlePane.makePane(getLexicon().getText("WifiNetworkManager.header.database"),
            this.databaseNetworkTable);
                
        this.titledDatabaseTable.setBottom(databaseButtonBorder);
        
        BBorderPane titledDatabaseTableBorder = new BBorderPane(titledDatabaseTable);
        titledDatabaseTableBorder.setBorder(BBorder.solid);
        titledDatabaseTableBorder.setMargin(BInsets.make(0,0,6,0));
             
        // Single stretched column that stacks the three bordered panes vertically; the whole stack
        // scrolls as one in the BScrollPane below.
        BGridPane assembledPanes = new BGridPane();
        assembledPanes.setColumnCount(1);
        assembledPanes.setUniformColumnWidth(true);
        assembledPanes.setStretchColumn(0);
        assembledPanes.setColumnAlign(BHalign.fill);
        
        assembledPanes.add("wifiSettings", settingsBorder);
        assembledPanes.add("apBorder", titledDiscoveryTableBorder);
        assembledPanes.add("dhcpBorder", titledDatabaseTableBorder);
                
        setContent(new BScrollPane(new BBorderPane(assembledPanes)));
              
        // The commands are built only after both title panes exist, because each command
        // constructor passes titledDiscoveryTable or titledDatabaseTable to its superclass; built
        // earlier, they would get null owners.
        BButton discoverButton = new BButton(discoverNetworksCommand = new DiscoverCommand(), true, true );  
        this.discoverButtons.add("discover", discoverButton);  
        BButton addButton = new BButton(addNetworkCommand = new AddCommand(), true, true );  
        this.discoverButtons.add("add", addButton); 
        
        // database mode buttons
        
        // connect button
        BButton connectButton = new BButton(connectNetworkCommand
             = new ConnectCommand(), true, true);
        // Each command is kept in a field as well as placed on a button, so the selection
        // handlers, controllers and other commands can enable or invoke it directly.
        this.databaseButtons.add("connect", connectButton);
        
        // disconnect button
        BButton disconnectButton = new BButton(disconnectNetworkCommand
             = new DisconnectCommand(), true, true);
        this.databaseButtons.add("disconnect", disconnectButton);
        
        // edit network button
        BButton editButton = new BButton(editNetworkCommand
              = new EditCommand(), true, true);
        this.databaseButtons.add("edit", editButton);
        
      
        
        // new network button
        BButton newButton = new BButton(newNetworkCommand
              = new NewCommand(), true, true);
        this.databaseButtons.add("new", newButton);
       
         
        // remove button
        BButton removeButton = new BButton(removeNetworkCommand
              = new RemoveCommand(), true, true);
        this.databaseButtons.add("remove", removeButton);
        
               
        // Needs both tables and every command to exist, because it ends in
        // doHandleDatabaseSelectionModified, which reads the saved-network selection and sets
        // every per-row command.
        doSetEnabledStates();
        
        // The loaded value must be a BWifiSettings; any other type fails this cast with
        // ClassCastException.
        refreshSettings((BWifiSettings) value, cx);
    }
  /**
   * Updates the view from the given wifi settings. A "poll" facet in the
   * context skips reloading the database table.
   */    
    public final void refreshSettings(BWifiSettings wifiSettings, Context context)
    { 
        
        // Skipped while a command runs, so a poll cannot overwrite statuses or rows that the
        // command is still changing.
        if ( isOperationTakingPlace() )
        {
            return;
        }
        
        // A null settings object leaves the view as it was.
        if ( wifiSettings == null )
        {
            return;
        }
        
        // Paired with unlockModifiedState below. alreadyModified records whether the user had
        // unsaved edits before this refresh, so that only a view that was clean beforehand is
        // cleared again at the end.
        lockModifiedState();
        
        boolean alreadyModified = isModified();
        
        // An empty BasicContext has no "poll" facet, so a null context is treated as a full
        // reload.
        Context cx = ( context == null ? new BasicContext() :  context );
                
        // Client mode counts as on only when the monitor's switch position has ordinal 1. The flag
        // gates Discover, Add, Connect and Disconnect in doSetEnabledStates and
        // doHandleDatabaseSelectionModified.
        clientModeEnabled = (wifiSettings.getMonitorData().getWifiSwitchPosition().getOrdinal() == 1);
		newState = wifiSettings.getStaWpaSupplicantState();
        // If the monitor state lacks the "sta_" prefix, the displayed supplicant state is forced
        // to notrunning, whatever the settings report. That forced state also drives the status
        // switch below.
        if ( !wifiSettings.getMonitorData().getWifimonState().startsWith("sta_") )
        {
            newState = BWifiSupplicantStateEnum.notrunning;
        }
        
        supplicantStateTextField.setText( newState.getTag() );
        
        clientAdapterTextField.setText(wifiSettings.getStaAdapterName());
        
        connectedSsidTextField.setText( wifiSettings.getStaCurrentNetworkSsid() );
        
        clientAddressTextField.setText( wifiSettings.getStaCurrentNetworkAddress() );
        
        clientIpTextField.setText( wifiSettings.getStaCurrentNetworkIpAddress() );
         
        // The checkbox is set from the settings; this does not go through the checkbox's
        // actionPerformed link, so no daemon message is sent for it.
        updateGatewayCheckbox.setSelected( wifiSettings.getStaSwitchDefaultGateway() );
        
        String currentNetworkSsid = wifiSettings.getStaCurrentNetworkSsid();
        
        BSupplicantNetBlockVector networkBlocks = wifiSettings.getSupplicantNetworkBlocks();
        
        BSupplicantNetBlock netBlock;  
        BWifiNetwork databaseNet;
       
      
        // Reload the database table unless this is a poll
      if ( !cx.getFacets().get("poll", BBoolean.FALSE).equals( BBoolean.TRUE )  )
        {
            databaseNetworkTableModel.clear();
            
            BObject[] netBlocks = networkBlocks.getChildComponents();
               
            for (int i = 0; i < netBlocks.length; i++)
            {
                netBlock = (BSupplicantNetBlock) netBlocks[i];
               
                // Each block becomes a new BWifiNetwork, so status, signal strength and the row
                // objects from before the reload are not carried over.
                databaseNet = netBlockToNetwork(netBlock);
                
                // currentNetwork follows the block whose SSID exactly matches the connected SSID.
                // If no block matches, currentNetwork keeps whatever it held before.
                if ( currentNetworkSsid.equals(netBlock.getSsid()))
                {
                    currentNetwork = databaseNet;
                }
               
                // Every loaded row gets the secured icon; addNetwork sets each row's database
                // index to its block position, because the rows are unsorted at this point.
                databaseNetworkTableModel.addNetwork(databaseNet,SECURED_NETWORK_ICON );
            }
        }
         
        // Statuses are rewritten only when the supplicant state changes. oldState starts as idle,
        // so a first refresh in state completed runs case 9 and marks the row for the connected
        // SSID as connected. Ordinals not listed, such as 4, change no status but still record the
        // new state.
        if ( !newState.equals( oldState ) )
        {
            // update database table statuses when the supplicant state changes
            switch( newState.getOrdinal() )
            {
                case 0: // not running
                    
                    // Clear supplicant discovered table
                    discoveredNetworkTableModel.clear();     
                    
                    // Set supplicant database entries to unknown
                    for(int i=0; i < databaseNetworkTableModel.getRowCount() ; i++)
                    {
                        databaseNetworkTableModel.setStatusAt(i, BWifiNetworkStateEnum.unknown);
                    }
                    
                    break;
                    
                case 1: // idle
                    
                    // Clear supplicant discovered table
                    discoveredNetworkTableModel.clear();                  
                    
                    // Set supplicant database entries to unavailable
                    for(int i=0; i < databaseNetworkTableModel.getRowCount() ; i++)
                    {
                        databaseNetworkTableModel.setStatusAt(i, BWifiNetworkStateEnum.unavailable);
                    }
                    
                    break;   
                    
                case 2: // disconnected
                case 3: // inactive
                    
                    // Clear supplicant discovered table
                    discoveredNetworkTableModel.clear();                  
                    
                    // Set supplicant database entries to disconnected
                    for(int i=0; i < databaseNetworkTableModel.getRowCount() ; i++)
                    {
                        databaseNetworkTableModel.setStatusAt(i, BWifiNetworkStateEnum.disconnected);
                    }
                    
                    break;   
                    
                case 5:
                case 6:
                case 7:
                case 8: // connection in progress
                    
                    // Only the row whose SSID exactly matches the current SSID changes.
                    // getRowForSsid returns -1 when none matches, and then no row is touched.
                    String ssid = wifiSettings.getStaCurrentNetworkSsid();
                    
                    int row = databaseNetworkTableModel.getRowForSsid(ssid);
                    
                    if ( row != -1 )
                    {
                        databaseNetworkTableModel.setStatusAt( row , BWifiNetworkStateEnum.connecting );
                    }
                    
                    break;
                    
                case 9: // completed
                    
                    
                    String ssid2 = wifiSettings.getStaCurrentNetworkSsid();
                    
                    int row2 = databaseNetworkTableModel.getRowForSsid(ssid2);
                    
                    if ( row2 != -1 )
                    {
                        databaseNetworkTableModel.setStatusAt( row2 , BWifiNetworkStateEnum.connected );
                    }
                    
                    break;
            }
           
            
            // Resorts and redraws after a status change. updateValues also clears the saved-table
            // selection, so the per-row commands must be recomputed, which the call at the end of
            // this method does.
            databaseNetworkTableModel.updateValues( true );
             
            
            // Stores the state through make(ordinal), and the next refresh compares against it to
            // detect the next transition.
            oldState = BWifiSupplicantStateEnum.make( newState.getOrdinal() );
        }
        
        // After a full reload the table is sorted by status, using the rest of the column list as
        // tie-breakers (see WifiNetworkTableRowComparator).
        if ( !cx.getFacets().get("poll", BBoolean.FALSE).equals( BBoolean.TRUE ) )
        {
            // force db1 to sort if update occurred
            databaseNetworkTableModel.sortColumn = WifiNetworkTableModel.STATUS_COL;
            databaseNetworkTableModel.updateValues( true );
        }
      
        unlockModifiedState();
        
        // Modifications made while the state was locked are dropped only when the view had none
        // before; earlier user edits keep the view modified.
        if (!alreadyModified)
        {
            // pre-existing state was unmodified so clear isModified bit
            clearModified();
        }
        
        // Recomputes enable states, because clientModeEnabled and the supplicant state text may
        // have changed above.
        doSetEnabledStates();
    }
    
    /**
     * Converts one supplicant block into a saved network. Authentication is always open and mode
     * always managed; the ciphers, security policy and key come from the block's strings.
     * getNetblockAt performs the reverse mapping when saving.
     */
    private BWifiNetwork netBlockToNetwork(BSupplicantNetBlock block)
    {
        
        BWifiNetwork network = new BWifiNetwork();
        
        network.setSsid( block.getSsid() );
        
        BWifiWPAPSKSettings securitySettings = network.getSecuritySettings();
      
        securitySettings.setAuthentication( BWifiAuthenticationMethod.open );
      
        // Cipher strings are mapped by BWifiEncryptionMethod.toEncryptionMethodEnum; getNetblockAt
        // turns them back into strings with getProtoString.
        securitySettings.setGroupCipher( BWifiEncryptionMethod.toEncryptionMethodEnum( block.getGroup() ) );
        
        securitySettings.setPairwiseCipher( BWifiEncryptionMethod.toEncryptionMethodEnum( block.getPairwise() ) );
        
        // The block's stored key becomes the network key, wrapped as a BPassword.
        securitySettings.setNetworkKey(BPassword.make(block.getPsk()));
        
        network.setPriority( block.getPriority() );
        
        // A scan_ssid of 0 means the SSID is broadcast; any other value marks the network hidden.
        // On save, getNetblockAt writes 0 or 1.
        network.setSsidBroadcasted( block.getScan_ssid() == 0 );
        
        network.setMode( BWifiNetworkMode.managed );
        
        network.setProtocols( block.getProto() );
        
        // The policy enum is derived from the proto string together with open authentication.
        network.setSecurityPolicies( BWifiSecurityPolicy.toSecurityPolicyEnum( block.getProto() , 
                BWifiAuthenticationMethod.open) );
        return network;
    }
        
    @Override
    protected final BObject doSaveValue(BObject value, Context cx)
        throws Exception
    {
        // An unmodified view returns the value untouched, so a save triggered elsewhere does not
        // rewrite the blocks.
        if (!isModified())
        {
            // no modifications made so nothing to save
            return value;
        }
        
        if ( value == null )
        {
            // nothing to save into
            return null;
        }
 
        // Rebuilds the block list from the table in its current display order.
        BWifiSettings wifiSettings = (BWifiSettings) value;
               
        // delete all previous entries
        wifiSettings.getSupplicantNetworkBlocks().removeAll();
               
        for(int idx = 0; idx < databaseNetworkTableModel.getRowCount(); idx++)
        {
            // Block names follow row position. Example: with three rows sorted so that SSID "b"
            // comes first, "b" becomes block0 and its row's database index becomes 0.
            wifiSettings.getSupplicantNetworkBlocks().add("block"+idx,databaseNetworkTableModel.getNetblockAt( idx ));
            // Renumbering keeps each row's database index equal to its block's position;
            // ConnectCommand sends that index to the daemon.
            databaseNetworkTableModel.getRow(idx).setDatabaseIndex(idx);
        }

        return value;
    }

 
    @Override
    public void doSetReadonly(boolean readonly)
    {
        // Read-only changes only which widgets and commands are enabled.
        doSetEnabledStates();
    }

    ////////////////////////////////////////////////////////////////
    // Widget events
    ////////////////////////////////////////////////////////////////
   
    public final void doSetEnabledStates()
    {
        boolean readOnly = isReadonly();
        
        // Discovery and connection actions need client mode on and a writable view; editing the
        // saved list needs only a writable view.
        boolean actionsEnabled = clientModeEnabled && !readOnly;
        boolean editorEnabled = !readOnly;
        
        // The null checks cover widgets that have not been built yet.
        if ( this.titledDiscoveryTable!= null)
        {
            this.titledDiscoveryTable.setEnabled(actionsEnabled);
        }
               
        if ( this.discoveredNetworkTable != null)
        {
            this.discoveredNetworkTable.setEnabled( actionsEnabled );
        }
        
        if ( this.titledDatabaseTable != null )
        {
            this.titledDatabaseTable.setEnabled(editorEnabled);
        }
        
        if ( this.databaseNetworkTable != null )
        {
            this.databaseNetworkTable.setEnabled( editorEnabled );
        }
        
        // While a command runs, its buttons and command are left as they are, because that
        // command's finally block re-enables them; enabling them here could allow a second
        // operation to start.
        if ( !isOperationTakingPlace() )
        {
            if ( discoverButtons != null )
            {
                discoverButtons.setEnabled( actionsEnabled );
            }
            
            if (discoverNetworksCommand != null)
            {
                discoverNetworksCommand.setEnabled( actionsEnabled );
            }
            
            if ( this.databaseButtons != null )
            {
                this.databaseButtons.setEnabled( editorEnabled );
            }
            
            if ( newNetworkCommand != null )
            {
                newNetworkCommand.setEnabled( editorEnabled );
            }
        }
        
        // Ends by recomputing the per-row database commands, which can narrow what was enabled
        // above.
        doHandleDatabaseSelectionModified();
    }  
    
    @Override
    public final void handleComponentEvent(BComponentEvent event)
    {
        // Component events are ignored; with auto-registration off, refreshes come only through
        // doLoadValue and refreshSettings.
        return;
    }

    public void doHandleDatabaseSelectionModified()
    {
        // Exactly one selected row enables the per-row commands. Zero or several disable them and
        // leave only New enabled (unless read-only).
        int[] databaseSelection = databaseNetworkTable.getSelection().getRows();
        
        // disable connect, disconnect, edit, remove unless exactly
        // one network is selected and enable new unless read-only
        if ( databaseSelection.length != 1 )
        {
            connectNetworkCommand.setEnabled(false);
            disconnectNetworkCommand.setEnabled(false);
            editNetworkCommand.setEnabled(false);
            removeNetworkCommand.setEnabled(false);
            newNetworkCommand.setEnabled(!isReadonly());
            // allowRefresh is true here and false only while exactly one saved row is selected;
            // focus loss and discovered-table selection also set it back to true.
            allowRefresh = true;
        }
        else
        {
        allowRefresh = false;
                
        boolean editorReadOnly = isReadonly();
            
            // While an operation runs, nothing is changed, so the running command's disabled
            // buttons stay disabled.
            if ( !isOperationTakingPlace() )
            {
                // With single selection, the anchor is the one selected row.
                BWifiNetwork target =  databaseNetworkTableModel.getNetworkAt(databaseNetworkTableModel.getSelection().getAnchor());
                BWifiNetworkStateEnum targetState = target.getNetworkState();
                
                // Example: a selected row in state disconnected with client mode on enables
                // Connect and disables Disconnect; with client mode off, both stay disabled.
                if ( targetState == BWifiNetworkStateEnum.disconnected)
                {
                    disconnectNetworkCommand.setEnabled(false);
                    connectNetworkCommand.setEnabled(clientModeEnabled);
                }
                else if ( targetState == BWifiNetworkStateEnum.connected || targetState == BWifiNetworkStateEnum.connecting )
                {
                    connectNetworkCommand.setEnabled(false);
                    disconnectNetworkCommand.setEnabled(clientModeEnabled);
                }
                // other states: connect only while the supplicant is disconnected
                else
                {
                    // Compares the text shown in the state field with the disconnected tag, so
                    // after a discovery has written "Scanning" there, Connect stays off until the
                    // next refresh rewrites the field.
                    if ( supplicantStateTextField.getText().equals(BWifiSupplicantStateEnum.disconnected.getTag()))
                    {
                        connectNetworkCommand.setEnabled(clientModeEnabled);
                    }
                    else
                    {
                        connectNetworkCommand.setEnabled(false);
                    }
                    
                    disconnectNetworkCommand.setEnabled(false);
                }
                    
                // Edit, New and Remove need only a writable view; they do not depend on client
                // mode or on the row's state.
                editNetworkCommand.setEnabled(!editorReadOnly);
                newNetworkCommand.setEnabled(!editorReadOnly);
                removeNetworkCommand.setEnabled(!editorReadOnly);
               
            }
        }
    }
    
    public void doHandleDatabaseFocusModified( BFocusEvent event )
    {
        
        // 1005: focus lost
        if ( event.getId() == 1005 )
        {
            allowRefresh = true;
            // Clearing the selection disables every per-row command through the doSetEnabledStates
            // call that follows.
            databaseNetworkTable.getSelection().deselectAll();
            
            doSetEnabledStates();
        }
    }
    
    public void doHandleDiscoveredSelectionModified()
    {
        // A discovered-table selection change sets allowRefresh back to true, even when a saved
        // row is still selected.
        allowRefresh = true;
        
        int[] discoverSelection = discoveredNetworkTable.getSelection().getRows();
            
        // No selection, or more than one selected row, disables Add.
        if ( discoverSelection.length != 1 )
        {
            addNetworkCommand.setEnabled(false);
        }
        else
        {
            // The row icon records what DiscoverCommand decided: the unavailable icon marks
            // networks already saved or disabled, and those cannot be added.
            BImage icon = discoveredNetworkTableModel.getNetworkIconImageAt(discoveredNetworkTableModel.getSelection().getAnchor() );
                    
            boolean readOnly = isReadonly();
            
            // While an operation runs, Add's state is left to the running command.
            if ( !isOperationTakingPlace() )
            {
                addNetworkCommand.setEnabled( !readOnly && !icon.equals(UNAVAILABLE_NETWORK_ICON ));              
            }
        }
     
    }
    
    public void doHandleDiscoveredTableModified()
    {
              
    }
    
    public void doHandleDiscoveredFocusModified(BFocusEvent event)
    {
         
    }

    public void doGatewaySwitchingModified()
    {
    	// The no-argument form is what the checkbox link invokes, and it always sends the daemon
    	// message.
    	doGatewaySwitchingModified(true);
    }

    /**
     * Does nothing in a read-only view. With sendDaemonMessage false, the checkbox is read but
     * nothing is sent.
     */
    public void doGatewaySwitchingModified(boolean sendDaemonMessage)
    {
        if (!isReadonly())
        {
            boolean switchingModified = false;
            // Any exception while reading the checkbox leaves the value false, and false is then
            // what gets sent.
            try
            {
                switchingModified = updateGatewayCheckbox.getSelected();
            }
            catch (Exception e)
            {
                // ok, we don't care
            }

            if (sendDaemonMessage)
            {
                // update the Supplicant Settings daemon with gateway checkbox change
                try
                {
                    // Uses the constructor's daemon session when there is one; otherwise the local
                    // session from LocalSessionUtil, which includes platform-service mode.
                    System.out.println("sending ChangeGatewaySwitchingMessage:" + switchingModified);
                    (wifiDaemonSession != null ? wifiDaemonSession : LocalSessionUtil.getLocalSession()).sendMessage(new ChangeGatewaySwitchingMessage(switchingModified));
                }
                catch (Exception e)
                {
                    // On a send failure, the error dialog names the value that was meant to be
                    // sent, using the lexicon pattern with one argument.
                    String message = getLexicon().getText("WifiNetworkManager.settings.updateGateway.error",
                    new Object[] { Boolean.valueOf(switchingModified) });
                    BDialog.error(this, BDialog.TITLE_ERROR, message, e);
                }
            }
        }
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    // Base Classes
    //////////////////////////////////////////////////////////////////////////
    public class WifiNetworkTableModel
        extends TableModel
    {

        /**
         * viewableColumns maps each view column index to a logical column id. SSID always comes
         * first, and the rest follow a fixed order: BSSID, mode, priority, channel, policy,
         * status, signal, flags. Example: the database flags give ids [0,2,5,7,3], so view column
         * 3 is the security policy.
         */
        public WifiNetworkTableModel(boolean showBSSID, boolean showMode, boolean showPriority, boolean showChannel, boolean showStatus, boolean showPolicy, boolean showSignal, boolean showFlags)
        {
            viewableColumns = new Array(BInteger.class);

            viewableColumns.add(BInteger.make(SSID_COL));
            if (showBSSID)
            {
                viewableColumns.add(BInteger.make(BSSID_COL));
            }
            if (showMode)
            {
                viewableColumns.add(BInteger.make(MODE_COL));
            }
            if (showPriority)
            {
                viewableColumns.add(BInteger.make(PRIORITY_COL));
            }
            if (showChannel)
            {
                viewableColumns.add(BInteger.make(CHANNEL_COL));
            }
            if (showPolicy)
            {
                viewableColumns.add(BInteger.make(SECURITY_POLICY_COL));
            }
            if (showStatus)
            {
                viewableColumns.add(BInteger.make(STATUS_COL));
            }
            if (showSignal)
            {
                viewableColumns.add(BInteger.make(SIGNAL_STRENGTH_PER_COL));
            }
            if (showFlags)
            {
                viewableColumns.add(BInteger.make(FLAGS_COL));
            }

        }

        public int getColumnCount()
        {
            // The column count is the number of enabled logical columns, not the nine ids that
            // exist.
            return viewableColumns.size();
        }

        public String getColumnName(int col)
        {
            // Looks up the logical id behind the view column; every known id reads its header from
            // the module lexicon.
            int targetColumn = ((BInteger) viewableColumns.get(col)).getInt();

            switch (targetColumn)
            {
                case SSID_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.SSID.label");
                    
                case BSSID_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.BSSID.label");

                case MODE_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.mode.label");

                case STATUS_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.status.label");

                case SIGNAL_STRENGTH_PER_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.signalPercent.label");

                case PRIORITY_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.priority.label");

                case CHANNEL_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.channel.label");

                case SECURITY_POLICY_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.security.label");
                    
                case FLAGS_COL:
                    return BWifiNetworksManager.TYPE.getModule().getLexicon().get("WifiNetworkManager.column.flags.label");

            }

            // Reached only for an id outside the nine defined ones.
            throw new ArrayIndexOutOfBoundsException();
        }

        public int getRowCount()
        {
            return rows.size();
        }

        /**
         * Priority, channel and signal come back as BInteger, status as the state enum, and mode
         * and policy as display-tag strings; the cell renderer turns these into text.
         */
        public Object getValueAt(int row, int col)
        {
            int targetColumn = ((BInteger) viewableColumns.get(col)).getInt();

            switch (targetColumn)
            {               
                case SSID_COL:
                    return getRow(row).getSSID();
                    
                case BSSID_COL:
                    return getRow(row).getBSSID();

                case MODE_COL:
                    return getRow(row).getMode().getDisplayTag(null);

                case STATUS_COL:
                    return getRow(row).getNetworkState();

                case SIGNAL_STRENGTH_PER_COL:
                    return getRow(row).getSignalStrengthPercentage();

                case PRIORITY_COL:
                    return getRow(row).getPriority();

                case CHANNEL_COL:
                    return getRow(row).getChannel();

                case SECURITY_POLICY_COL:
                    BWifiSecurityPolicy policy = getRow(row).getSecurityPolicy();
                    return policy.getDisplayTag(null);
                    
                case FLAGS_COL:
                    return getRow(row).getFlags();
               
                 
            }

            throw new ArrayIndexOutOfBoundsException();
        }

        public boolean isColumnSortable(int col)
        {

            // Every column can be sorted; a header click arrives in sortByColumn as a view index.
            return true;
        }

        public void clear()
        {
            // Empties the model and redraws without sorting, since there is nothing to order.
            rows.clear();
            updateValues(false);
        }

        public void updateTable(boolean resizeColumns)
        {

            // Marks the order as stale, so the next sortByColumn call resorts even when the column
            // and direction have not changed.
            needsSort = true;
            super.updateTable(resizeColumns);
        }

        /**
         * Maps the clicked view column to its logical id. It resorts only when the order is stale
         * or the column or direction differs, so repeated header events do not sort again.
         */
        public void sortByColumn(int col, boolean ascending)
        {
            int targetColumn = ((BInteger) viewableColumns.get(col)).getInt();

            if ((needsSort) || (targetColumn != sortColumn || ascending != sortAscending))
            {
                sortColumn = targetColumn;
                sortAscending = ascending;
                updateValues(true);
            }
        }

        /**
         * Optionally resorts, then always clears the selection and redraws with resized columns.
         * updateTable sets needsSort back to true, so the next sortByColumn call always resorts.
         */
        protected void updateValues(boolean resort)
        {

            needsSort = false;

            if (resort)
            {
                // The tie-break column is status when status is shown, otherwise signal strength;
                // that choice shapes the order of the comparator chain.
                int defaultColumn = viewableColumns.contains(
                    BInteger.make(STATUS_COL)) ? STATUS_COL : SIGNAL_STRENGTH_PER_COL;
                   
                   
                // Array.sort returns the sorted array, which replaces rows.
                rows = rows.sort(new WifiNetworkTableRowComparator(defaultColumn));
            }

            // Clearing the selection matters: selection-driven commands read getAnchor(), and
            // after a resort that would point at a different row.
            getTable().getSelection().deselectAll();
            updateTable(true);
        }

        /**
         * Replaces the row at an index with a new row holding the edited network, but keeps the
         * old row's icon and database index, so the row still maps to the same supplicant block.
         */
        private void setNetwork(BWifiNetwork network, int id)
        {
            WifiNetworkTableRow updatedRow = makeRow();
            WifiNetworkTableRow existingRow = getRow(id);
                     
            updatedRow.setNetwork(network);
            updatedRow.setNetworkIcon(existingRow.getNetworkIcon());
            updatedRow.setDatabaseIndex(existingRow.getDatabaseIndex());
            
            rows.set(id, updatedRow);
        }
        
        private void addNetwork(BWifiNetwork network, BImage rowNetworkIcon)
        {
            // Null networks and networks whose isNull() is true are ignored, so no row is added
            // for them.
            if ( network == null || network.isNull() )
            {                     
                return;
            }
            else
            {
                WifiNetworkTableRow row = makeRow();
                row.setNetwork( network );
                row.setNetworkIcon(rowNetworkIcon);
                // A new row's database index is the row count before it is added. Example: with 3
                // rows, the new row gets 3. Add and New save right away, and doSaveValue then
                // renumbers every row to match its block position.
                row.setDatabaseIndex(rows.size());
               
                rows.add(row);                              
            }
        }
        
        
        
        /**
         * Builds a row from a block using exact string matches. Unmatched proto, pairwise or group
         * strings leave the network's defaults in place. Example: proto "WPA RSN" with pairwise
         * "CCMP TKIP" gives wpapsk_wpa2psk and pairwise ccmpTkip.
         */
        private void addNetwork(BSupplicantNetBlock block, BImage rowNetworkIcon)
        {
            if ( block == null || block.isNull() )
            {                     
                return;
            }
            else
            {
                WifiNetworkTableRow row = makeRow();
                BWifiNetwork network = new BWifiNetwork();
                network.setSsid( block.getSsid() );
                network.setPriority( block.getPriority() );
                
                network.setProtocols( block.getProto() );
                network.setSsidBroadcasted( block.getScan_ssid() == 0 );
                network.getSecuritySettings().setNetworkKey(BPassword.make(block.getPsk()));
                
                network.setMode( BWifiNetworkMode.managed );
                
                if ( block.getProto().equals( "WPA RSN" ) ||  block.getProto().equals( "WPA WPA2" ))
                {
                    network.setSecurityPolicies( BWifiSecurityPolicy.wpapsk_wpa2psk );
                }
                
                if ( block.getProto().equals( "WPA" ) )
                {
                    network.setSecurityPolicies( BWifiSecurityPolicy.wpa_psk );
                }
                
                if ( block.getProto().equals( "RSN" ) || block.getProto().equals( "WPA2" ))
                {
                    network.setSecurityPolicies( BWifiSecurityPolicy.wpa_2_psk );
                }
                
                if ( block.getPairwise().equals( "CCMP" ) )
                {
                    network.getSecuritySettings().setPairwiseCipher(BWifiEncryptionMethod.ccmp );
                }
                if ( block.getPairwise().equals( "TKIP" ) )
                {
                    network.getSecuritySettings().setPairwiseCipher(BWifiEncryptionMethod.tkip);
                }
                if ( block.getPairwise().equals( "CCMP TKIP" ) )
                {
                    network.getSecuritySettings().setPairwiseCipher(BWifiEncryptionMethod.ccmpTkip);
                }
                
                if ( block.getGroup().equals( "CCMP" ) )
                {
                    network.getSecuritySettings().setGroupCipher(BWifiEncryptionMethod.ccmp );
                }
                if ( block.getGroup().equals( "TKIP" ) )
                {
                    network.getSecuritySettings().setGroupCipher(BWifiEncryptionMethod.tkip );
                }
                if ( block.getGroup().equals( "CCMP TKIP" ) )
                {
                    network.getSecuritySettings().setGroupCipher(BWifiEncryptionMethod.ccmpTkip);
                }
              
              
                
                row.setNetwork( network );
                row.setNetworkIcon(rowNetworkIcon);
                row.setDatabaseIndex(rows.size());
               
                rows.add(row);                              
            }
        }

        private void removeNetwork(int idx)
        {
            // -1, the not-found value from getRowForSsid, and indexes past the end are ignored.
            if ( idx == -1 || idx >= getRowCount() )
            {
                // no index or index is out of the bounds of the array
                return;
            }
            
            rows.remove( idx );
        }
        
        
        /**
         * Removes rows whose SSID equals the given one exactly, with case counting.
         */
        private void removeNetwork(String ssid)
        {
            int i = 0;
            
            for(i = 0; i < getRowCount(); i++)
            {
                if ( getSSIDAt( i ).equals( ssid ) )
                {
                    rows.remove( i );
                }
            }
          
        }
        
        protected WifiNetworkTableRow makeRow()
        {
            return new WifiNetworkTableRow();
        }

        protected WifiNetworkTableRow getRow(int row)
        {
            // Rows are stored as WifiNetworkTableRow; this cast is the single place where they are
            // typed.
            return (WifiNetworkTableRow) rows.get(row);
        }
        
        public BWifiNetwork getNetworkAt(int row)
        {
            return getRow(row).getCurrentWifiNetwork();
        }
        
        /**
         * Builds a supplicant block from the row's network for doSaveValue. Key management is
         * always WPA-PSK, and scan_ssid is 0 for a broadcast SSID and 1 for a hidden one, which
         * netBlockToNetwork reads back.
         */
        public BSupplicantNetBlock getNetblockAt(int row)
        {
            BSupplicantNetBlock block = new BSupplicantNetBlock();
            BWifiNetwork network = getRow(row).getCurrentWifiNetwork();
            BWifiWPAPSKSettings ss = network.getSecuritySettings();
            
            block.setProto( network.getProtocols() );
            // The plain key is read inside AccessController.doPrivileged, so the read runs with
            // this code's own permissions and not those of its callers.
            block.setPsk( AccessController.doPrivileged(
                (PrivilegedAction<String>) ss.getNetworkKey()::getValue));
            block.setPairwise( BWifiEncryptionMethod.getProtoString(ss.getPairwiseCipher()) );
            block.setGroup( BWifiEncryptionMethod.getProtoString(ss.getGroupCipher()) );
            block.setKey_mgmt("WPA-PSK");
            block.setScan_ssid(network.getSsidBroadcasted() ? 0 : 1);
            block.setSsid(network.getSsid());
            block.setPriority( network.getPriority());
           
            return block;
        }

        public String getSSIDAt(int row)
        {
            return getRow(row).getSSID();
        }
        
        /**
         * Returns the first row whose SSID matches exactly, with case counting, or -1 when the
         * table is empty or has no match.
         */
        public int getRowForSsid(String ssid)
        {
            int id = -1;
            for(int i = 0; i < getRowCount(); i++)
            {
                if ( getSSIDAt( i ).equals( ssid ) )
                {
                    return i;
                }
            }
            
            return id;
        }

        public BImage getNetworkIconImageAt(int row)
        {
            return getRow( row ).getNetworkIcon();
        }

        public void setNetworkIconImageAt(int row, BImage newIcon)
        {
            getRow( row ).setNetworkIcon( newIcon );            
        }

        public BWifiNetworkStateEnum getStatusAt(int row)
        {
            return getRow(row).getNetworkState();
        }

        public void setStatusAt(int row, BWifiNetworkStateEnum temp)
        {
            getRow(row).setStatus( temp );
        
        }
 
        public void setStrengthAt(int row, int signalStrength)
        {
            getRow(row).setStrength(signalStrength);
        }

        public void setPriorityAt(int row, int priority)
        {
               getRow(row).setPriority(priority);
        }

        /**
         * Only the SSID column shows the row's network icon and only the signal column shows
         * signal bars; every other cell returns null and is drawn as text alone.
         */
        public BImage getCellIcon(int row, int col)
        {
            int targetColumn = ((BInteger) viewableColumns.get(col)).getInt();

            WifiNetworkTableRow rowObject = getRow(row);

            if (targetColumn == SSID_COL)
            {
                return rowObject.getNetworkIcon();
            }

            if (targetColumn == SIGNAL_STRENGTH_PER_COL)
            {
                return rowObject.getSignalStrengthImage();
            }

            return null;
        }

        /**
         * Compares two rows on one logical column; the direction multiplier is 1 for ascending and
         * -1 for descending.
         */
        private class WifiNetworkColumnComparator
            implements Comparator<WifiNetworkTableRow>
        {

            public WifiNetworkColumnComparator(int comparatorSortColumn, boolean comparatorAscending)
            {
                this.comparatorSortColumn = comparatorSortColumn;
                this.comparatorAscending = comparatorAscending;
            }

            public int compare(WifiNetworkTableRow row1, WifiNetworkTableRow row2)
            {

                int sortDirection = comparatorAscending ? 1 : -1;

                switch (comparatorSortColumn)
                {
                    case SSID_COL:
                        return sortDirection
                            * TextUtil.toLowerCase(row1.getSSID()).compareTo(TextUtil.toLowerCase(row2.getSSID()));
                        
                    case BSSID_COL:
                        return sortDirection
                            * TextUtil.toLowerCase(row1.getBSSID()).compareTo(TextUtil.toLowerCase(row2.getBSSID()));

                    case PRIORITY_COL:
                        
                        // Null priorities compare equal to each other; a null against a value
                        // returns sortDirection, which puts nulls last when ascending.
                        if (row1.getPriority() == null)
                        {
                            return (row2.getPriority() == null) ? 0 : sortDirection;
                        }
                        else if (row2.getPriority() == null)
                        {
                            return sortDirection * -1;
                        }

                        return sortDirection * row1.getPriority().compareTo(row2.getPriority());

                    case CHANNEL_COL:
                    
                        if (row1.getChannel() == null)
                        {
                            return (row2.getChannel() == null) ? 0 : sortDirection;
                        }
                        else if (row2.getChannel() == null)
                        {
                            return sortDirection * -1;
                        }

                        return sortDirection * row1.getChannel().compareTo(row2.getChannel());
                    case MODE_COL:
                        // Modes are ordered by enum ordinal.
                        if (row1.getMode().getOrdinal() < row2.getMode().getOrdinal())
                        {
                            return sortDirection * -1;
                        }
                        else if (row1.getMode().getOrdinal() > row2.getMode().getOrdinal())
                        {
                            return sortDirection;
                        }
                        else
                        {
                            return 0;
                        }

                    case SECURITY_POLICY_COL:
                        return sortDirection * row1.compareSecurity(row2);

                    case STATUS_COL:
                        // compareStatus returns 1 when the left row has the lower ordinal, so in
                        // an ascending sort higher-ordinal states come first.
                        return sortDirection * row1.compareStatus(row2);

                    case SIGNAL_STRENGTH_PER_COL:
                        // The direction is flipped for signal strength, so an ascending sort puts
                        // the strongest first. Example: ascending, 80 against 40 gives -1 times a
                        // positive result, which is negative, so 80 comes first.
                        sortDirection = -sortDirection;
                        if (row1.getSignalStrengthPercentage() == null)
                        {
                            return (row2.getSignalStrengthPercentage() == null) ? 0 : sortDirection;
                        }
                        else if (row2.getSignalStrengthPercentage() == null)
                        {
                            return sortDirection * -1;
                        }

                        return sortDirection
                            * row1.getSignalStrengthPercentage().compareTo(row2.getSignalStrengthPercentage());
                        
                    case FLAGS_COL:
                        return sortDirection
                        * TextUtil.toLowerCase(row1.getSSID()).compareTo(TextUtil.toLowerCase(row2.getSSID()));
                    default:

                        throw new IllegalArgumentException();
                }
            }

            private int comparatorSortColumn;
            private boolean comparatorAscending;

        }

        /**
         * Chains column comparators: the chosen sort column first, then the tie-break column, then
         * the remaining ids in order. Rows are compared column by column until one differs.
         */
        private class WifiNetworkTableRowComparator
            implements Comparator<WifiNetworkTableRow>
        {

            public WifiNetworkTableRowComparator(int deufaultColumn)
            {

                // Nine slots, one for each logical id from 0 to 8; slot 0 always holds the current
                // sortColumn.
                int[] sortColumns = new int[9];
                sortColumns[0] = sortColumn;

                int i = 0; // for loop index for column identifiers( 0 .. 8 )
                int j; // for loop loop index for sort columns identifiers

                // Example with sortColumn SSID (0) and tie-break status (3): the list becomes
                // [0,3,1,2,4,5,6,7,8].
                if (sortColumn != deufaultColumn)
                {
                    sortColumns[1] = deufaultColumn;
                    j = 2;
                    for(i = 0; i < sortColumns.length; i++)
                    {
                        if ( ( i != sortColumn ) && ( i != deufaultColumn ) )
                        {
                            sortColumns[j++] = i;
                        }
                    }
                }
                else if ( deufaultColumn == WifiNetworkTableModel.STATUS_COL )
                {
                   
                    // the default column sort for status is by signal strength %                   
                    sortColumns[1] = WifiNetworkTableModel.SIGNAL_STRENGTH_PER_COL;                                       
                    // When sorting by status with status as the tie-break, signal strength becomes
                    // the second key: [3,4,0,1,2,5,6,7,8].
                    j = 2;
                    for(i = 0; i < sortColumns.length; i++)
                    {
                        if ( ( i != sortColumn ) &&  ( i != WifiNetworkTableModel.SIGNAL_STRENGTH_PER_COL ) )
                        {
                            sortColumns[j++] = i;
                        }
                    }
                   
                }
                else
                {
                    
                    // index for the remaining sort columns
                    int j2 = 1;
                    // Here sortColumn equals the tie-break, which is signal strength, so the
                    // remaining ids simply follow in order. Example: [4,0,1,2,3,5,6,7,8].
                    for(i = 0; i < sortColumns.length; i++)
                    {
                        if ( i != sortColumn )
                        {
                            sortColumns[j2++] = i;
                        }
                    }
                }

                // Comparators are built from the first eight entries of the nine-entry list, and
                // every one uses the same sortAscending direction.
                comparators = new WifiNetworkTableModel.WifiNetworkColumnComparator[8];

                for (int k = 0; k < comparators.length; k++)
                {
                    comparators[k] = new WifiNetworkTableModel.WifiNetworkColumnComparator(sortColumns[k], sortAscending);
                }

            }

            public int compare(WifiNetworkTableRow row1, WifiNetworkTableRow row2)
            {
                int result = 0;

                // Stops at the first column that tells the rows apart; rows equal on all eight
                // columns compare as 0.
                for (int i = 0; i < comparators.length && result == 0; i++)
                {
                    result = comparators[i].compare(row1, row2);
                }

                return result;
            }

            private WifiNetworkColumnComparator[] comparators;
        }

        private boolean sortAscending = true;
        private boolean needsSort = true;
        /**
         * Holds a logical column id, not a view index; commands assign STATUS_COL directly before
         * calling updateValues(true). Its default of 0 means SSID.
         */
        private int sortColumn;
        protected Array<BInteger> viewableColumns;
        /**
         * Row store, kept in display order after each sort.
         */
        protected Array<WifiNetworkTableRow> rows = new Array(WifiNetworkTableRow.class);

        /**
         * Logical ids are fixed and do not depend on which columns a table shows; the view maps to
         * them through viewableColumns.
         */
        private static final int SSID_COL = 0;
        private static final int BSSID_COL = 1;
        private static final int MODE_COL = 2;
        private static final int STATUS_COL = 3;
        private static final int SIGNAL_STRENGTH_PER_COL = 4;
        private static final int PRIORITY_COL = 5;
        private static final int CHANNEL_COL = 6;
        private static final int SECURITY_POLICY_COL = 7;
        private static final int FLAGS_COL = 8;
        
        
    }

    private class DiscoveryTableController
        extends TableController
    {

        @Override
        protected void cellPressed(BMouseEvent event, int row, int column)
        {
            // Popup triggers go to the default handling, which leads to cellPopup.
            if (event.isPopupTrigger())
            {
                super.cellPressed(event, row, column);
            }
            else if (!((column == 0) && (event.getX() <= 14)))
            {
                if (event.getClickCount() > 1)
                {
                    // A double-click adds the row only when Add is enabled, so saved and disabled
                    // networks cannot be added this way.
                    if (addNetworkCommand.isEnabled())
                    {
                        addNetworkCommand.invoke();
                    }
                  
                }
                else
                {
                    super.cellPressed(event, row, column);
                }
            }
        }

        protected void cellPopup(BMouseEvent event, int row, int column)
        {
            BMenu menu = new BMenu();
            // The popup offers only Add.
            menu.add(null, new BActionMenuItem(addNetworkCommand),null);
            menu.open(discoveredNetworkTable, event.getX(), event.getY());
        }
    }

    private class DatabaseTableController
        extends TableController
    {

        @Override
        protected void cellPressed(BMouseEvent event, int row, int column)
        {
            if (event.isPopupTrigger())
            {
                super.cellPressed(event, row, column);
            }
            else if (!((column == 0) && (event.getX() <= 14)))
            {
                if (event.getClickCount() > 1)
                {
                    // A double-click edits the row unless an operation is running; unlike the Add
                    // path, it does not check whether Edit is enabled.
                    if (!isOperationTakingPlace())
                    {
                        editNetworkCommand.invoke();
                    }
                }
                else
                {
                    super.cellPressed(event, row, column);
                }
            }
        }

        protected void cellPopup(BMouseEvent event, int row, int column)
        {
            // No menu appears while an operation runs. Otherwise it offers Edit, Remove and, after
            // a separator, Disconnect.
            if (!isOperationTakingPlace())
            {
                BMenu menu = new BMenu();
                menu.add(null, new BActionMenuItem(editNetworkCommand),null);
                menu.add(null, new BActionMenuItem(removeNetworkCommand),null);
                menu.add(null, new BSeparator());
                menu.add(null, new BActionMenuItem(disconnectNetworkCommand),null);
                menu.open(databaseNetworkTable, event.getX(), event.getY());
            }
        }
    }

    /**
     * Wraps one BWifiNetwork with its icon and supplicant block index. The setters write through
     * to that network object, so getNetworkAt hands commands the same object the row displays.
     */
    public class WifiNetworkTableRow
    {
    	public void setNetwork(BWifiNetwork value)
    	{
    		network = value;
    	}
    	
        public BWifiNetwork getCurrentWifiNetwork()
        {
            return network;
        }

        public String getSSID()
        {           
            return network.getSsid();
        }

        public String getBSSID() {
        	
        	return network.getBssid();
        }
        
        public BWifiNetworkMode getMode() {
        	
            return network.getMode();
        }    

        public BInteger getChannel() {
        	
            // Integer fields are wrapped as BInteger so the column comparators can compare them
            // and getValueAt can return them.
            return BInteger.make( network.getChannel() );
        }
        
        public BWifiSecurityPolicy getSecurityPolicy() {
        	
            return  network.getSecurityPolicies();
        }
        
        public BWifiNetworkStateEnum getNetworkState()
        {
            return network.getNetworkState();
        }

        public BInteger getSignalStrengthPercentage() {
        
               return BInteger.make(network.getSignalStrength());
        }
        
        public String getFlags() {
            
            return network.getScanResultFlags();
        }

        public BInteger getPriority() {
        
            return BInteger.make( network.getPriority() );
        }

        public void setStatus(BWifiNetworkStateEnum temp)
        {       
            network.setNetworkState( temp );         
        }

        public void setStrength(int signalStrength)
        {         
            network.setSignalStrength( signalStrength );
        }

        public void setPriority(int priority) {
       
           network.setPriority(priority);
        }

        public BImage getSignalStrengthImage()
        {
            // Bar thresholds in percent: 80 and above gives five bars, 60 four, 40 three, 20 two,
            // above 0 one, and 0 or below none. Example: 65 gives fourBars.
            int strength = getSignalStrengthPercentage().getInt();

            if (strength >= 80)
            {
                // A new image is made for each call, from a single-ord BOrdList of the icon module
                // path.
                return BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/fiveBars.png") }));
            }
            else if (strength >= 60)
            {
                return BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/fourBars.png") }));
            }
            else if (strength >= 40)
            {
                return BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/threeBars.png") }));
            }
            else if (strength >= 20)
            {
                return BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/twoBars.png") }));
            }
            else if (strength > 0)
            {
                return BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/oneBar.png") }));
            }
            else
            {
                return BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/zeroBars.png") }));
            }
        }

        public void setNetworkIcon(BImage newIcon)
        {
            rowNetworkIcon = newIcon;
        }

        public BImage getNetworkIcon()
        {
            return rowNetworkIcon;
        }

        public void setDatabaseIndex(int newIndex)
        {
        	databaseIndex = newIndex;
        }

        public int getDatabaseIndex()
        {
            return databaseIndex;
        }

        /**
         * Orders by the state enum's ordinal, reversed. Example: ordinals 2 against 5 return 1, so
         * the ordinal-5 row sorts first when ascending.
         */
        public int compareStatus(WifiNetworkTableRow row)
        {
            BWifiNetworkStateEnum LHSRowStatus = getNetworkState();
            BWifiNetworkStateEnum RHSRowStatus = row.getNetworkState();
            

            if (LHSRowStatus.getOrdinal() < RHSRowStatus.getOrdinal())
            {
                return 1;
            }
            else if (LHSRowStatus.getOrdinal() > RHSRowStatus.getOrdinal())
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }

        public int compareSecurity(WifiNetworkTableRow row)
        {
            BWifiSecurityPolicy LHSRowSecurity = getSecurityPolicy();
            BWifiSecurityPolicy RHSRowSecurity = row.getSecurityPolicy();
           

            int LHSHighestSecurity = 0;
            int RHSHighestSecurity = 0;
                     
            if (LHSRowSecurity.getOrdinal() == RHSRowSecurity.getOrdinal())
            {
                return 0;
            }
  
            if (LHSRowSecurity.equals(BWifiSecurityPolicy.wpa_2_psk))
            {
                if (RHSRowSecurity.equals(BWifiSecurityPolicy.wpa_psk))
                {
                    return -1;
                }
                else if (RHSRowSecurity.equals(BWifiSecurityPolicy.wpapsk_wpa2psk))
                {
                    return -1;
                }
            }
            
            if (LHSRowSecurity.equals(BWifiSecurityPolicy.wpapsk_wpa2psk))
            {
                if (RHSRowSecurity.equals(BWifiSecurityPolicy.wpa_2_psk))
                {
                    return 1;
                }
                else if (RHSRowSecurity.equals(BWifiSecurityPolicy.wpa_psk))
                {
                    return -1;
                }
            }
            
            return 1;
        }

        private BWifiNetwork network;
        private BImage rowNetworkIcon;
        /**
         * Position of this network's block in the supplicant list as of the last load or save;
         * ConnectCommand sends it to the daemon to pick the network.
         */
        private int		databaseIndex;
    }

    public class WifiNetworkCellRenderer
        extends TableCellRenderer
    {

        public WifiNetworkCellRenderer()
        {
        }

        /**
         * The renderer is shared by both tables and always reads from the model of the table it is
         * drawing.
         */
        public WifiNetworkTableModel  getWifiNetworkTableModel()
        {
            return (WifiNetworkTableModel) getTable().getModel();
        }

        public BBrush getForeground(TableCellRenderer.Cell cell)
        {
            return super.getForeground(cell);
        }

        public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
        {
            return super.getSelectionForeground(cell);
        }

        /**
         * Width is text width plus 12 (or a 5-pixel minimum for empty text), plus icon width plus
         * 4 when there is an icon. Example: 40-pixel text with a 16-pixel icon gives 16+4+40+12 =
         * 72.
         */
        public double getPreferredCellWidth(TableCellRenderer.Cell cell)
        {
            String s = getCellText(cell);
            BImage cellIcon = getWifiNetworkTableModel().getCellIcon(cell.row, cell.column);

            final double ICON_PADDING = 4.0D; // pixels between the icon and the text
            final double STRING_PADDING = 12.0D; // padding around a non empty string
            final double MIN_STRING_WIDTH = 5.0D; // minimum string pixel width if string empty or null

            double textWidth = 0.0D;
            double iconWidth = 0.0D;

            if (s == null || s.length() <= 0)
            {
                textWidth = MIN_STRING_WIDTH;
            }
            else
            {
                textWidth = Theme.table().getCellFont().width(s) + STRING_PADDING;
            }

            if (cellIcon == null)
            {
                iconWidth = 0.0D;
            }
            else
            {
                iconWidth = cellIcon.getWidth() + ICON_PADDING;
            }
            return iconWidth + textWidth;
        }

        /**
         * Draws the background, an optional icon, then the text. The text baseline is the font
         * ascent plus 5, whatever the cell height.
         */
        public void paintCell(Graphics g, TableCellRenderer.Cell cell)
        {
            WifiNetworkTableModel  model = getWifiNetworkTableModel();
            paintCellBackground(g, cell);

            final double BORDER_DIM = 2.0;
            final double ICON_DIM = 16;
            final double SPACE_BETWEEN_ICON_AND_TEXT = 4.0;
            final double TEXT_VERTICAL_ALIGNMENT_ADJUSTMENT = 5.0;

            double x = 2.0D;
            // Vertically centres a 16-pixel icon; for example, a 20-pixel cell gives y = 2.
            double y = (cell.height - 16.0D) / 2.0D;

            BImage icon = model.getCellIcon(cell.row, cell.column);
 
            if (icon != null)
            {
                g.drawImage(icon, x, y);
                // Left-aligned text starts after the icon, at 2 + 16 + 4 = 22 pixels.
                x += ICON_DIM + SPACE_BETWEEN_ICON_AND_TEXT;
            }

            String s = getCellText(cell);

            if (s != null && s.length() > 0)
            {
                BFont font = Theme.table().getCellFont();
                switch (model.getColumnAlignment(cell.column).getOrdinal())
                {
                case 1: // center
                    // Centre and right alignment recompute x from the cell width alone, so those
                    // columns do not leave room for an icon.
                    x = (cell.width - font.width(s)) / 2.0D;
                    break;
                case 2: // right
                    x = cell.width - BORDER_DIM - font.width(s);
                    break;
                default:
                    // left: nothing to change since x starts at the left margin
                    break;
                }
                g.setFont(font);
                g.drawString(s, x, font.getAscent() + TEXT_VERTICAL_ALIGNMENT_ADJUSTMENT);
            }
        }
    }
    
    ///////////////////////////////////////////////////
    // Wifi Daemon Session
    ///////////////////////////////////////////////////
    
    public BDaemonSession getWifiDaemonSession()
    {
		return wifiDaemonSession;
	}
    
    ///////////////////////////////////////////////////
    // Wifi Platform Service
    ///////////////////////////////////////////////////
    
    public BWifiPlatformService getWifiPlatformService()
    {
    	return wifiPlatformService;
    }
    
    ///////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////
    private final Object operationMonitor = new Object();
    /**
     * Set while a command's doInvokeAsync runs and read by event handlers, refreshes and other
     * commands; every access goes through operationMonitor.
     */
    private boolean operationTakingPlace = false;
    
    /**
     * Reads the flag under the lock, so it sees the latest value written by another thread.
     */
    private boolean isOperationTakingPlace()
    {
        boolean rc;
        synchronized(operationMonitor)
        {
            rc = operationTakingPlace;
        }
        
        return rc;
    }
    
    private void setOperationTakingPlace(boolean input)
    {
        synchronized(operationMonitor)
        {
            operationTakingPlace = input;
        } 
    }
    
    private class DiscoverCommand extends AsyncCommand
    {
        public DiscoverCommand()
        {
            super(titledDiscoveryTable,
                    getLexicon().get("WifiNetworkManager.discover.label", "Discover"),
                    BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/cloud.png"), BOrd.make("module://icons/x16/badges/find.png") })),
                    null,getLexicon().get("WifiNetworkManager.discover.description", "Discover 802.11 wireless networks"));
        }

        /**
         * Sets the operation flag, asks for discovery preferences, runs the scan on a separate
         * thread with a timeout, then merges the results into both tables. The finally block
         * always unlocks the modified state, re-enables the buttons and clears the flag, including
         * after a cancel.
         */
        public void doInvokeAsync()
        {
            BWbShell shell = BWbShell.getWbShell(getOwner());

            try
            {
         
                setOperationTakingPlace(true);
                discoverButtons.setEnabled(false);
                setEnabled(false);
                
                // Locked for the whole scan and unlocked in finally, so the signal and status
                // updates to saved rows do not count as user edits.
                lockModifiedState();
                
                BDiscoverPreferences prefs = new BDiscoverPreferences();
                String title =  getLexicon().getText("networkdiscover.title");
                BWifiDiscoverDialog dialog = new BWifiDiscoverDialog(BWifiNetworksManager.this, title, prefs);
                dialog.setBoundsCenteredOnOwner();
                dialog.open();
               
                // Cancelling the preferences dialog ends the command before the busy cursor is
                // entered.
                if ( dialog.getResult() != BDialog.OK )
                {
                    return;
                }
                                
                if ( shell != null )
                {
                    shell.enterBusy();
                }

                BDaemonSession sessionToUse = null;
            	BWifiPlatformService serviceToUse = null;
            	boolean station = false;
                // The daemon session wins when both are set; station mode is used only when the
                // platform service is the one available.
                if (wifiDaemonSession != null)
            	{
            		sessionToUse = wifiDaemonSession;
            		serviceToUse = null;
            		station = false;
            	}
            	else if (wifiPlatformService != null)
            	{
            		serviceToUse = wifiPlatformService;
            		sessionToUse = null;
            		station = true;
            	}
            	else
            	{
                	throw new IllegalStateException("Could not find Wifi station platform service or daemon session");
            	}
                
                BWifiNetworkVector result = null;
                
              	// Placeholder state text, shown until the next refresh rewrites the field.
              	supplicantStateTextField.setText( "Scanning" );
                
                // The discovered table is emptied before the scan, so if the scan fails or times
                // out the table stays empty.
                discoveredNetworkTableModel.clear();
                
                DiscoverThread myDiscoverTaskThread;
                if (station)
                	myDiscoverTaskThread = new DiscoverThread(clientAdapterTextField.getText(), serviceToUse);
                else
                	myDiscoverTaskThread = new DiscoverThread(clientAdapterTextField.getText(), sessionToUse);
                
                myDiscoverTaskThread.start(); 
                
                int STOP_SEC = 15;
                int stopCount = 0;
                
                // Polls once a second; the pre-increment means at most 14 sleeps before stopCount
                // reaches 15. Example: a scan that finishes after 3 seconds leaves the loop with
                // stopCount 4, and its results are used.
                while (myDiscoverTaskThread.isAlive() && (++stopCount < STOP_SEC) )
                {
                	Thread.sleep(1000);
                } // end while thread is alive
                
                if (stopCount == STOP_SEC)
                {
                	Logger.getLogger("wifi").severe("WiFi discovery task is taking excessive time, terminating task");
                	// On timeout, the thread is interrupted and given up to 2 seconds to end; its
                	// results are not read, so result stays null and neither table is updated.
                	myDiscoverTaskThread.interrupt();
                	myDiscoverTaskThread.join(2000);
                } // end if stop count equals stop threshold
                else
                {
                	result = myDiscoverTaskThread.getResults();
                }// end else the thread execute normally
                
                // Now that the discovery is done we can update the table
                // to show the entries in range (i.e. show a 0 next time 
                // in signal strength column)
                
                if ( result != null)
                {
                    // Every saved row's signal is reset to 0 first, so saved networks missing from
                    // this scan end at 0, and the pass below marks them out of range.
                    for(int idx = 0; idx < databaseNetworkTableModel.getRowCount(); idx++)
                    {
                        databaseNetworkTableModel.getNetworkAt(idx).setSignalStrength(0);
                    }
                   
                    BImage icon;
    				SlotCursor<Property> c = result.loadSlots().getProperties(); 
    				while(c.next(BWifiNetwork.class))
    				{   
    				    // for each discovered network
                        BWifiNetwork discoveredNetwork = (BWifiNetwork) c.get();

                        // if found in database, update the dbase entry's signal strength
                        boolean foundInDatabase = false;
                        
                        for(int idx = 0; idx < databaseNetworkTableModel.getRowCount(); idx++)
                        {
                            // Matches saved rows by exact SSID; the first match takes the
                            // discovered signal strength.
                            if( databaseNetworkTableModel.getSSIDAt(idx).equals(discoveredNetwork.getSsid()) )
                            {
                                foundInDatabase = true;
                                
                                databaseNetworkTableModel.getNetworkAt(idx).setSignalStrength(discoveredNetwork.getSignalStrength());
                                
                                break;                                
                            } 
                        }
                     
                        
                        // Saved or disabled networks get the unavailable icon, which keeps Add
                        // disabled for them. Supported networks get the secured icon and the rest
                        // the unsecured icon.
                        if ( foundInDatabase || discoveredNetwork.getNetworkState() == BWifiNetworkStateEnum.disabled  )
                        {
                            icon = UNAVAILABLE_NETWORK_ICON;
                        }
                        else if ( discoveredNetwork.isNetworkSupported() )
                        {
                            icon = SECURED_NETWORK_ICON;
                        }
                        else
                        {
                            icon = UNSECURED_NETWORK_ICON;
                        }
                        
                        // Duplicates are counted against rows already added to the discovered
                        // table during this same scan, by exact SSID.
                        boolean dup = discoveredNetworkTableModel.getRowForSsid(discoveredNetwork.getSsid()) != -1 ;
                        // By default only supported, broadcast, first-seen networks are shown;
                        // each preference adds one more group. Example: a hidden supported network
                        // appears only when showHidden is set.
                        boolean show = ( discoveredNetwork.isNetworkSupported() && 
                                discoveredNetwork.getSsidBroadcasted() && !dup );
                        show = show || (prefs.getShowUnsupported() && !discoveredNetwork.isNetworkSupported() );
                        show = show || (prefs.getShowHidden() && !discoveredNetwork.getSsidBroadcasted());
                        show = show || (prefs.getShowDuplicate() && dup);
                        
                        if ( show )
                        {
                            discoveredNetworkTableModel.addNetwork(discoveredNetwork, icon);
                        }
    				}
    				
    				// are there any networks in the database but not in range?
    				for(int idx = 0; idx < databaseNetworkTableModel.getRowCount(); idx++)
                    {
    				    BWifiNetwork databaseNetwork = databaseNetworkTableModel.getNetworkAt(idx);
    				    // Broadcast saved networks that the scan did not see become notinrange.
    				    // Hidden ones are never marked this way and go to the else branch.
    				    if ( databaseNetwork.getSignalStrength() == 0 && databaseNetwork.getSsidBroadcasted() )
    				    {
    				        databaseNetwork.setNetworkState(BWifiNetworkStateEnum.notinrange);
    				    }
    				    else
    				    {
    				        BWifiNetworkStateEnum currentStatus = databaseNetwork.getNetworkState();
    				        
    				        // Rows already in a connection state, or disabled, keep their status;
    				        // any other status becomes disconnected.
    				        if ( currentStatus != BWifiNetworkStateEnum.connected     		&&
    				        	 currentStatus != BWifiNetworkStateEnum.connecting 		&&
    				        	 currentStatus != BWifiNetworkStateEnum.disconnecting 	&&
    				        	 currentStatus != BWifiNetworkStateEnum.disconnected 	&&
    				        	 currentStatus != BWifiNetworkStateEnum.disabled )
    				        {
    				        	databaseNetwork.setNetworkState(BWifiNetworkStateEnum.disconnected);
    				        }
    				        
    				    }
                    }
                        
                    // Saved rows are sorted by status and discovered rows by signal strength
                    // (strongest first when ascending); both resorts also clear the selections.
                    databaseNetworkTableModel.sortColumn =
                        WifiNetworkTableModel.STATUS_COL;
                    
                    discoveredNetworkTableModel.sortColumn = 
                        WifiNetworkTableModel.SIGNAL_STRENGTH_PER_COL;
                    
                    
                    databaseNetworkTableModel.updateValues( true );
                    discoveredNetworkTableModel.updateValues( true );
                    
                    // Empties the result vector once its networks have been placed in the tables.
                    result.removeAll();
                }
            }
            catch(Throwable t)
            {
                // Any failure, including the IllegalStateException when no backend is set, is
                // reported through CommandUtil.error, and the finally block still runs.
                CommandUtil.error(this, BWifiNetworksManager.this, t);
            }
            finally
            {
                unlockModifiedState();
                setEnabled(true);
                discoverButtons.setEnabled(true);
                setOperationTakingPlace(false);
                
                if (shell != null)
                {
                    shell.exitBusy();
                } 
            }
        }

        /**
         * Runs one discovery call off the command's thread, so the command can poll it with a
         * timeout. Any exception leaves the result null.
         */
        private class DiscoverThread extends Thread
        {
        	private BWifiNetworkVector result = null;
        	private BDaemonSession sessionToPoll = null;
        	private BWifiPlatformService serviceToPoll = null;
        	private boolean daemonMode = false;
        	private String adapter = null;
        	
        	DiscoverThread(String adapter, BDaemonSession sessionToPoll)
            {
        		this.adapter = adapter; 
        		this.sessionToPoll = sessionToPoll;
        		daemonMode = true;
            }
        	
        	DiscoverThread(String adapter, BWifiPlatformService serviceToPoll)
            {
        		this.adapter = adapter; 
        		this.serviceToPoll = serviceToPoll;
        		daemonMode = false;
            }
        	
        	BWifiNetworkVector getResults()
        	{
        		return result;
        	}

            public void run()
            {
            	if (daemonMode)
            	{
	            	try
	            	{
	                	// Daemon mode passes the adapter name shown in the client adapter field.
	                	result = WifiUtil.discoverFromSession(adapter, sessionToPoll);
	                }
	            	catch (Exception e)
	            	{
	                	result = null;
	                }
            	}
            	else
            	{
	            	try
	            	{
	                	// Service mode ignores the adapter field and uses the adapter name from
	                	// the service's own settings.
	                	result = serviceToPoll.discoverNetworks(BString.make(serviceToPoll.getSettings().getStaAdapterName()));
	                }
	            	catch (Exception e)
	            	{
	                	result = null;
	                }
            	}
            }
        } // end call to network discovery thread runnable
           
    }
     
    private class AddCommand extends AsyncCommand
    {
        public AddCommand()
        { 
            super(titledDiscoveryTable,
                    getLexicon().get("WifiNetworkManager.add.label", "Add"),
                    BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/cloud.png"), BOrd.make("module://icons/x16/badges/import.png") })),
                    null,getLexicon().get("WifiNetworkManager.add.description", "Add the selected 802.11 wireless network to the database"));
        }
 
        /**
         * Copies the selected discovered network into the saved list after an editor dialog, marks
         * matching discovered rows as unavailable, and saves right away. The finally block
         * restores the buttons and flag on every return path.
         */
        public void doInvokeAsync()
        {
            BWbShell shell = BWbShell.getWbShell(getOwner());
            
            try
            {
             
                setOperationTakingPlace(true);
                discoverButtons.setEnabled(false);
                setEnabled(false);
                
                if ( shell != null )
                {
                    shell.enterBusy();
                }
                
                // With nothing discovered there is no selection to add; the busy cursor entered
                // above is left in finally.
                if ( discoveredNetworkTableModel.getRowCount() == 0 )
                {
                    // if there isn't anything discovered we can't add an entry
                    return;
                }
                
                BWifiNetwork addedNetwork = null;
                
                try
                {
                    // A cancelled or failed prompt ends the command without any change.
                    if ( (addedNetwork = promptAdd()) == null )
                    {
                        // no network was added or operation was canceled
                        return;
                    }
                }
                catch ( Exception e )
                {
                    return;
                }
                             

                // Saved SSIDs must be unique by exact match; a duplicate gets an error dialog and
                // nothing is added.
                if ( databaseNetworkTableModel.getRowForSsid(addedNetwork.getSsid()) >= 0)
                {
                    // can't add duplicates                    
                    
                    BDialog.error(BWifiNetworksManager.this, getLexicon().getText("WifiNetworkConfigurationEditor.duplicateError.title"), 
                            getLexicon().getText("WifiNetworkConfigurationEditor.duplicateError.message"));

                        return;
                }
                
                // Every discovered row with the same SSID gets the unavailable icon, which keeps
                // Add disabled for it.
                for(int i = 0; i < discoveredNetworkTableModel.getRowCount(); i++)
                {
                    // Mark discovered entry as being in the database
                    
                    if ( discoveredNetworkTableModel.getSSIDAt(i).equals( addedNetwork.getSsid() ) )
                    {
                        discoveredNetworkTableModel.setNetworkIconImageAt(i, UNAVAILABLE_NETWORK_ICON );
                    }
                }
                
                // update the appropriate image column icons
                discoveredNetworkTableModel.updateValues( false );
                
                // add entry to database
                databaseNetworkTableModel.addNetwork(addedNetwork, addedNetwork.isNetworkSupported() ? SECURED_NETWORK_ICON : UNSECURED_NETWORK_ICON ); 
                // The new row is appended with index equal to the old row count; the resort and
                // the save that follow renumber it to its block position.
                databaseNetworkTableModel.sortColumn = WifiNetworkTableModel.STATUS_COL;
                databaseNetworkTableModel.updateValues(true);
                databaseNetworkTableModel.getSelection().deselectAll();

                // Saves at once, so the new block reaches the settings without a separate save by
                // the user.
                saveParent();                
            }
            catch(Throwable t)
            {
                CommandUtil.error(this, BWifiNetworksManager.this, t);
            }
            finally
            {     
                setEnabled(true);
                discoverButtons.setEnabled(true);
                setOperationTakingPlace(false);
                
                if (shell != null)
                {
                    shell.exitBusy();
                }
            }
        }

        public BWifiNetwork promptAdd() throws Exception
        {

            // A deep copy (newCopy(true)) is edited, so the discovered row is left unchanged if
            // the dialog is cancelled.
            BWifiNetwork networkToAdd = (BWifiNetwork) discoveredNetworkTableModel.getNetworkAt(discoveredNetworkTableModel.getSelection().getAnchor()).newCopy( true );               
            boolean supportedNetworkSecurityFound = false;
            networkToAdd.getSecurityPolicies();

            // Unsupported networks are refused with an error dialog naming the SSID.
            if (! networkToAdd.isNetworkSupported() )
            {
                String title = getLexicon().get("WifiNetworkConfigurationEditor.errorAdd.title","Add Wireless Network");
                BDialog.error(BWifiNetworksManager.this, title ,
                        getLexicon().getText("WifiNetworkConfigurationEditor.errorAdd.message",
                                new Object[] { networkToAdd.getSsid()}));
                return null;
            }
            
            // The dialog's network does not keep the scan's signal strength, so it is saved here
            // and put back after OK.
            int oldNetworkStrength = networkToAdd.getSignalStrength();
            
            
            String title = getLexicon().get("WifiNetworkConfigurationEditor.add.title","Add Wireless Network");
            // 2: add mode
            BWifiNetworkEditorDialog dialog = new BWifiNetworkEditorDialog(BWifiNetworksManager.this, title, 2, networkToAdd);
            dialog.setPreferredSize( DIALOG_WIDTH, DIALOG_HEIGHT );
            dialog.setBoundsCenteredOnOwner();

            // Open blocks until the dialog returns.
            dialog.open();

            if (dialog.getResult() == BDialog.OK)
            {               
                try
                {
                    BWifiNetwork modifiedNetwork = dialog.getNetwork();
                    // this makes sure that the signal strength remains the same 
                    // if it is being added from discovery table
                    if ( modifiedNetwork != null )
                    {
                       modifiedNetwork.setSignalStrength(oldNetworkStrength);
                    }
                    return modifiedNetwork;
                }
                catch(Exception e)
                {
                    BDialog.error(BWifiNetworksManager.this, 
                            getLexicon().getText("WifiNetworkConfigurationEditor.cannotSave.title"), 
                            getLexicon().getText(e.getMessage()));
                    return null;
                }
            }

            // Don't add an network because the user cancelled the edit.
            return null;
        }
    }
    
    private class ConnectCommand extends AsyncCommand
    {
        public ConnectCommand()
        { 
            super(titledDatabaseTable,
                    getLexicon().get("WifiNetworkManager.connect.label", "Connect"),
                    BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/connection.png") })),
                    null,
                    getLexicon().get("WifiNetworkManager.connect.description", "Connect to the selected 802.11 wireless network"));
        }

        /**
         * Asks the daemon to connect to the selected saved network by its block index, then marks
         * it as connecting and resorts. Station mode throws instead of connecting.
         */
        public void doInvokeAsync()
        {
            BWbShell shell = BWbShell.getWbShell(getOwner());
            
            try
            {
             
                setOperationTakingPlace(true);
                databaseButtons.setEnabled(false);
                setEnabled(false);
          
                if ( shell != null )
                {
                    shell.enterBusy();
                }
                
                // With no saved rows there is nothing to connect; the finally block still restores
                // the buttons and flag.
                if ( databaseNetworkTableModel.getRowCount() == 0 )
                {
                    // nothing in the database to connect to
                    return;
                }
                
                BDaemonSession sessionToUse = null;
            	BWifiPlatformService serviceToUse = null;
            	boolean station = false;
                if (wifiDaemonSession != null)
            	{
            		sessionToUse = wifiDaemonSession;
            		serviceToUse = null;
            		station = false;
            	}
            	else if (wifiPlatformService != null)
            	{
            		serviceToUse = wifiPlatformService;
            		sessionToUse = null;
            		station = true;
            	}
            	else
            	{
                	throw new IllegalStateException("Could not find Wifi station platform service or daemon session");
            	}
                
                WifiNetworkTableRow selectedRow = databaseNetworkTableModel.getRow(databaseNetworkTableModel.getSelection().getAnchor());
                BWifiNetwork toConnect = selectedRow.getCurrentWifiNetwork();
                
                // A row already connected ends the command without contacting the backend.
                if ( toConnect.getNetworkState() == BWifiNetworkStateEnum.connected )
                {
                    // already connected so return
                    return;
                }
                
                // connect to the indicated access point
                if (station)
				{
                	throw new BajaRuntimeException( "connect not implemented in station view (" + toConnect.getSsid() + ")");
				}
            	else if (! WifiUtil.connectFromSession( clientAdapterTextField.getText(), String.valueOf(selectedRow.getDatabaseIndex()), sessionToUse ) )
                {
                   throw new BajaRuntimeException( "Failed to connect to selected WiFi network (" + toConnect.getSsid() + ")");
                }
                
               
                // currentNetwork is replaced unless it already has this SSID (ignoring case);
                // whichever object remains is then marked as connecting.
                if ( currentNetwork != null && (! currentNetwork.getSsid().equalsIgnoreCase(toConnect.getSsid())) )
                {   
                    currentNetwork = null;
                }
                
                if ( currentNetwork == null )
                {
                    currentNetwork = toConnect;
                }
                
                currentNetwork.setNetworkState( BWifiNetworkStateEnum.connecting );

                // The resort clears the selection, so the per-row commands must be reselected
                // before they can act again.
                databaseNetworkTableModel.sortColumn = WifiNetworkTableModel.STATUS_COL;
                databaseNetworkTableModel.updateValues(true);
                databaseNetworkTableModel.getSelection().deselectAll();

                          
            }
            catch(Throwable t)
            {
                CommandUtil.error(this, BWifiNetworksManager.this, t);
            }
            finally
            {     
                setEnabled(true);
                databaseButtons.setEnabled(true);
                setOperationTakingPlace(false);
                
                if (shell != null)
                {
                    shell.exitBusy();
                }
            }
        }
    }
    
    private class DisconnectCommand extends AsyncCommand
    {
        public DisconnectCommand()
        { 
            super(titledDatabaseTable,
                    getLexicon().get("WifiNetworkManager.disconnect.label", "Disconnect"),
                    BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/connection.png"), BOrd.make("module://icons/x16/badges/remove.png") })),
                    null,
                    getLexicon().get("WifiNetworkManager.disconnect.description", "Disconnect from the selected 802.11 wireless network"));
        }

        /**
         * Marks the selected saved network as disconnecting, asks the daemon to disconnect the
         * adapter, then marks it disconnected. Rows that are disabled keep that state throughout.
         */
        public void doInvokeAsync()
        {
            BWbShell shell = BWbShell.getWbShell(getOwner());
            
            try
            {
             
                setOperationTakingPlace(true);
                databaseButtons.setEnabled(false);
                setEnabled(false);
                
                if ( shell != null )
                {
                    shell.enterBusy();
                }
                
                // With no saved rows there is nothing to disconnect; the finally block still
                // restores the buttons and flag.
                if ( databaseNetworkTableModel.getRowCount() == 0 )
                {
                    return;
                }
                
                BDaemonSession sessionToUse = null;
            	BWifiPlatformService serviceToUse = null;
            	boolean station = false;
                if (wifiDaemonSession != null)
            	{
            		sessionToUse = wifiDaemonSession;
            		serviceToUse = null;
            		station = false;
            	}
            	else if (wifiPlatformService != null)
            	{
            		serviceToUse = wifiPlatformService;
            		sessionToUse = null;
            		station = true;
            	}
            	else
            	{
                	throw new IllegalStateException("Could not find Wifi station platform service or daemon session");
            	}
                
                // The selection anchor is read again after the daemon call, so the same row must
                // still be selected when the command finishes.
                BWifiNetwork toDisconnect =databaseNetworkTableModel.getNetworkAt(databaseNetworkTableModel.getSelection().getAnchor());
                
                // Rows already disconnected or disabled end the command before the backend is
                // contacted.
                if ( toDisconnect.getNetworkState() == BWifiNetworkStateEnum.disconnected ||
                	 toDisconnect.getNetworkState() == BWifiNetworkStateEnum.disabled )
                {
                    // already disconnected so return
                    return;
                }
                else
                {

                	toDisconnect.setNetworkState( BWifiNetworkStateEnum.disconnecting );	
                	
                	if ( databaseNetworkTableModel.getStatusAt(databaseNetworkTableModel.getSelection().getAnchor()) !=  BWifiNetworkStateEnum.disabled )
                	{
                	    databaseNetworkTableModel.setStatusAt(databaseNetworkTableModel.getSelection().getAnchor() ,BWifiNetworkStateEnum.disconnecting);
                	}
                }
              
                // disconnect from the indicated access point 
                if (station)
				{
                	throw new BajaRuntimeException( "disconnect not implemented in platform service (" + toDisconnect.getSsid() + ")");
				}
                else if (!WifiUtil.disconnectFromSession(clientAdapterTextField.getText(), sessionToUse ) )
                {

                   throw new BajaRuntimeException( "Failed to disconnect from selected WiFi network (" + toDisconnect.getSsid() + ")");
                }
              
                
                // Only when the disconnected network is the current one is currentNetwork cleared
                // and the state field set to the disconnected display tag.
                if ( currentNetwork != null && currentNetwork.getSsid().equalsIgnoreCase(toDisconnect.getSsid()) )
                {   
                	if ( currentNetwork.getNetworkState() != BWifiNetworkStateEnum.disabled )
                	{
                		currentNetwork.setNetworkState( BWifiNetworkStateEnum.disconnected );
                	}
                    currentNetwork = null;
                    // Only if this is the current network to disconnect from may we update the supplicant state
                    supplicantStateTextField.setText( BWifiSupplicantStateEnum.disconnected.getDisplayTag(null)  );
                }
                
                if ( databaseNetworkTableModel.getStatusAt(databaseNetworkTableModel.getSelection().getAnchor()) !=  BWifiNetworkStateEnum.disabled)
            	{
            		databaseNetworkTableModel.setStatusAt(databaseNetworkTableModel.getSelection().getAnchor() ,BWifiNetworkStateEnum.disconnected);
            	} 
                           

                // Resorting by status moves the row, and updateValues clears the selection.
                databaseNetworkTableModel.sortColumn = WifiNetworkTableModel.STATUS_COL;
                databaseNetworkTableModel.updateValues(true);
                databaseNetworkTableModel.getSelection().deselectAll();

                          
            }
            catch(Throwable t)
            {
                CommandUtil.error(this, BWifiNetworksManager.this, t);
            }
            finally
            {     
                setEnabled(true);
                databaseButtons.setEnabled(true);
                setOperationTakingPlace(false);
                
                if (shell != null)
                {
                    shell.exitBusy();
                }
            }
        }
    }
 
    private class RemoveCommand extends AsyncCommand
    {
        public RemoveCommand()
        { 
            super(titledDatabaseTable,
                    getLexicon().get("WifiNetworkManager.remove.label", "Remove"),
                    BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/cloud.png"), BOrd.make("module://icons/x16/badges/remove.png") })),
                    null,getLexicon().get("WifiNetworkManager.remove.description", "Remove a known 802.11 wireless network from the database"));
        
        }

        /**
         * After a confirmation, removes the selected saved network, disconnecting it first when it
         * is connected or in transition, then restores its discovered icon so it can be added
         * again, and saves.
         */
        public void doInvokeAsync()
        {
            BWbShell shell = BWbShell.getWbShell(getOwner());
            
            try
            {
             
                setOperationTakingPlace(true);
                databaseButtons.setEnabled(false);
                setEnabled(false);
             
                if ( shell != null )
                {
                    shell.enterBusy();
                }
                
                if ( databaseNetworkTableModel.getRowCount() == 0 )
                {
                    // nothing in the database to remove
                    return;
                }
                
                // Only single removal is supported; selecting several rows ends the command.
                if (databaseNetworkTableModel.getSelection().getRowCount() > 1)
                {
                    return;
                }
                
                BWifiNetwork networkToRemove = null;
                
                networkToRemove = databaseNetworkTableModel.getNetworkAt(databaseNetworkTableModel.getSelection().getAnchor());
               
                String message = getLexicon().getText("WifiNetworksManager.remove.confirmSingle",
                     new Object[]{networkToRemove.getSsid()} );
                
                // Nothing changes unless the user answers YES.
                int result = BDialog.confirm(BWifiNetworksManager.this, message);
                
                if ( result == BDialog.YES )
                {
                   
                    if ( networkToRemove.getNetworkState() == BWifiNetworkStateEnum.connected ||
                         networkToRemove.getNetworkState() == BWifiNetworkStateEnum.connecting ||
                         networkToRemove.getNetworkState() == BWifiNetworkStateEnum.disconnecting )
                    {
                        // Runs the disconnect command's body on this same thread, not as a
                        // separate async invocation, so the disconnect finishes before the row is
                        // removed.
                        disconnectNetworkCommand.doInvokeAsync();
                    }
      
                    // Disconnect's finally block cleared the operation flag and re-enabled the
                    // database buttons, so both are set again for the rest of the removal.
                    setOperationTakingPlace(true);
                    databaseButtons.setEnabled(false);
                    
                    // Removal is by exact SSID, not by row index.
                    databaseNetworkTableModel.removeNetwork(networkToRemove.getSsid());
                                        
                    databaseNetworkTableModel.sortColumn = WifiNetworkTableModel.STATUS_COL;
                    databaseNetworkTableModel.updateValues(true);
                    databaseNetworkTableModel.getSelection().deselectAll();
                    
                    if ( currentNetwork != null && networkToRemove.getSsid().equals(currentNetwork.getSsid()) )
                    {
                        currentNetwork = null;
                    }
                    
                    // The first discovered row whose SSID matches, ignoring case, gets its secured
                    // or unsecured icon back, which makes Add available for it again.
                    for(int i1 = 0; i1 < discoveredNetworkTableModel.getRowCount(); i1++)
                    {
                        
                        if ( discoveredNetworkTableModel.getSSIDAt(i1).equalsIgnoreCase(networkToRemove.getSsid()))
                        {
                            BWifiNetwork target = discoveredNetworkTableModel.
                                getNetworkAt(i1);
                            discoveredNetworkTableModel.setNetworkIconImageAt(i1, target.isNetworkSupported() ? SECURED_NETWORK_ICON : UNSECURED_NETWORK_ICON );
                            break;
                        }
                    }
                    
                    // Saves at once, so the block disappears from the settings.
                    saveParent();
                }            
            }
            
            catch(Throwable t)
            {
                CommandUtil.error(this, BWifiNetworksManager.this, t);
            }
            finally
            {     
                setEnabled(false);
                databaseButtons.setEnabled(true);
                setOperationTakingPlace(false);
                
                if (shell != null)
                {
                    shell.exitBusy();
                }
            }
        }
    }
    
    /**
     * A plain synchronous Command rather than an AsyncCommand, so it does not set the operation
     * flag.
     */
    private class StatusCommand extends Command
    {
        public StatusCommand()
        { 
            super(titledDatabaseTable,
                    getLexicon().get("WifiNetworkManager.status.label", "Network Status"),
                    BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/cloud.png"), BOrd.make("module://icons/x16/badges/find.png") })),
                    null,getLexicon().get("WifiNetworkManager.status.description", "Obtain wireless network status"));
        }

        @Override
        public CommandArtifact doInvoke() throws Exception
        {
            // An empty saved table returns before reading the selection.
            if ( databaseNetworkTableModel.getRowCount() == 0  )
            {
                // nothing in the database to show status for
                return null;
            }
            
            try
            {
                displayStatus( );            
            }
            catch(Exception e)
            {
                // Failures are printed to the standard error stream and not shown in a dialog.
                e.printStackTrace();                
                return null;
            }
            
            return null;  
        }
        
        /**
         * Shows a label and value grid for the selected network, and only when that network is
         * connected. Daemon mode needs a non-empty property set; station mode uses empty
         * properties, so every value reads "Not available".
         */
        public void displayStatus()
            throws Exception
        {   
            
            BWifiNetwork networkToDisplay = 
                databaseNetworkTableModel.getNetworkAt(databaseNetworkTableModel.getSelection().getAnchor());
            
            String title = getLexicon().get("WifiNetworkConfigurationEditor.status.title","Wireless Network Status");
             
            boolean station = false;
            BDaemonSession sessionToUse = null;
            BWifiPlatformService serviceToUse = null;
            
            if (wifiDaemonSession != null)
            {
                sessionToUse = wifiDaemonSession;
                serviceToUse = null;
                station = false;
            }
            else if (wifiPlatformService != null)
            {
                serviceToUse = wifiPlatformService;
                sessionToUse = null;
                station = true;
            }
            else
            {
                throw new IllegalStateException("Could not find Wifi station platform service or daemon session");
            }
                
            // Status exists only for the connected network, so any other state returns without
            // opening a dialog.
            if (  networkToDisplay.getNetworkState() != BWifiNetworkStateEnum.connected )
            {
                // we can only get status of the network connected to
                return;
            }
              
            Properties statusProperties;
            if (station)
            {
                statusProperties = new Properties();
            }
            else
            {
                statusProperties = WifiUtil.statusFromSession( clientAdapterTextField.getText(), sessionToUse );

                if ( statusProperties == null || statusProperties.size() == 0)
                {
                    throw new BajaRuntimeException("Failed to obtain WiFi network status (\""
                        + networkToDisplay.getSsid() + "\")");
                }
            }


            BGridPane statusPane = new BGridPane(2);
            statusPane.setRowAlign(BValign.top);
            statusPane.setHalign(BHalign.left);
            statusPane.setColumnAlign(BHalign.left);
            statusPane.setRowGap(5);
            statusPane.setColumnGap(10);
            statusPane.setStretchColumn(1);
            
            // Generate SSID label value pair
            statusPane.add(null, new BLabel(getLexicon().getText("WifiNetworkManager.networkStatus.SSID.label")));
            // Each value comes from a fixed property key, with "Not available" when the key is
            // missing.
            statusPane.add(null, new BLabel(statusProperties.getProperty("ssid", "Not available")) );
            
            // Generate BSSID label value pair
            statusPane.add(null, new BLabel(getLexicon().getText("WifiNetworkManager.networkStatus.BSSID.label")));
            statusPane.add(null, new BLabel(statusProperties.getProperty("bssid", "Not available")) );
            
            // Generate Key Management label value pair
            statusPane.add(null, new BLabel(getLexicon().getText("WifiNetworkManager.networkStatus.KeyManagement.label")));
            statusPane.add(null, new BLabel(statusProperties.getProperty("key_mgmt", "Not available")) );
            
            // Generate Pairwise Cipher label value pair
            statusPane.add(null, new BLabel(getLexicon().getText("WifiNetworkManager.networkStatus.PairwiseCipher.label")));
            statusPane.add(null, new BLabel(statusProperties.getProperty("pairwise_cipher", "Not available")) );
                        
            // Generate Group Cipher label value pair
            statusPane.add(null, new BLabel(getLexicon().getText("WifiNetworkManager.networkStatus.GroupCipher.label")));
            statusPane.add(null, new BLabel(statusProperties.getProperty("group_cipher", "Not available")) );
            
            // Generate IP Address label value pair
            statusPane.add(null, new BLabel(getLexicon().getText("WifiNetworkManager.networkStatus.IPAddress.label")));
            statusPane.add(null, new BLabel(statusProperties.getProperty("ip_address", "Not available")) );
            
            BDialog.open(BWifiNetworksManager.this, title, new BBorderPane(statusPane), BDialog.OK);
        }
    }
    
    private class EditCommand extends Command
    {
        public EditCommand()
        { 
            super(titledDatabaseTable,
                    getLexicon().get("WifiNetworkManager.edit.label", "Edit"),
                    BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/cloud.png"), BOrd.make("module://icons/x16/badges/edit.png") })),
                    null,getLexicon().get("WifiNetworkManager.edit.description", "Edit the selected 802.11 wireless network"));
        }

        /**
         * Synchronous command: edits the selected saved row through a dialog, forces managed mode,
         * replaces the row while keeping its icon and block index, then resorts and saves. It does
         * not set the operation flag.
         */
        @Override
        public CommandArtifact doInvoke() throws Exception
        {
            if ( databaseNetworkTableModel.getRowCount() == 0  )
            {
                // nothing in the database to edit
                return null;
            }
            
            
            BWifiNetwork editedNetwork = null;
            
            try
            {
                // A null result means the dialog was cancelled, and nothing is written.
                if ( ( editedNetwork = promptEdit( )) == null )
                {
                    // edit operation canceled
                    return null;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                
                 return null;
            }
            
            // Saved networks are always managed, whatever the dialog returned.
            editedNetwork.setMode( BWifiNetworkMode.managed );
            databaseNetworkTableModel.setNetwork(editedNetwork,databaseNetworkTableModel.getSelection().getAnchor());
         
            
            databaseNetworkTableModel.sortColumn = WifiNetworkTableModel.STATUS_COL;
            databaseNetworkTableModel.updateValues(true);
            // Saves right away, so the edited block reaches the settings without a separate save.
            saveParent();
        
         
            return null;  
        }
        
        /**
         * Returns the edited network, null on cancel, or the unchanged original when the new SSID
         * duplicates another row or the dialog fails. The original makes doInvoke rewrite the same
         * network and save.
         */
        private BWifiNetwork promptEdit()
        throws Exception
        {   
            
            // The live network from the row is handed to the dialog, not a copy.
            BWifiNetwork networkToEdit = 
                databaseNetworkTableModel.getNetworkAt(databaseNetworkTableModel.getSelection().getAnchor());
                       
            String title = getLexicon().get("WifiNetworkConfigurationEditor.edit.title","Edit Wireless Network");
            // 0: edit mode
            BWifiNetworkEditorDialog dialog =
               new BWifiNetworkEditorDialog(BWifiNetworksManager.this, title, 0, networkToEdit);
            dialog.setSize( DIALOG_WIDTH, DIALOG_HEIGHT );
            dialog.setBoundsCenteredOnOwner();
            
            // Open blocks until the dialog returns.
            dialog.open();

            if (dialog.getResult() == BDialog.OK)
            {
                int lines = databaseNetworkTableModel.getRowCount();
                
                String dialogSSID = dialog.getNetwork().getSsid();
                
                for(int i = 0; i < lines; i++)
                {                   
                    BWifiNetwork network = databaseNetworkTableModel.getNetworkAt(i);
                    
                    
                    // The selected row is skipped, so keeping the same SSID does not count as a
                    // duplicate.
                    if ( i == databaseNetworkTableModel.getSelection().getAnchor()  )
                    {
                        continue;
                    }
                    
                    if ( network.getSsid().equals(dialog.getNetwork().getSsid()))
                    {
                        BDialog.error(BWifiNetworksManager.this, getLexicon().getText("WifiNetworkConfigurationEditor.duplicateError.title"), 
                                getLexicon().getText("WifiNetworkConfigurationEditor.duplicateError.message"));

                        return networkToEdit;
                    }
                }
                                
                try
                {
                    BWifiNetwork modifiedNetwork = dialog.getNetwork();
                    if ( modifiedNetwork != null )
                    {
                        // The dialog's network is given the old row's signal strength and
                        // connection state, so editing does not reset either.
                        modifiedNetwork.setSignalStrength( networkToEdit.getSignalStrength());
                    }
                    
                    if (modifiedNetwork != null )
                    {
                        modifiedNetwork.setNetworkState( networkToEdit.getNetworkState() );
                    }
                    return modifiedNetwork;
                }
                catch(Exception e)
                {
                    BDialog.error(BWifiNetworksManager.this, 
                            getLexicon().getText("WifiNetworkConfigurationEditor.cannotSave.title"), 
                            getLexicon().getText( e.getMessage()));
                    return networkToEdit;
                }
            }
            
            return null;
        }
    }
    
    private class NewCommand extends AsyncCommand
    {
        public NewCommand()
        { 
            super(titledDatabaseTable,
                    getLexicon().get("WifiNetworkManager.new.label", "New"),
                    BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/cloud.png"), BOrd.make("module://icons/x16/badges/new.png") })),
                    null,getLexicon().get("WifiNetworkManager.new.description", "Create a new 802.11 wireless network connection"));;

        }

        /**
         * Creates a saved network from defaults through a dialog, rejects duplicate SSIDs, picks
         * an icon, appends and sorts the row, marks a matching discovered row as unavailable, and
         * saves. The finally block restores the buttons and flag.
         */
        public void doInvokeAsync()
        {
            BWbShell shell = BWbShell.getWbShell(getOwner());
            
            try
            {
                setOperationTakingPlace(true);
                databaseButtons.setEnabled(false);
                setEnabled(false);
                
                if ( shell != null )
                {
                    shell.enterBusy();
                }
    
                
                BWifiNetwork newNetwork = null;
                
                try
                {
                    if ( ( newNetwork = promptNew()) == null )
                    {
                        return;
                    }
                }
                catch ( Exception e )
                {
                    return;
                }
                

                // Duplicate check by exact SSID against every saved row; a match shows an error
                // naming the SSID and nothing is added.
                for(int i = 0; i < databaseNetworkTableModel.getRowCount(); i++)
                {
                    if ( databaseNetworkTableModel.getSSIDAt(i).equals(newNetwork.getSsid()) )
                    {
                        BDialog.error(BWifiNetworksManager.this, 
                                getLexicon().getText("WifiNetworkConfigurationEditor.cannotSave.title"), 
                                getLexicon().getText("WifiNetworkConfigurationEditor.cannotSave.duplicateSSID",new Object[]{newNetwork.getSsid()}));

                        return;
                    }
                }
                
                boolean securityConfigured = false;
                
                // The network counts as secured when its security settings hold any property of
                // type BWifiSecuritySettings; this only chooses the row icon.
                SlotCursor<Property> c = newNetwork.getSecuritySettings().loadSlots().getProperties();
                while(c.next(BWifiSecuritySettings.class))
                {
                    securityConfigured = true;
                }

                databaseNetworkTableModel.addNetwork(newNetwork, securityConfigured ? SECURED_NETWORK_ICON : UNSECURED_NETWORK_ICON);
                databaseNetworkTableModel.sortColumn = WifiNetworkTableModel.STATUS_COL;
                databaseNetworkTableModel.updateValues(true);  
                databaseNetworkTableModel.getSelection().deselectAll();

                // mark the matching discovered entry as being in the database
                for(int i1 = 0; i1 < discoveredNetworkTableModel.getRowCount(); i1++)
                {
                    // The first discovered row whose SSID matches, ignoring case, gets the
                    // unavailable icon, which disables Add for it.
                    if ( discoveredNetworkTableModel.getSSIDAt(i1).equalsIgnoreCase(newNetwork.getSsid()) )
                    {
                        discoveredNetworkTableModel.setNetworkIconImageAt(i1, UNAVAILABLE_NETWORK_ICON );
                        
                        break;
                    }
                }
                // Saves at once, which also renumbers the new row's database index to its block
                // position.
                saveParent();
                
            }
            catch(Throwable t)
            {
                CommandUtil.error(this, BWifiNetworksManager.this, t);
            }
            finally
            {     
                setEnabled(true);
                databaseButtons.setEnabled(true);
                setOperationTakingPlace(false);
                
                if (shell != null)
                {
                    shell.exitBusy();
                }
            }
        }

        /**
         * Opens the editor in new mode on a network pre-filled with defaults. It returns the
         * dialog's network on OK, or null on cancel or failure.
         */
        public BWifiNetwork promptNew() throws Exception
        {

            String title = getLexicon().get("WifiNetworkConfigurationEditor.new.title","New Wireless Network");
            BWifiNetwork newNetwork = new BWifiNetwork();
          
            // Defaults: empty SSID, channel 6, priority 0, broadcast SSID, managed mode, combined
            // WPA/WPA2 PSK policy with CCMP and TKIP ciphers, open authentication and a preset
            // key, all of which the user edits in the dialog.
            newNetwork.setSsid("");
            newNetwork.setBssid( "00:00:00:00:00:00" ); // placeholder BSSID
            newNetwork.setChannel( 6 );
            newNetwork.setPriority(0);
            newNetwork.setSsidBroadcasted( true );
        
          
            newNetwork.setMode( BWifiNetworkMode.managed );
 
            newNetwork.setSecurityPolicies(BWifiSecurityPolicy.wpapsk_wpa2psk);
            newNetwork.getSecuritySettings().setNetworkKey(BPassword.make("passphrase"));
            newNetwork.getSecuritySettings().setGroupCipher( BWifiEncryptionMethod.ccmpTkip);
            newNetwork.getSecuritySettings().setPairwiseCipher(BWifiEncryptionMethod.ccmpTkip);
            newNetwork.getSecuritySettings().setAuthentication( BWifiAuthenticationMethod.open );
            
            // 1: new mode
            BWifiNetworkEditorDialog dialog = new BWifiNetworkEditorDialog(BWifiNetworksManager.this, title, 1, newNetwork);
            dialog.setSize( DIALOG_WIDTH, DIALOG_HEIGHT );
            dialog.setBoundsCenteredOnOwner();

            // Open blocks until the dialog returns.
            dialog.open();

            if (dialog.getResult() == BDialog.OK)
            {               
                try
                {
                    return dialog.getNetwork();
                }
                catch(Exception e)
                {
                    BDialog.error(BWifiNetworksManager.this, 
                            getLexicon().getText("WifiNetworkConfigurationEditor.cannotSave.title"), 
                            getLexicon().getText( e.getMessage()));
                    return null;
                }
            }
            
            // Don't add a network because the user cancelled the edit.
            return null;
        }
    }
    

    /**
     * Walks up from this view's parent to the nearest enclosing BWbComponentView and saves it,
     * with the facet savetype=supplicant in the context. This view itself is never picked, because
     * the first step already moves to the parent.
     */
    private void saveParent() throws Exception
    {
        BComplex o;
        o = this;
        BFacets saveFacets = BFacets.make("savetype", "supplicant");
        
        Context saveContext = new BasicContext((Context) null, saveFacets);
                
        do
        {
            if ( ( o = o.getParent() ) == null )
            {
                break;
            }
        }
        while(!( o instanceof BWbComponentView ));
           
        if ( o == null )
        {
            // Reached when no enclosing component view exists; the calling command reports the
            // exception through CommandUtil.error.
            throw new CannotSaveException("Can not find eligible parent (BWbComponentView)");
        }
        
        BWbComponentView plugin = (BWbComponentView) o;
        plugin.saveValue( saveContext  );
    }
        
    ///////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////
    protected BDaemonSession wifiDaemonSession = null;
    /**
     * Exactly one of the two backend references is set by the constructors; commands check
     * wifiDaemonSession first.
     */
    protected BWifiPlatformService wifiPlatformService = null;
    
	protected BGridPane ledgerPane = null;    

    protected BTextField clientAdapterTextField = null;
    protected BTextField connectedSsidTextField =  null;
    protected BTextField clientAddressTextField = null;    
    protected BTextField clientIpTextField = null;
    protected BTextField supplicantStateTextField = null;
    protected BCheckBox  updateGatewayCheckbox = null;
    
    /**
     * Written by the selection and focus handlers: false only while exactly one saved row is
     * selected.
     */
    boolean allowRefresh = true;
    /**
     * The saved network matched to the connected SSID at the last full reload, or the one last
     * asked to connect; Connect, Disconnect and Remove update or clear it.
     */
    protected BWifiNetwork currentNetwork = null;

    protected BTitlePane titledDatabaseTable = null;
    protected BTitlePane titledDiscoveryTable = null;
    
    /**
     * Both tables are built in doLoadValue; until then these fields are null.
     */
    protected BTable discoveredNetworkTable = null;
    protected BTable databaseNetworkTable = null;
    
    protected WifiNetworkTableModel  discoveredNetworkTableModel = null;
    protected WifiNetworkTableModel  databaseNetworkTableModel = null;
    
    protected BButtonPane discoverButtons = null;
    /**
     * Each command is also kept here, so the controllers and enable logic can invoke or enable it
     * directly.
     */
    protected DiscoverCommand discoverNetworksCommand = null;
    protected AddCommand addNetworkCommand = null;
    
    protected BButtonPane databaseButtons = null;
    protected ConnectCommand connectNetworkCommand = null;
    protected NewCommand newNetworkCommand = null;
    protected EditCommand editNetworkCommand = null;
    protected DisconnectCommand disconnectNetworkCommand = null;
    protected RemoveCommand removeNetworkCommand = null;

    /**
     * Editor dialog size: Add sets it as the preferred size, Edit and New as the actual size.
     */
    public static final int DIALOG_WIDTH = 500;
    public static final int DIALOG_HEIGHT = 800;
    
    /**
     * Icons shared by both tables: unsecured and secured mark networks that can be added, and
     * unavailable marks a discovered network that is already saved or disabled, which blocks Add.
     */
    public static final BImage UNSECURED_NETWORK_ICON = BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/cloud.png") }));
    public static final BImage SECURED_NETWORK_ICON = BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/securityDomain.png") }));
    public static final BImage UNAVAILABLE_NETWORK_ICON = BImage.make(BOrdList.make(new BOrd[] { BOrd.make("module://icons/x16/cloudDisconnected.png") }));
    /**
     * Supplicant state from the previous refresh. It starts as idle, so the first refresh rewrites
     * statuses only when its state is not idle.
     */
    BWifiSupplicantStateEnum oldState = BWifiSupplicantStateEnum.idle;
    BWifiSupplicantStateEnum newState;
    /**
     * True when the monitor's switch position has ordinal 1, as computed in refreshSettings; it
     * gates the discovery and connection commands.
     */
    boolean clientModeEnabled = false;
    
   
}
