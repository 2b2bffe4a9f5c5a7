/*
 * Shows and edits a daemon's Wi-Fi state in one view: a state panel with the enable switch, switch
 * position, monitor state and country code sits above tabs for the networks manager and the access
 * point manager. doLoadSession builds the widgets, reads everything from the session through
 * WifiUtil and starts the refresh timer. doSaveValue gathers the enable flag and both managers'
 * edits into one BWifiSettings and writes a copy to the session. Enabling Wi-Fi and changing the
 * country code are sent to the daemon at once, not on save. doRefresh re-reads the monitor data
 * and reloads settings whenever the monitor state changes, and load, save and refresh all run
 * under the static settingsMonitor lock shared by every instance.
 */
package com.tridium.platwifi.ui.daemon;

import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platwifi.BSupplicantNetBlock;
import com.tridium.platwifi.BSupplicantNetBlockVector;
import com.tridium.platwifi.BWifiMonitorData;
import com.tridium.platwifi.BWifiSettings;
import com.tridium.platwifi.WifiUtil;
import com.tridium.platwifi.daemon.message.ChangeWiFiEnabledMessage;
import com.tridium.platwifi.ui.BWifiAccessPointManager;
import com.tridium.platwifi.ui.BWifiNetworksManager;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BBooleanFE;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconText;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BWifiConfiguration extends BDaemonSessionView {

  ////////////////////////////////////////////////////////////////
  // Action
  ////////////////////////////////////////////////////////////////

  public final static Action wifiEnabledModified = newAction(4, null);

  /**
   * Fired through the enable field's pluginModified link; runs doWifiEnabledModified(), which
   * sends the new state to the daemon.
   */
  public void wifiEnabledModified() { invoke(wifiEnabledModified, null, null); }

  public final static Action ccModified = newAction(0, null);

  /**
   * Fired when the country drop-down's value changes; runs doCcModified.
   */
  public void ccModified() { invoke(ccModified, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiConfiguration.class);

////////////////////////////////////////////////////////////////
// Session
////////////////////////////////////////////////////////////////

  protected void doLoadSession(BDaemonSession session, Context cx)
    throws AuthenticationException
  {
    // Every widget and both managers are created anew on each load, so references kept from an
    // earlier load no longer belong to the view.
    lex = TYPE.getModule().getLexicon();

    daemonSession = session;
    wifiSettings = new BWifiSettings();

    // Both managers are built on the same session and stay empty until loadValue is called further
    // down.
    networkManager = new BWifiNetworksManager(session);
    accessPointManager = new BWifiAccessPointManager(session);

    BGridPane paneGrid = new BGridPane(2);

    paneGrid.setRowAlign(BValign.top);
    paneGrid.setHalign(BHalign.left);
    paneGrid.setColumnAlign(BHalign.left);

    paneGrid.setRowGap(5);
    paneGrid.setColumnGap(10);
    paneGrid.setStretchColumn(1);



    // add support for whenever config changes so manager can get changed value
    if (get("networkManagerModified") != null) remove("networkManagerModified");
    // Any existing link with the same name is removed first, so repeated loads keep one link per
    // manager; a change in either manager marks the whole view modified, so doSaveValue will
    // collect it.
    linkTo("networkManagerModified", networkManager, BWifiNetworksManager.pluginModified, setModified);
    if (get("accessPointManagerModified") != null) remove("accessPointManagerModified");
    linkTo("accessPointManagerModified", accessPointManager, BWifiAccessPointManager.pluginModified, setModified);


    try
    {
      // ENABLED FIELD
      LabelUtil.addLabelWidgetPair(paneGrid, LexiconText.make(TYPE, "WifiConfiguration.state.wifiEnabled.label"),
                                   wifiEnabledField = new BBooleanFE());
      // Toggling the enable field goes through the wifiEnabledModified action, so the daemon is
      // told immediately rather than when the view is saved.
      linkTo(null, wifiEnabledField, BWbFieldEditor.pluginModified, wifiEnabledModified);

      // WIFI SWITCH FIELD
      LabelUtil.addLabelWidgetPair(paneGrid, LexiconText.make(TYPE, "WifiConfiguration.state.wifiSwitch.label"),
                                   wifiSwitchField = new BLabel(""));

      // WIFI MONITOR FIELD
      LabelUtil.addLabelWidgetPair(paneGrid, LexiconText.make(TYPE, "WifiConfiguration.state.monitorState.label"),
                                   wifiMonitorStateField = new BLabel(""));

      // COUNTRY CODE FIELD
      LabelUtil.addLabelWidgetPair(paneGrid, LexiconText.make(TYPE, "WifiConfiguration.state.countryCode.label"),
                                   ccFE = new BListDropDown()
      );

      final BBorderPane paneState = new BBorderPane(paneGrid);
      paneState.setBorder(BBorder.groove);
      paneState.setLabel(
        LabelUtil.makeLabel(
          LexiconText.make("platWifi", "WifiConfiguration.state.label"), true));
      paneState.setMargin(BInsets.make(6.0, 0, 6.0, 0.0));

      tabbedPane = new BTabbedPane();

      tabbedPane.addPane(new BLabel(BImage.make(BIcon.std("wireless.png")),
        LexiconText.make(TYPE, "WifiNetworksManager.label").getText(cx), Theme.widget().getBoldText()), networkManager);

      tabbedPane.addPane(new BLabel(BImage.make(BIcon.std("remoteMgmt.png")),
        LexiconText.make(TYPE, "WifiAccessPointManager.label").getText(cx), Theme.widget().getBoldText()), accessPointManager);

      BBorderPane paneTabbedPane = new BBorderPane(tabbedPane, BBorder.solid);
      paneTabbedPane.setMargin(BInsets.make(5.0, 5.0, 5.0, 5.0));

      // MAIN CONTENT PANE
      BEdgePane mainPane = new BEdgePane(
        paneState,
        paneTabbedPane,
        null, null, null);

      setContent(new BTitlePane(getTypeDisplayName(cx), mainPane));

      // The lock object is static, so this load cannot interleave with a save or a refresh in any
      // view of this type.
      synchronized (settingsMonitor) {
        wifiSku = WifiUtil.wifiSkuFromSession(session);

        // if no wifi, load up disabled widgets
        if (wifiSku.equals("XX")) {
          // The fields are left disabled showing FALSE and NONE, and the method returns before the
          // managers are loaded, the country link is made, read-only is applied or the timer is
          // restarted.
          stopRefreshTimer();
          wifiEnabledField.loadValue(BBoolean.FALSE);
          wifiEnabledField.setEnabled(false);
          ccFE.getList().addItem(BString.make("NONE"));
          ccFE.setEnabled(false);
          return;
        }

        WifiUtil.monitorDataFromSession(wifiSettings.getMonitorData(), session);
        wifiSwitchField.setText(wifiSettings.getMonitorData().getWifiSwitchPosition().getDisplayTag(null));
        String wifiMonState = wifiSettings.getMonitorData().getWifimonState();
        // The monitor state string becomes the suffix of a lexicon key, so each state the daemon
        // can report needs its own label entry.
        wifiMonitorStateField.setText(lex.get("WifiConfiguration.state.monitorState."+wifiMonState));
        wifiEnabledField.loadValue(BBoolean.make(wifiSettings.getMonitorData().getWifiEnabled()), cx);

        // country choices
        BString ccStr;
        String cc = WifiUtil.countryCodeFromSession(session);
        ccStr = BString.make(cc);

        // Only a non-US code gets a selectable list. An item is selected when its text starts with
        // the current code, and if several match, the last one wins. With US the drop-down holds
        // just that code and is disabled.
        if (!cc.equals("US")) {
          ArrayList<BString> countries = new ArrayList<BString>();
          WifiUtil.countryListFromSession(countries, session);
          for(int i=0;i<countries.size();++i){
            BString item = countries.get(i);
            ccFE.getList().addItem(item);
            if (item.getString().startsWith(cc)){
              ccFE.setSelectedIndex(i);
            }
          }
          ccFE.setEnabled(true);
        } else {
          ccFE.getList().addItem(ccStr);
          ccFE.setEnabled(false);
          ccFE.setSelectedItem(ccStr);
        }

        // Linked after the list is filled and a selection made; later selections run doCcModified,
        // which writes the code to the daemon.
        linkTo(null, ccFE, BListDropDown.valueModified, ccModified);

        // Adapter settings and network configuration are both read into wifiSettings before either
        // manager loads it, since each manager takes its part from that one object.
        WifiUtil.loadFromSession(wifiSettings, session);
        WifiUtil.netCfgFromSession(wifiSettings, session);
        networkManager.loadValue(wifiSettings, cx);
        accessPointManager.loadValue(wifiSettings, cx);

        // Without full host access, doSetReadonly makes the enable field and both managers
        // read-only.
        setReadonly(!session.getHostProperties().hasFullAccess());

        // Applies the loaded enable state to the managers without sending a message back to the
        // daemon.
        doWifiEnabledModified(false);
        startRefreshTimer();
      }

    } catch (RuntimeException re) {
      // Runtime exceptions pass through unchanged; checked ones are printed and wrapped in a
      // localizable parse error.
      throw re;
    } catch (Exception e) {
      e.printStackTrace();
      throw new LocalizableRuntimeException("platWifi", "WifiConfiguration.parseError", e);
    }
  }

  protected final BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // The enable flag is written first. Then each manager takes the current settings and returns
    // them with its edits applied, access point manager before network manager, and each returned
    // object replaces wifiSettings.
    synchronized (settingsMonitor) {
      // wifi enabled field
      wifiSettings.setWifiEnabled(((BBoolean)wifiEnabledField.saveValue(cx)).getBoolean());

      // access point manager
      wifiSettings = (BWifiSettings)accessPointManager.saveValue(wifiSettings, cx);

      // network manager
      wifiSettings = (BWifiSettings)networkManager.saveValue(wifiSettings, cx);

      BSupplicantNetBlockVector newblocks = wifiSettings.getSupplicantNetworkBlocks();
      SlotCursor<Property> c = newblocks.loadSlots().getProperties();
      while (c.next(BSupplicantNetBlock.class)) {
        BSupplicantNetBlock block = (BSupplicantNetBlock)c.get();
      }

      // save settings to the daemon session
      BWifiSettings copy = (BWifiSettings)wifiSettings.newCopy(true);
      // A copy made with newCopy(true) is what gets saved, while wifiSettings remains the view's
      // working object.
      WifiUtil.saveToSession(copy, getDaemonSession(), cx);
   }

    // Returns the value it was given unchanged; the result of the edit goes to the daemon, not to
    // the caller.
    return value;
  }

  public BDaemonSession getDaemonSession() {
    return daemonSession;
  }

  /**
   * Covers only the enable field and the managers; the country drop-down is enabled or disabled
   * separately during load.
   */
  protected void doSetReadonly(boolean b)
  {
    wifiEnabledField.setReadonly(b);
    accessPointManager.setReadonly(b);
    networkManager.setReadonly(b);
  }

  public void activated()
  {
    super.activated();
    // Polling runs only while the view is active: started here and stopped on deactivation.
    startRefreshTimer();
  }

  public void deactivated()
  {
    super.deactivated();
    stopRefreshTimer();
  }

  public void doWifiEnabledModified() {
    doWifiEnabledModified(true);
  }

  public void doWifiEnabledModified(boolean send) {
    // Does nothing when the view is read-only, so without full access neither the managers nor the
    // daemon are touched.
    if (!isReadonly()) {

      boolean wifiEnabled = false;

      try {
        // If the field has no value yet, wifiEnabled stays false and both managers end up
        // read-only.
        wifiEnabled = ((BBoolean)wifiEnabledField.saveValue()).getBoolean();
      } catch (Exception e) {
        // this happens on startup when value has not been made
      }

      // The managers are editable only while the field shows Wi-Fi as enabled.
      accessPointManager.setReadonly(!wifiEnabled);
      networkManager.setReadonly(!wifiEnabled);

      // send is false when called from load or refresh, so only a user change reaches the daemon;
      // doRefresh then runs even after a failed send, re-reading the actual state.
      if (send) {
        try {
          daemonSession.sendMessage(new ChangeWiFiEnabledMessage(wifiEnabled));
        } catch (Exception e) {
          // The error text is a lexicon pattern filled with the true or false value that was
          // attempted.
          String message = getLexicon().getText("WifiConfiguration.state.wifiEnabled.error", new Object[]{wifiEnabled});

          BDialog.error(
            this,
            BDialog.TITLE_ERROR,
            message,
            e);
        }
        doRefresh();
      }
    }
  }

  public void doCcModified() throws Exception
  {
    // Before a session is loaded there is nothing to write the code to.
    if (daemonSession == null) return;
    BString ccStr = (BString)ccFE.getSelectedItem();
    System.out.println("changed country code to " + ccStr.getString());
    // Only the text before the first hyphen is sent, so an item XY-Name sends XY, and an item
    // without a hyphen is sent whole.
    StringTokenizer st = new StringTokenizer(ccStr.getString(), "-");
    WifiUtil.sessionToCountryCode(st.nextToken(), daemonSession);
  }

  public void doRefresh()
  {
    // Polling does nothing until a session has been loaded.
    if (daemonSession == null) return;

    try {
      synchronized (settingsMonitor) {

        BWifiMonitorData data = wifiSettings.getMonitorData();
        WifiUtil.monitorDataFromSession(data, daemonSession);
        wifiSwitchField.setText(data.getWifiSwitchPosition().getDisplayTag(null));
        String wifiMonState = wifiSettings.getMonitorData().getWifimonState();
        wifiMonitorStateField.setText(lex.get("WifiConfiguration.state.monitorState."+wifiMonState));
        wifiEnabledField.loadValue(BBoolean.make(wifiSettings.getMonitorData().getWifiEnabled()));

        // The new state is compared with the state that last triggered a reload, which starts as
        // unknown, so the first refresh reloads unless the daemon itself reports unknown.
        newMonState = data.getWifimonState();

        // Has the monitor state changed?
        if (!newMonState.equals(oldMonState)) {

          // reload so wifi adapter settings default to known value
          WifiUtil.loadFromSession(wifiSettings, daemonSession);

          // reload networks
          if ((data.getWifiSwitchPosition().getOrdinal() == 1) && (newMonState.startsWith("sta_"))) {
            // Networks are reloaded only when the switch ordinal is 1 and the state begins with
            // sta_; the context carries a poll facet set to true.
            networkManager.refreshSettings(wifiSettings, new BasicContext(pollFacets));
          }

          // Re-applies the enable state to the managers without messaging the daemon.
          doWifiEnabledModified(false);
          oldMonState = newMonState;

        }
      }

      } catch (AuthenticationException ae) {
        // An authentication failure is handed to reauthenticate; any other exception is dropped
        // without a message.
        reauthenticate(ae);
      } catch (Exception e) { } // silent exception in case session goes down
  }

  /////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////

  private static final Object settingsMonitor = new Object();

  /**
   * Facets passed in the context of network reloads during refresh.
   */
  private BFacets pollFacets = BFacets.make("poll", true);

  private BDaemonSession daemonSession = null;

  private BWifiNetworksManager networkManager  = null;

  private BWifiAccessPointManager accessPointManager  = null;

  /**
   * Working settings shared by load, save and refresh; on save it is replaced by the objects the
   * managers return.
   */
  private BWifiSettings wifiSettings = null;

  private BLabel wifiSwitchField = null;

  private BLabel wifiMonitorStateField = null;

  private BBooleanFE wifiEnabledField = null;

  private BListDropDown ccFE;

  BTabbedPane tabbedPane;

  private Lexicon lex;

  /**
   * Monitor state that last triggered a reload.
   */
  private String oldMonState = "unknown";

  private String newMonState = "";

  private String enetCfg = "";

  ArrayList<BString> countries = new ArrayList<BString>();

  String wifiSku;
  }
