/*
 * Provides a Workbench view that edits the Wi-Fi soft access point part of a BWifiSettings value:
 * adapter address, SSID and WPA options, MAC whitelist, radio channel, and the DHCP server subnet
 * served on that adapter. doLoadValue builds three bordered panes of field editors, links their
 * change events to setModified or to two actions, and then fills them through refreshSettings.
 * doSaveValue copies the editors back into the settings and checks them as it goes, aborting
 * through saveError at the first bad value. Channel, hardware mode and HT capability have no
 * editor in the panes. They are cached in fields, set by refreshSettings and the channel dialog,
 * and written back on save.
 */
package com.tridium.platwifi.ui;

import com.tridium.nre.util.IPAddressUtil;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.tcpip.dhcpd.BDhcpdAdapterSettings;
import com.tridium.platform.tcpip.dhcpd.BDhcpdHostSettings;
import com.tridium.platform.tcpip.dhcpd.DhcpdUtil;
import com.tridium.platform.ui.tcpip.BIpHostFE;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platwifi.BHapdHwModeEnum;
import com.tridium.platwifi.BHapdWpaConfigEnum;
import com.tridium.platwifi.BHtCapabilityEnum;
import com.tridium.platwifi.BWifiFreqBandEnum;
import com.tridium.platwifi.BWifiMacAddressVector;
import com.tridium.platwifi.BWifiPlatformService;
import com.tridium.platwifi.BWifiSettings;
import com.tridium.platwifi.security.BHapdKeyManagementEnum;
import com.tridium.platwifi.security.BWifiSupportedEncryptionEnum;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.fieldeditors.BIntegerFE;
import com.tridium.workbench.fieldeditors.BPasswordFE;
import com.tridium.workbench.fieldeditors.BRelTimeFE;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.gx.BInsets;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbComponentView;

/**
 * View bound to a BWifiSettings value. It holds either a daemon session or a platform service,
 * depending on which constructor built it, and exposes both through getters so the dialogs it
 * opens can reach the device.
 */
public class BWifiAccessPointManager
  extends BWbComponentView
{
  /**
   * Fired through a link when the whitelist checkbox is clicked; the framework dispatches it to
   * doWhitelistEnabled.
   */
  public static final Action whitelistEnabled = newAction(0, null);
  public void whitelistEnabled() { invoke(whitelistEnabled, null, null); }

  /**
   * Fired through links when the adapter IP or netmask editor performs its action; dispatched to
   * doAdapterAddressChanged, which re-derives the DHCP subnet fields.
   */
  public static final Action adapterAddressChanged = newAction(0, null);
  public void adapterAddressChanged() { invoke(adapterAddressChanged, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiAccessPointManager.class);
  
////////////////////////////////////////////////////////////////
// Plugin
////////////////////////////////////////////////////////////////  


  public BWifiAccessPointManager(BDaemonSession wifiDaemonSession) 
  {
    // Built from a daemon session, so no platform service is kept; the two sources are mutually
    // exclusive per instance.
    this.wifiDaemonSession = wifiDaemonSession;
    wifiPlatformService = null;
  }

  public BWifiAccessPointManager(BWifiPlatformService wifiPlatformService)
  {
     // Built from a platform service, so the daemon session is left null.
     this.wifiPlatformService = wifiPlatformService;
         

    wifiDaemonSession = null;

  }

  ////////////////////////////////////////////////////////////////
  // View override
  ////////////////////////////////////////////////////////////////  

  @Override
  public final void doLoadValue(BObject value, Context contextIn)
  {
    // Turns off automatic component event registration for this view; the widgets change only when
    // refreshSettings runs.
    this.autoRegisterForComponentEvents = false;

    generalPane = new BGridPane(2);
    generalPane.setRowAlign(BValign.top);
    generalPane.setHalign(BHalign.left);
    generalPane.setColumnAlign(BHalign.left);
    generalPane.setRowGap(5);
    generalPane.setColumnGap(10);
    generalPane.setStretchColumn(1);

    LabelUtil.addLabelWidgetPair(generalPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.generalSettings.sapAdapterName.label"),
        sapAdapterLabel = new BLabel(""));

    LabelUtil.addLabelWidgetPair(generalPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.generalSettings.sapAdapterIp.label"),
        sapAdapterIpFE = new BIpHostFE());

    LabelUtil.addLabelWidgetPair(generalPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.generalSettings.sapAdapterNetmask.label"),
        sapAdapterNetmaskFE = new BIpHostFE());

    // Typing in either adapter address editor marks the view modified, so Save becomes meaningful.
    linkTo("sapiplk0", sapAdapterIpFE, BIpHostFE.pluginModified, setModified);
    linkTo("sapiplk1", sapAdapterNetmaskFE, BIpHostFE.pluginModified, setModified);

    // A completed edit of the address or mask also recomputes the DHCP subnet, netmask, range
    // start and range size.
    linkTo("sapiplk2", sapAdapterIpFE, BIpHostFE.actionPerformed, adapterAddressChanged);
    linkTo("sapiplk3", sapAdapterNetmaskFE, BIpHostFE.actionPerformed, adapterAddressChanged);


    BBorderPane settingsBorder = new BBorderPane(generalPane);
    settingsBorder.setBorder(BBorder.solid);
    settingsBorder.setLabel(
        LabelUtil.makeLabel(
            LexiconText.make("platWifi", "WifiAccessPointManager.generalSettings.label"),
            true));
    // Bottom margin of 6 separates this box from the next one in the single-column stack built
    // below.
    settingsBorder.setMargin(BInsets.make(0, 0, 6, 0));

    sapConfigPane = new BGridPane(2);
    sapConfigPane.setRowAlign(BValign.top);
    sapConfigPane.setHalign(BHalign.left);
    sapConfigPane.setColumnAlign(BHalign.left);
    sapConfigPane.setRowGap(5);
    sapConfigPane.setColumnGap(10);
    sapConfigPane.setStretchColumn(1);
    sapConfigPane.setColorRows(false);
 
    // SSID text field sized for 32 columns.
    sapSsidField = new BTextField("", 32);
    broadcastSsidCheckBox =
      new BCheckBox(
          LexiconText.make(
              TYPE,
              "WifiAccessPointManager.sapSettings.broadcastSsid.label").getText(null),
          false);

    BFlowPane ssidEditor = new BFlowPane();
    ssidEditor.add("ssid", sapSsidField);
    ssidEditor.add("bcast", broadcastSsidCheckBox);

    LabelUtil.addLabelWidgetPair(sapConfigPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.sapSettings.ssid.label"),
        ssidEditor);
    LabelUtil.addLabelWidgetPair(sapConfigPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.sapSettings.psk.label"),
            sapPasswordField = new BPasswordFE());
    LabelUtil.addLabelWidgetPair(sapConfigPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.sapSettings.wpa.label"),
            sapWpaField = new BFrozenEnumFE());
    LabelUtil.addLabelWidgetPair(sapConfigPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.sapSettings.keymgmt.label"),
            sapWpaKeyMgmtField = new BFrozenEnumFE());
    LabelUtil.addLabelWidgetPair(sapConfigPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.sapSettings.pairwise.label"),
            sapWpaPairwiseField = new BFrozenEnumFE());
    LabelUtil.addLabelWidgetPair(sapConfigPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.sapSettings.sapTo.label"),
            sapTimeoutField = new BIntegerFE());

    // The whitelist row pairs an enable checkbox with a button that opens the whitelist editor
    // dialog.
    BButtonPane whiteListButtons = new BButtonPane();
    whiteListButtons.setColumnCount(2);
    whiteListButtons.setUniformColumnWidth(false);
    whiteListButtons.setBandBrush(Theme.scrollPane().getControlBackground());
    whiteListButtons.add("config", new BButton(configWhiteListCommand = new ConfigWhiteListCommand(), true, true));

    BFlowPane whiteListFlowPane = new BFlowPane();
    String wlCheckBoxText = LexiconText.make(
          TYPE,
          "WifiAccessPointManager.sapSettings.whitelistCheckBox.label").getText(null);
    useWhitelistCheckBox = new BCheckBox(wlCheckBoxText, false);
    whiteListFlowPane.add("checkbox", useWhitelistCheckBox);
    whiteListFlowPane.add("button", whiteListButtons);

    LabelUtil.addLabelWidgetPair(sapConfigPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.sapSettings.whitelist.label"),
        whiteListFlowPane);

    // The channel row shows a configure button next to a label holding the current radio
    // configuration summary, refreshed on load and after save.
    BButtonPane configChannelButtons = new BButtonPane();
    configChannelButtons.setColumnCount(2);
    configChannelButtons.setUniformColumnWidth(false);
    configChannelButtons.setBandBrush(Theme.scrollPane().getControlBackground());
    configChannelButtons.add("config", new BButton(configChannelsCommand = new ConfigChannelsCommand(), true, true));

    BFlowPane configChannelFlowPane = new BFlowPane();
 
    radioCfgTextInfo = new BLabel("");
    configChannelFlowPane.add("button", configChannelButtons);
    configChannelFlowPane.add("cc", radioCfgTextInfo );

    LabelUtil.addLabelWidgetPair(sapConfigPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.sapSettings.configChannels.label"),
        configChannelFlowPane);


    // Must be assigned before refreshSettings below, because refreshSettings reads channel, mode
    // and capability from this field rather than from its argument.
    settings = (BWifiSettings)value;

    hapdbuttons = new BButtonPane();
    // Show Clients plus the standard workbench buttons; doSetReadonly later looks up the child
    // named save in this pane.
    hapdbuttons.add(new ShowClientsCommand());
    hapdbuttons.addWorkbenchButtons(this);

    linkTo("saplk1", sapSsidField, BTextField.textModified, setModified);
    linkTo("saplk2", broadcastSsidCheckBox, BCheckBox.actionPerformed, setModified);
    linkTo("saplk3", sapPasswordField, BPasswordFE.pluginModified, setModified);
    linkTo("saplk6", sapWpaField, BFrozenEnumFE.pluginModified, setModified);
    linkTo("saplk7", sapWpaKeyMgmtField, BFrozenEnumFE.pluginModified, setModified);
    linkTo("saplk8", sapWpaPairwiseField, BFrozenEnumFE.pluginModified, setModified);
    linkTo("saplk9", sapTimeoutField, BIntegerFE.pluginModified, setModified);

    linkTo("saplk10", useWhitelistCheckBox, BCheckBox.actionPerformed, setModified);
    // The same click both marks the view modified and fires whitelistEnabled, so checking the box
    // opens the whitelist editor at once.
    linkTo("saplk11", useWhitelistCheckBox, BCheckBox.actionPerformed, whitelistEnabled);

    BBorderPane apBorder = new BBorderPane(sapConfigPane);
    apBorder.setBorder(BBorder.solid);
    apBorder.setLabel(
        LabelUtil.makeLabel(
            LexiconText.make("platWifi", "WifiAccessPointManager.sapSettings.label"),
            true));
    apBorder.setMargin(BInsets.make(0, 0, 6, 0));

    sapDhcpdPane = new BGridPane(2);
    sapDhcpdPane.setRowAlign(BValign.top);
    sapDhcpdPane.setHalign(BHalign.left);
    sapDhcpdPane.setColumnAlign(BHalign.left);
    sapDhcpdPane.setRowGap(5);
    sapDhcpdPane.setColumnGap(10);
    sapDhcpdPane.setStretchColumn(1);
    sapDhcpdPane.setColorRows(false);

    LabelUtil.addLabelWidgetPair(sapDhcpdPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.dhcpdSettings.defaultLeaseTime.label"),
            sapDhcpdLeaseTimeField = new BRelTimeFE());
    LabelUtil.addLabelWidgetPair(sapDhcpdPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.dhcpdSettings.maxLeaseTime.label"),
            sapDhcpdMaxLeaseTimeField = new BRelTimeFE());
    LabelUtil.addLabelWidgetPair(sapDhcpdPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.dhcpdSettings.subnet.label"),
            sapDhcpdSubnetField = new BIpHostFE());
    LabelUtil.addLabelWidgetPair(sapDhcpdPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.dhcpdSettings.netmask.label"),
            sapDhcpdNetmaskField = new BIpHostFE());
    LabelUtil.addLabelWidgetPair(sapDhcpdPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.dhcpdSettings.rangestart.label"),
            sapDhcpdRangeStartField = new BIpHostFE());
  
    LabelUtil.addLabelWidgetPair(sapDhcpdPane,
        LexiconText.make(
            TYPE,
            "WifiAccessPointManager.dhcpdSettings.rangesize.label"),
            sapDhcpdRangeSize = new BIntegerFE());

    // Subnet and netmask are never typed by the user; doAdapterAddressChanged fills them from the
    // adapter IP and mask.
    sapDhcpdSubnetField.setReadonly(true);
    sapDhcpdNetmaskField.setReadonly(true);

    linkTo("dhcpdlk0", sapDhcpdLeaseTimeField, BRelTimeFE.pluginModified, setModified);
    linkTo("dhcpdlk1", sapDhcpdMaxLeaseTimeField, BRelTimeFE.pluginModified, setModified);
    linkTo("dhcpdlk2", sapDhcpdSubnetField, BIpHostFE.pluginModified, setModified);
    linkTo("dhcpdlk3", sapDhcpdNetmaskField, BIpHostFE.pluginModified, setModified);
    linkTo("dhcpdlk4", sapDhcpdRangeStartField, BIpHostFE.pluginModified, setModified);
    linkTo("dhcpdlk5", sapDhcpdRangeSize, BIntegerFE.pluginModified, setModified);

    BBorderPane dhcpBorder = new BBorderPane(sapDhcpdPane);
    dhcpBorder.setBorder(BBorder.solid);
    dhcpBorder.setLabel(
        LabelUtil.makeLabel(
            LexiconText.make("platWifi", "WifiAccessPointManager.dhcpdSettings.label"),
            true));
    dhcpBorder.setMargin(BInsets.make(0, 0, 6, 0));

    // Stacks the boxes in one stretched column in this order: general, DHCP, access point, then
    // the button row.
    BGridPane assembledPanes = new BGridPane();
    assembledPanes.setColumnCount(1);
    assembledPanes.setUniformColumnWidth(true);
    assembledPanes.setStretchColumn(0);
    assembledPanes.setColumnAlign(BHalign.fill);
    assembledPanes.add("settingsBorder", settingsBorder);
    assembledPanes.add("dhcpBorder", dhcpBorder);
    assembledPanes.add("apBorder", apBorder);
    assembledPanes.add("buttons", hapdbuttons);

    setContent(new BScrollPane(new BBorderPane(assembledPanes)));

    // Fills every widget from the loaded value; a context without poll facets forces a full load.
    refreshSettings((BWifiSettings)value, contextIn );

  }

  /** A read-only view saves nothing to the controller: its Save is disabled. */
  @Override
  protected void doSetReadonly(boolean readonly)
  {
    // Before doLoadValue has built the button pane there is nothing to disable, so the call does
    // nothing.
    if (hapdbuttons != null) ((BButton)hapdbuttons.get("save")).setEnabled(!readonly);
  }

  /**
   * Sets both read-only and enabled on the four user-editable DHCP editors; subnet and netmask are
   * already read-only. It is called only with true, when the settings hold no DHCP subnet for the
   * access point.
   */
  private void setReadOnlyDhcpdPane(boolean readOnlyIn)
  {
    boolean enabled = !readOnlyIn;

    if(sapDhcpdLeaseTimeField != null)
    {
      sapDhcpdLeaseTimeField.setReadonly(readOnlyIn);
      sapDhcpdLeaseTimeField.setEnabled(enabled);
    }

    if(sapDhcpdLeaseTimeField != null)
    {
      sapDhcpdMaxLeaseTimeField.setReadonly(readOnlyIn);
      sapDhcpdMaxLeaseTimeField.setEnabled(enabled);
    }
 
    if(sapDhcpdLeaseTimeField != null)
    {
      sapDhcpdRangeStartField.setReadonly(readOnlyIn);
      sapDhcpdRangeStartField.setEnabled(enabled);
    }
    
    if(sapDhcpdLeaseTimeField != null)
    {
      sapDhcpdRangeSize.setReadonly(readOnlyIn);
      sapDhcpdRangeSize.setEnabled(enabled);
    }
  }


  /**
   * Copies settings into the widgets without changing whether the view counts as modified. Each
   * null check returns early when doLoadValue has not yet built the widgets.
   */
  public final void refreshSettings(BWifiSettings wifiSettings, Context contextIn)
  {
    if(wifiSettings == null)
    {
      return;
    }

    if(sapAdapterLabel == null)
    {
      return;
    }

    if(sapSsidField == null)
    {
      return;
    }


    if(sapPasswordField == null)
    {
      return;
    }

    if(sapWpaField == null)
    {
      return;
    }
    
    if(sapWpaKeyMgmtField == null)
    {
      return;
    }
    
    if(sapWpaPairwiseField == null)
    {
      return;
    }

    // Locks the modified state so the loadValue and setText calls below, which fire the modified
    // links, do not mark the view dirty.
    lockModifiedState();

    boolean alreadyModified = isModified();

    // With a null context a fresh BasicContext is used; its facets differ from pollFacets, so the
    // widgets are reloaded.
    Context cx = contextIn == null ? new BasicContext() : contextIn;

    BDhcpdHostSettings dhcpdHostSettings = wifiSettings.getDhcpdHostSettings();
    
    // The access point subnet is looked up under the key tiw_sap0; a null result means there is no
    // DHCP server configuration for it.
    BDhcpdAdapterSettings dhcpdSettings = (BDhcpdAdapterSettings)dhcpdHostSettings.getDhcpdSubnets().get("tiw_sap0");

    // A context carrying the poll facets skips the reload, so periodic polling does not overwrite
    // edits the user has not saved.
    if (!cx.getFacets().equals(pollFacets))
    {                  
      // The cached channel values come from the settings field, not from wifiSettings; the two are
      // the same object after doLoadValue and after doSaveValue.
      sapChannel = settings.getSapChannel();
      mode = settings.getSapHwMode();
      cap = settings.getSapHtCapab();

      sapAdapterLabel.setText(wifiSettings.getSapAdapterName());

      sapAdapterIpFE.loadValue(BString.make(wifiSettings.getSapAdapterIp()));

      sapAdapterNetmaskFE.loadValue(BString.make(wifiSettings.getSapAdapterNetmask()));

      radioCfgTextInfo.setText(wifiSettings.getRadioConfigString());

      sapSsidField.setText(wifiSettings.getSapSsid());

      // The checkbox means broadcast the SSID, the opposite of the stored ignore flag: 0 checks
      // the box and any other value unchecks it.
      broadcastSsidCheckBox.setSelected( wifiSettings.getIgnoreBroadcastSsid()==0 );

      sapPasswordField.loadValue(BPassword.make(wifiSettings.getSapWpaPassphrase()));

      sapWpaField.loadValue(BHapdWpaConfigEnum.make(wifiSettings.getSapWpa()));

      sapWpaKeyMgmtField.loadValue(BHapdKeyManagementEnum.make(wifiSettings.getSapWpaKeyMgmt()));

      sapWpaPairwiseField.loadValue(BWifiSupportedEncryptionEnum.toEncryptionMethodEnum(wifiSettings.getSapWpaPairwise()));

      sapTimeoutField.loadValue(BInteger.make(wifiSettings.getSapTimeout()));

      if(dhcpdSettings != null)
      {    
        // Each lease time editor is loaded with the facets of its own slot, so it shows that
        // slot's limits and units.
        Context feContext = new BasicContext(cx, BDhcpdAdapterSettings.defaultLeaseTime.getFacets());
        sapDhcpdLeaseTimeField.loadValue(dhcpdSettings.getDefaultLeaseTime(), feContext);
        feContext = new BasicContext(cx, BDhcpdAdapterSettings.maxLeaseTime.getFacets());
        sapDhcpdMaxLeaseTimeField.loadValue(dhcpdSettings.getMaxLeaseTime(),feContext);
        sapDhcpdSubnetField.loadValue(BString.make(dhcpdSettings.getSubnet()));
        sapDhcpdNetmaskField.loadValue(BString.make(dhcpdSettings.getSubnetMask()));
        sapDhcpdRangeStartField.loadValue(BString.make(dhcpdSettings.getStartClientAddress()));

        // load the range size with explicit min/max facets
        BasicContext rangeContext = new BasicContext(cx, rangeFacet);
        sapDhcpdRangeSize.loadValue(BInteger.make(dhcpdSettings.getRange()), rangeContext);
      }
      else
      {
        setReadOnlyDhcpdPane(true);
      }

      useWhitelistCheckBox.setSelected(wifiSettings.getUseWhitelist()); 
    }
    
    unlockModifiedState();
    
    // Clears the modified flag only if it was clear before the refresh, so a reload never discards
    // pending user edits.
    if (! alreadyModified)
    {
      clearModified();
    }
  }

  /**
   * Writes the editors back into value and returns it. An unmodified view returns value untouched,
   * and a null value returns null. Any failed check ends the save through saveError; setters that
   * already ran on value before that check keep their effect.
   */
  @Override  
  protected final BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    if (!isModified())
    {
      return value;
    }


    if (value == null)
    {
      return null;
    }

    // Every field editor saveValue call below receives a context carrying savehostapd=true.
    BFacets saveFacets = BFacets.make("savehostapd", BBoolean.TRUE);
    cx = new BasicContext(cx, saveFacets);
    BWifiSettings settings = (BWifiSettings)value;

    BDhcpdHostSettings dhcpdHostSettings = settings.getDhcpdHostSettings();
    BDhcpdAdapterSettings dhcpdSettings = (BDhcpdAdapterSettings)dhcpdHostSettings.getDhcpdSubnets().get("tiw_sap0");

    // The channel picks the band: below 15 means 2.4 GHz, otherwise 5 GHz. For example, channel 6
    // gives band24 and channel 36 gives band50.
    settings.setSapChannel(sapChannel);
    if(sapChannel < 15)
    {
      settings.setSapFreqBand(BWifiFreqBandEnum.band24);
    }
    else
    {
      settings.setSapFreqBand(BWifiFreqBandEnum.band50);
    }
    settings.setSapHwMode(mode);
    settings.setSapHtCapab(cap);

    // extensive validation of all the stuff we just entered into the gui

    // test -->  if unique subnet on all adapters
    BString sapAddress = (BString)sapAdapterIpFE.saveValue(cx);
    BString sapMask = (BString)sapAdapterNetmaskFE.saveValue(cx);
    String sapAddressStr = sapAddress.getString().trim();
    String sapMaskStr = sapMask.getString().trim();
    String sapSubnetStr = IPAddressUtil.getIPv4NetworkPrefix(sapAddressStr, sapMaskStr);

    // test --> if  not empty
    if(sapAddressStr.length() == 0)
    {
      saveError(settings.getSapAdapterName(),"SapIpAdapterEditor.nullIpAddress");
    }
  
    // test --> if  not empty
    if(sapSubnetStr.length() == 0)
    {
      saveError(settings.getSapAdapterName(),"SapIpAdapterEditor.nullSubnetMask");
    }
  
    // test --> if  valid IPv4 address
    if(!IPAddressUtil.isIpv4Address(sapAddressStr))
    {
      saveError(settings.getSapAdapterName(),"SapIpAdapterEditor.invalidIPv4Address");
    }
  
    // test --> if  valid IPv4 subnet mask
    if(!IPAddressUtil.isIpv4SubnetMask(sapMaskStr))
    {
      saveError(settings.getSapAdapterName(),"SapIpAdapterEditor.invalidSubnetMaskValue");
    }
    

    // test --> if sap subnet prefix is unique amongst en0 and en1
    if(IPAddressUtil.isIpv4Address(settings.getEn0AdapterIp()) 
    && IPAddressUtil.isIpv4SubnetMask(settings.getEn0AdapterNetmask()))  
    {
      String en0net = 
          IPAddressUtil.getIPv4NetworkPrefix(settings.getEn0AdapterIp(), settings.getEn0AdapterNetmask());
      if(IPAddressUtil.compare(sapSubnetStr,en0net) == 0) 
      {
        saveError(settings.getSapAdapterName(),"SapIpAdaptereditor.duplicateSubnet");
      }
    }

    // The same uniqueness check against en1.
    if(IPAddressUtil.isIpv4Address(settings.getEn1AdapterIp()) 
    && IPAddressUtil.isIpv4SubnetMask(settings.getEn1AdapterNetmask()))
    {
      String en1net = 
          IPAddressUtil.getIPv4NetworkPrefix(settings.getEn1AdapterIp(),settings.getEn1AdapterNetmask());
      if(IPAddressUtil.compare(sapSubnetStr,en1net) == 0) 
      {
        saveError(settings.getSapAdapterName(),"SapIpAdaptereditor.duplicateSubnet");
      }
    }

    settings.setSapAdapterIp(sapAddressStr);
    settings.setSapAdapterNetmask(sapMaskStr);

    // test -->  if 8 <= password length <= 64
    BPassword pw = (BPassword)sapPasswordField.saveValue();
    String pws = AccessController.doPrivileged((PrivilegedAction<String>)pw::getValue);
    if(pws.length() < 8 || pws.length() > 64)
    {
      saveError(settings.getSapAdapterName(),"SapWpaPasswordField.invalidPassword");
    }
    settings.setSapWpaPassphrase(pws );


    // test -->  if not empty
    String ssid = sapSsidField.getText();  
    // An empty SSID is rejected; the text is stored untrimmed.
    if(ssid.length() < 1)
    {
      saveError(settings.getSapAdapterName(),"SapSSIDField.invalidSSID");
    }

    settings.setSapSsid(sapSsidField.getText());

    // Inverse of the load mapping: a checked broadcast box stores 0, an unchecked one stores 1.
    settings.setIgnoreBroadcastSsid(broadcastSsidCheckBox.getSelected() ? 0 : 1);

    // WPA mode is stored as the enum ordinal, key management as the enum tag, and pairwise ciphers
    // as the string built by getEncryptionString.
    settings.setSapWpa(((BHapdWpaConfigEnum) sapWpaField.saveValue(cx)).getOrdinal());

    settings.setSapWpaKeyMgmt(((BHapdKeyManagementEnum) sapWpaKeyMgmtField.saveValue(cx)).getTag());

    settings.setSapWpaPairwise(BWifiSupportedEncryptionEnum.getEncryptionString((BWifiSupportedEncryptionEnum) sapWpaPairwiseField.saveValue()));

    int timeout = ((BInteger)sapTimeoutField.saveValue(cx)).getInt();
    // A negative timeout is rejected; zero is accepted.
    if(timeout < 0)
    {
      saveError(settings.getSapAdapterName(),"SapTimeoutField.badValue");
    }

    settings.setSapTimeout(timeout);

    settings.setUseWhitelist(useWhitelistCheckBox.getSelected());

    /////////////////////////// get from dhcpd

    if (dhcpdSettings != null)
    {
    dhcpdSettings.setDefaultLeaseTime((BRelTime)sapDhcpdLeaseTimeField.saveValue(cx));
    dhcpdSettings.setMaxLeaseTime((BRelTime)sapDhcpdMaxLeaseTimeField.saveValue(cx));
    dhcpdSettings.setSubnet(sapDhcpdSubnetField.saveValue().toString(cx));

    // test --> if IP mask is same as sap mask
    String dhcpdMask = sapDhcpdNetmaskField.saveValue().toString(cx);
    // The DHCP netmask must be a valid mask and exactly equal to the adapter mask;
    // doAdapterAddressChanged copies the adapter mask into it.
    if(IPAddressUtil.isIpv4SubnetMask(dhcpdMask) && dhcpdMask.equals(sapMaskStr)) 
    {
      dhcpdSettings.setSubnetMask(sapDhcpdNetmaskField.saveValue().toString(cx));
    }
    else
    {
      saveError(settings.getSapAdapterName(),"SapDhcpdNetmask.invalidMask");
    }
    
    // test --> if we have a good range (1..16)

    String startDhcpStr = sapDhcpdRangeStartField.saveValue().toString(cx);
    dhcpdSettings.setStartClientAddress(startDhcpStr);

    BInteger range = (BInteger)sapDhcpdRangeSize.saveValue();
    int r = range.getInt();
    // The range size must be between 1 and 16, the bounds also given to its editor through
    // rangeFacet.
    if(r > 16)
    {
      saveError(settings.getSapAdapterName(),"SapDhcpdRange.rangeTooBig");
      r = 16;
    }

    if(r < 1)
    {
      saveError(settings.getSapAdapterName(),"SapDhcpdRange.rangeLessThanOne");
      r = 1;
    }

    // make sure the end address is in bounds
    byte[] ipBytes = IPAddressUtil.numericStringToByteArray(startDhcpStr);
    int  lastOctet = ipBytes[3] & 0xff;
    int  endLastOctet = lastOctet + r - 1;
    if(endLastOctet > 254)
    {
      saveError(settings.getSapAdapterName(),"SapDhcpdRange.endAddrToBig");
      endLastOctet = 254;
    }

    dhcpdSettings.setRange(r);

    // test --> if the end of the DHCP range is in the IP subnet
    String endDhcpStr = DhcpdUtil.getEndIpAddress(range.getInt(), startDhcpStr);

    // Both the first and last DHCP addresses, masked with the DHCP mask, must fall in the
    // adapter's network.
    String dhcpStartAddrPrefix = IPAddressUtil.getIPv4NetworkPrefix(startDhcpStr,dhcpdMask );

    String dhcpEndAddrPrefix = IPAddressUtil.getIPv4NetworkPrefix(endDhcpStr,dhcpdMask );

    if ( IPAddressUtil.compare(dhcpStartAddrPrefix, sapSubnetStr)  !=0 || IPAddressUtil.compare(dhcpEndAddrPrefix, sapSubnetStr) != 0)
    {
      saveError(settings.getSapAdapterName(),"SapDhcpdRange.notInSubnet");
    }

    // test --> did the adapterIp fall inside the DHCP range
    if (IPAddressUtil.compare(sapAddressStr, startDhcpStr)  != -1 
    && IPAddressUtil.compare(sapAddressStr, endDhcpStr)  != 1)
    {
      saveError(settings.getSapAdapterName(),"SapDhcpdRange.adapterInClientRange");
    }
    }
    // end of extensive validation

    radioCfgTextInfo.setText(settings.getRadioConfigString());

    // Reloads the widgets from the values just written; the null context guarantees a full reload
    // rather than a poll skip.
    refreshSettings( settings, null);

    return value;
    
  }

  /**
   * Shows an error dialog titled from the lexicon, with a message of the form "adapterName: text",
   * then always throws. The exception is marked silent because the dialog has already reported the
   * problem, and throwing stops doSaveValue at the first failed check.
   */
  protected void saveError(String interfaceId, String messageTag)  throws javax.baja.workbench.CannotSaveException
  {
    BDialog.error(this, getLexicon().getText("SapIpAdapterEditor.invalidDataTitle"), interfaceId + ": " + getLexicon().getText(messageTag));

    CannotSaveException cse = new CannotSaveException();
    cse.setSilent(true);
    throw cse;
  }

  /**
   * This saves the changes made to this view.
   *
   * @param section The section of the wifi settings that should be saved:
   *                0 = host settings panel,
   *                1 = sap settings,
   *                2 = dhcpd settings,
   *                3 = white list only,
   *                any other value = all data.
   **/
  private void saveParent(int section) throws Exception
  {
    // Maps the section number to a savetype facet value: hostip, hostapd, dhcpd, whitelist, or all
    // for any other number.
    Context saveContext = null;
    BFacets saveFacets;

    if (section == 0)
    {
  
      saveFacets = BFacets.make("savetype", "hostip");
    }
    else if (section == 1)
    {
      saveFacets = BFacets.make("savetype", "hostapd");
    }
    else if (section == 2)
    {
      saveFacets = BFacets.make("savetype", "dhcpd");
    }
    else if (section == 3)
    {
      saveFacets = BFacets.make("savetype", "whitelist");
    }
    else
    {
      saveFacets = BFacets.make("savetype", "all");
    }
    saveContext = new BasicContext((Context)(null), saveFacets);
    

    // Traverse up the tree
    BComplex o = this;
    // Starts from this view's parent, so this view itself is never chosen. The nearest
    // BWbComponentView ancestor saves, and reaching the root without one throws
    // CannotSaveException.
    while (true)
    {
      o = o.getParent();

      if (o == null)
      {
        throw new CannotSaveException ("Can not find eligible parent (BWbComponentView)");
      }
      
      if (o instanceof BWbComponentView )
      {
        break;
      }
    }
   
    
    BWbComponentView plugin = (BWbComponentView) o;
    plugin.saveValue(saveContext);

  }

  /**
   * Opens the whitelist editor only when the box has just been checked; unchecking does nothing
   * here. Exceptions from the dialog are swallowed so the action handler itself never throws.
   */
  public final void doWhitelistEnabled()
  {
    boolean useWhitelist = false;
    useWhitelist = useWhitelistCheckBox.getSelected();
    if (useWhitelist)
    {
       try
       {
         configWhiteListCommand.doInvoke();
       }
       catch(Exception e) { }
    }
  }

  /**
   * Recomputes the read-only DHCP subnet and netmask from the adapter IP and mask, then moves the
   * range start into that network. If any editor cannot yield a value, for example text that does
   * not parse, it returns and changes nothing.
   */
  public final void doAdapterAddressChanged()
  {
    BString badapterIp;
    BString badapterMask;
    BString startIp;
    int size;
    
    try
    {
      badapterIp = (BString)sapAdapterIpFE.saveValue();
      badapterMask = (BString)sapAdapterNetmaskFE.saveValue();
      startIp = (BString)sapDhcpdRangeStartField.saveValue();
      size = ((BInteger)sapDhcpdRangeSize.saveValue()).getInt();
    }
    catch (Exception e)
    {
      return;
    }

    String net = IPAddressUtil.getIPv4NetworkPrefix(badapterIp.toString(), badapterMask.toString());
    sapDhcpdSubnetField.loadValue(BString.make(net));
    sapDhcpdNetmaskField.loadValue(badapterMask);
    // Flags the subnet editor as modified so the change is picked up by the next save.
    sapDhcpdSubnetField.setModified();

    // find the start of range address within the current subnet of the adapter
    byte[] startaddr = IPAddressUtil.numericStringToByteArray(startIp.toString());
    byte[] mask = IPAddressUtil.numericStringToByteArray(badapterMask.toString());
    byte[] netbytes = IPAddressUtil.numericStringToByteArray(net);
    
    StringBuilder startAsString = new StringBuilder();
    for (int i = 0; i < 4; ++i)
    {
      int quartet = (startaddr[i] & ~mask[i]) | netbytes[i];
      // Masking to 0xff undoes the sign extension of Java bytes, so octets above 127 print as
      // 128..255 rather than negatives.
      quartet = quartet & 0xff;
      startAsString.append(quartet);
      if (i != 3)
      {
        startAsString.append('.');
      }
    }
    
    sapDhcpdRangeStartField.loadValue(BString.make(startAsString.toString()));
    
    // range size can be made a bit smaller if it's not going to fit
    if ((netbytes[3] & 0xff) + size > 254)
    {
      size = 254 - (netbytes[3] & 0xff);
    }
    sapDhcpdRangeSize.loadValue(BInteger.make(size));
  }
  
  /**
   * Button command that opens the client list dialog centered on this view; failures are printed
   * and never propagate.
   */
  private class ShowClientsCommand extends Command
  {
    public ShowClientsCommand()
    {
      super(BWifiAccessPointManager.this, 
          BWifiAccessPointManager.this.getLexicon().get("showClientsDialog.description", "Show Clients"));
    }


    public CommandArtifact doInvoke() throws Exception
    {
      try
      {
        String title = BWifiAccessPointManager.this.getLexicon().get("clientListDialog.title", "Client List");
        BWifiClientListEditorDialog dialog = 
            new BWifiClientListEditorDialog(BWifiAccessPointManager.this, title);
        dialog.setBoundsCenteredOnOwner();
        dialog.open();
      }    
      catch (Exception e)
      {
        e.printStackTrace();
      }

      return null;
    }
  }

  /**
   * Opens the radio channel dialog on the shared settings object, then re-reads channel, mode and
   * capability from it into the cached fields that doSaveValue writes back. The re-read runs even
   * if opening the dialog threw.
   */
  private class ConfigChannelsCommand extends Command
  {
    public ConfigChannelsCommand()
    {
      super(BWifiAccessPointManager.this, BWifiAccessPointManager.this.getLexicon().get("configChannelsCommand.description", "Config Channel"));
    }


    public CommandArtifact doInvoke() throws Exception
    {
      try
      {
        String title = 
            BWifiAccessPointManager.this.getLexicon().get("radioConfig.dialog.title", "Config Radio");

        BWifiChannelListVectorEditorDialog dialog = 
            new BWifiChannelListVectorEditorDialog(BWifiAccessPointManager.this,
                                                  title,
                                                  BWifiAccessPointManager.this.settings);
        dialog.setBoundsCenteredOnOwner();
        dialog.open();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      BWifiAccessPointManager.this.sapChannel = BWifiAccessPointManager.this.settings.getSapChannel();
      BWifiAccessPointManager.this.mode = BWifiAccessPointManager.this.settings.getSapHwMode();
      BWifiAccessPointManager.this.cap = BWifiAccessPointManager.this.settings.getSapHtCapab();
      return null;
    }
  }

  /**
   * Opens the whitelist editor on a new empty vector; when the result comes back empty, the
   * whitelist checkbox is cleared.
   */
  private class ConfigWhiteListCommand extends Command
  {
    public ConfigWhiteListCommand()
    {
      super(BWifiAccessPointManager.this, BWifiAccessPointManager.this.getLexicon().get("whiteListDialog.description", "White List"));
    }

    public BWifiMacAddressVector promptEdit() throws Exception
    {
      BWifiMacAddressVector whiteList = new BWifiMacAddressVector();
      String title = 
          BWifiAccessPointManager.this.getLexicon().get("whiteListDialog.title", "Edit White List");

      BWifiWhiteListEditorDialog dialog = 
          new BWifiWhiteListEditorDialog(BWifiAccessPointManager.this, title, whiteList);
      
      dialog.setBoundsCenteredOnOwner();
      dialog.open();
      
      // A dialog result of 1 returns the edited vector; any other result means cancel and returns
      // null.
      if (dialog.getResult() == 1)
      {
        return whiteList;
      }
      else
      {
        return null;
      }
    }
    public CommandArtifact doInvoke() throws Exception
    {
      BWifiMacAddressVector macAddresses;
      try
      {
        if ((macAddresses = promptEdit()) == null)
        {
          return null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
      // An empty list unchecks the whitelist box, so the whitelist is not enabled with no
      // addresses in it.
      if (macAddresses.getLength() == 0)
      {
        BWifiAccessPointManager.this.useWhitelistCheckBox.setSelected(false);
      }
      return null;
    }
  }

  public BDaemonSession getWifiDaemonSession() { return wifiDaemonSession; }
  public BWifiPlatformService getWifiPlatformService() { return wifiPlatformService; }
  public BWifiSettings getSettings() { return settings; }

  protected BDaemonSession wifiDaemonSession = null;
  protected BWifiSettings settings;

  protected BWifiPlatformService wifiPlatformService = null;

  /**
   * Context facets that mark a refresh as a poll; refreshSettings compares against them to skip
   * reloading widgets.
   */
  private BFacets pollFacets = BFacets.make("poll", true);

  protected BGridPane generalPane = null;
  protected BGridPane sapConfigPane;
  protected BGridPane sapDhcpdPane;

  protected BLabel sapAdapterLabel = null;
  protected BIpHostFE sapAdapterIpFE = null;
  protected BIpHostFE sapAdapterNetmaskFE = null;

  private BLabel radioCfgTextInfo = null;

  private BTextField sapSsidField = null;
  private BCheckBox broadcastSsidCheckBox = null;
  private BPasswordFE sapPasswordField = null;
  private BFrozenEnumFE sapWpaField = null;
  private BFrozenEnumFE sapWpaKeyMgmtField = null;
  private BFrozenEnumFE sapWpaPairwiseField = null;
  private BIntegerFE sapTimeoutField = null;
  private ConfigWhiteListCommand configWhiteListCommand;
  private BCheckBox useWhitelistCheckBox;
  private ConfigChannelsCommand configChannelsCommand;
  private BButtonPane hapdbuttons;
  
  private BRelTimeFE sapDhcpdLeaseTimeField = null;
  private BRelTimeFE sapDhcpdMaxLeaseTimeField = null;
  private BIpHostFE sapDhcpdSubnetField = null;
  private BIpHostFE sapDhcpdNetmaskField = null;
  private BIpHostFE sapDhcpdRangeStartField = null;
  private BIntegerFE sapDhcpdRangeSize = null;

  /**
   * Cached channel, hardware mode and HT capability. They are filled by refreshSettings and
   * ConfigChannelsCommand and copied into the settings by doSaveValue.
   */
  private int sapChannel;
  private BHapdHwModeEnum mode;
  private BHtCapabilityEnum cap;

  /**
   * Minimum 1 and maximum 16 for the range size editor, the same bounds checked in doSaveValue.
   */
  private static final BFacets rangeFacet = 
      BFacets.make(BFacets.make( "min", 1),BFacets.make( "max", 16));
}
