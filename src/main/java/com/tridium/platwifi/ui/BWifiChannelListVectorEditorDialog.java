package com.tridium.platwifi.ui;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platwifi.BHapdHwModeEnum;
import com.tridium.platwifi.BHtCapabilityEnum;
import com.tridium.platwifi.BWifiChannelListEntry;
import com.tridium.platwifi.BWifiChannelListVector;
import com.tridium.platwifi.BWifiPlatformService;
import com.tridium.platwifi.BWifiSettings;
import com.tridium.platwifi.WifiUtil;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import java.util.ArrayList;

import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLayout;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.CannotSaveException;

/**
 * Dialog for editing the access point radio mode, HT capability and channel.
 */
public class BWifiChannelListVectorEditorDialog
  extends BDialog
{
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action enableOkCommand = newAction(0, null);
  /**
   * Each action is invoked through the framework. The matching do* method (for example
   * doEnableOkCommand) then runs.
   */
  public void enableOkCommand() { invoke(enableOkCommand, null, null); }

  public static final Action disableOkCommand = newAction(0, null);
  public void disableOkCommand() { invoke(disableOkCommand, null, null); }

  public static final Action modeModified = newAction(0, null);
  public void modeModified() { invoke(modeModified, null, null); }

  public static final Action capabilityModified = newAction(0, null);
  public void capabilityModified() { invoke(capabilityModified, null, null); }

  public static final Action channelModified = newAction(0, null);
  public void channelModified() { invoke(channelModified, null, null); }

////////////////////////////////////////////////////////////////
// Construction / Initialization
////////////////////////////////////////////////////////////////

  public BWifiChannelListVectorEditorDialog(BWidget owner, String title, BWifiSettings wifiSettings) throws Exception
  {
    super(owner, title, true);
    this.wifiSettings = wifiSettings;
    okCommand = new Ok(this); 
    cancelCommand = new Cancel(this);
    
    // OK starts disabled. It is enabled only after a mode, capability or channel change leaves at
    // least one channel in the list.
    okCommand.setEnabled(false);
    cancelCommand.setEnabled(true);

    BGridPane actions = new BGridPane(2);
    actions.setColumnAlign(BHalign.fill);
    actions.setUniformColumnWidth(true);
    actions.add(null, new BButton(okCommand));
    actions.add(null, new BButton(cancelCommand));
		
    BGridPane settings = new BGridPane(2);
    settings.setColumnAlign(BHalign.fill);
    settings.setUniformColumnWidth(true);
    modeFE = new BFrozenEnumFE();
    capabilitiesFE = new BFrozenEnumFE();
    channnelDropDown = new BListDropDown();
    LabelUtil.addLabelWidgetPair(settings, LexiconText.make(TYPE, "radioConfig.dialog.mode.label"), modeFE);
    LabelUtil.addLabelWidgetPair(settings, LexiconText.make(TYPE, "radioConfig.dialog.capability.label"), capabilitiesFE);
    LabelUtil.addLabelWidgetPair(settings, LexiconText.make(TYPE, "radioConfig.dialog.channel.label"), channnelDropDown);
    // All three widgets route to handlers that end in doModeModified, so any change rebuilds the
    // channel list.
    this.linkTo(null, modeFE, BFrozenEnumFE.pluginModified, modeModified);
    this.linkTo(null, capabilitiesFE, BFrozenEnumFE.pluginModified, capabilityModified);
    this.linkTo(null, channnelDropDown, BListDropDown.valueModified, channelModified);

    BEdgePane edgePane = new BEdgePane(
        new BBorderPane(settings, 10, 10, 10, 10), 
        new BBorderPane(actions, 10, 10, 10, 10), null, null, null);
    edgePane.getTop().setLayout(BLayout.FILL); 
    setContent(new BScrollPane(edgePane));
    // invoke this here to refresh the physical list to show all channels matching the applicable mode	
    refreshSettings();
  }

  /**
   * Fill in the current settings . 
   * Try to perform a daemon call but if that is not possible then
   *  check if the wifi platform service is present and if so use its platform reference.
   *  If neither platform reference members could be set then throw.
   */
  private void refreshSettings() throws Exception
  {
      // The owner must be a BWifiAccessPointManager; any other owner fails here with a
      // ClassCastException.
      this.manager = (BWifiAccessPointManager) getOwner();
      BHapdHwModeEnum mode = wifiSettings.getSapHwMode();
      BHtCapabilityEnum capabilities = wifiSettings.getSapHtCapab();	
      modeFE.loadValue(mode);
      capabilitiesFE.loadValue(wifiSettings.getSapHtCapab());
      countries = new ArrayList<BString>();
      // The channel list comes from the daemon session, or with only the platform service from the
      // local daemon.
      channels = new BWifiChannelListVector();
      // get the list from the daemon if possible
      if (manager.getWifiDaemonSession() != null)
      {
          sessionToUse = manager.getWifiDaemonSession();
          serviceToUse = null; 
          
          String cc = WifiUtil.countryCodeFromSession(sessionToUse);
          BString.make(cc);
          WifiUtil.channelListFromSession(channels, sessionToUse, cc);
          
          BList channelList = channnelDropDown.getList();
          populateChannelList(mode, capabilities, channelList, wifiSettings.getSapChannel());
      }
      else if (manager.getWifiPlatformService() != null)
      {
          serviceToUse = manager.getWifiPlatformService();
          sessionToUse = null;

          BDaemonSession localSession = LocalSessionUtil.getLocalSession();
          String cc = WifiUtil.countryCodeFromSession(localSession);
          WifiUtil.channelListFromSession(channels, localSession, cc);
          populateChannelList(mode, capabilities, channnelDropDown.getList(), wifiSettings.getSapChannel());
      }
      else
      {
          // If there is neither a daemon session nor a platform service, construction fails and
          // the dialog is not built.
          throw new IllegalStateException("Could not find Wifi station platform service or daemon session");
      }
  }
  
  /**
   * Populate the list box with the entries of the given vector.
   * @param currentChannel The channel to keep selected.
   * We try to find the one in the vector and select it. If not found the first
   * of the list is chosen.
   */
  private void populateChannelList(BHapdHwModeEnum mode, BHtCapabilityEnum capabilities, BList list, int currentChannel)
  {
      // The list is cleared first, so repeated calls rebuild it instead of adding more items.
      list.removeAllItems();
      try
      {
          SlotCursor<Property> c = channels.loadSlots().getProperties();
          while (c.next(BWifiChannelListEntry.class))
          {
              BWifiChannelListEntry entry = (BWifiChannelListEntry) c.get();
              // Channels are filtered by mode ordinal. Ordinal 1 keeps entries whose band ordinal
              // is not 0, and ordinals 2 and 3 keep band 0. Any other mode keeps all channels, or
              // only the listed ones when HT40 capability is set.
              switch (mode.getOrdinal())
              {						
                  case 1:
                      if (entry.getBand().getOrdinal() != 0)
                      {	
                          list.addItem(BInteger.make(entry.getChannel()));
                      }
                      break;
                  case 2:
                  case 3:
                      if (entry.getBand().getOrdinal() == 0)
                      {
                          list.addItem(BInteger.make(entry.getChannel()));
                      }
                      break;						
                  default:
                      if (capabilities.equals(BHtCapabilityEnum.ht40) || 
                    		  capabilities.equals(BHtCapabilityEnum.ht20ht40))
                      {
                          switch(entry.getChannel())
                          {
                          case 40:
                          case 48:
                          case 56:
                          case 64:
                          case 104:
                          case 112:
                          case 120:
                          case 128:
                          case 136:
                          case 153:
                          case 161:
                              list.addItem(BInteger.make(entry.getChannel()));
                              break;
                          default:
                              // do nothing as this is not in the channel list for HT40
                          }
                      }
                      else
                      {
                          list.addItem(BInteger.make(entry.getChannel()));
                      }
                      break;
              }			
              // The match is checked after filtering, so getItemCount() - 1 is the index of the
              // item just added. The check still runs when the entry was filtered out, and then it
              // selects the last added item instead.
              if (currentChannel == entry.getChannel())
              {
                  list.setSelectedIndex(list.getItemCount() - 1);
              }
          }
      }
      catch (Exception e) { e.printStackTrace(); }
      // A wrong selection from that case is caught here: if the selected value is not the current
      // channel, selection falls back to the first item.
      if (list.getSelectedItem() == null)
      {
          list.setSelectedIndex(0);
      }
      else
      {
          BInteger bint = (BInteger) list.getSelectedItem();
          if (bint.getInt() != currentChannel)
          {
              list.setSelectedIndex(0);
          }	
      }
  }
  
  /**
   * This handles changing channel list entries due to changes with the mode .
   * @throws Exception
   */
  public final void doModeModified() throws Exception
  {
      BHapdHwModeEnum mode = (BHapdHwModeEnum) modeFE.saveValue();
      /* if HW mode is not 802.11n then (Ht Capabilities) must always be HT20 */
      if (!mode.equals(BHapdHwModeEnum.ieee802_11n))
      {
          // Modes other than 802.11n force HT20 and lock the capability editor before the
          // capability is read below.
          capabilitiesFE.loadValue(BHtCapabilityEnum.ht20);
          capabilitiesFE.setReadonly(true); 
      }
      else
      {
          capabilitiesFE.setReadonly(false); 
      }
      BHtCapabilityEnum cap = (BHtCapabilityEnum) capabilitiesFE.saveValue();
      // we want to be as kind as possible to the user so we try to get the original channel selected
      BList list = channnelDropDown.getList();
      // An empty list leaves OK disabled; refilled, it selects the saved channel again if listed.
      int selectedChannel = wifiSettings.getSapChannel();
      if (list.getItemCount() > 0)
      {
    	  // The previous selection is read before the list is rebuilt, so it can be selected again
    	  // if it still passes the filter.
    	  selectedChannel = ((BInteger) list.getSelectedItem()).getInt();
      }
      populateChannelList(mode, cap, list, selectedChannel);
      if (list.getItemCount() > 0)
      {
          enableOkCommand();
      }
      else
      {
          disableOkCommand();
      }
      repaint();
  }
  
  /**
   * This is called when the user changes the Ht Capability selection.
   * It refreshes the channel list the same way as a mode change.
   * @throws Exception
   */
  public void doCapabilityModified() throws Exception
  {
      doModeModified();
  }

  /**
   * This is called when the user changes the channel selection.
   * It refreshes the channel list the same way as a mode change.
   * @throws Exception
   */
  public void doChannelModified() throws Exception
  {
      // A channel change also rebuilds the list. The chosen channel is kept if it is still
      // present.
      doModeModified();
  }
 
  public void doEnableOkCommand()
  {
      okCommand.setEnabled(true);
  }

  public void doDisableOkCommand()
  {
      okCommand.setEnabled(false);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiChannelListVectorEditorDialog.class);

  public int getResult() { return dialogResult; }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  
  class Ok
    extends Command
  {
    Ok(BWidget owner)
    {
      super(owner, BWifiChannelListVectorEditorDialog.this.getLexicon().getText("radioConfig.dialog.ok"));
    }
    
    public CommandArtifact doInvoke()
    {
      try
      {
          // The channel, mode and capability are written to the settings first, and only then is
          // the manager marked modified.
          BInteger selchannel = (BInteger) channnelDropDown.getSelectedItem();
    	  wifiSettings.setSapChannel(selchannel.getInt());
    	  wifiSettings.setSapHwMode((BHapdHwModeEnum) modeFE.saveValue());
    	  wifiSettings.setSapHtCapab((BHtCapabilityEnum) capabilitiesFE.saveValue());
          manager.setModified();
      }
      catch (Exception e)
      {
        boolean show = true;
        if (e instanceof CannotSaveException)
        {
          CannotSaveException cse = (CannotSaveException)e;
          // A silent CannotSaveException cancels the save without showing an error. The dialog
          // stays open and dialogResult is unchanged.
          if (cse.isSilent()) show = false;
        }
        if (show) BDialog.error(((BWidget)getOwner()), BWifiChannelListVectorEditorDialog.this.getLexicon().getText("radioConfig.dialog.cannotSave.title"), e.getMessage());
        return null;
      }

      // getResult returns 1 for OK and 2 for Cancel. It stays 0 if the dialog has not been closed
      // through either command.
      dialogResult = 1;
      close();
      return null;
    }
  }  
  
  class Cancel
    extends Command
  {
    Cancel(BWidget owner)
    {
      super(owner, BWifiChannelListVectorEditorDialog.this.getLexicon().getText("radioConfig.dialog.cancel"));
    }
    
    public CommandArtifact doInvoke()
    {
      dialogResult = 2;
      close();
      return null;
    }
  }  

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event)
  {
    super.windowClosing(event);
    // Closing the window counts as Cancel, so dialogResult becomes 2.
    cancelCommand.invoke();
  }

  BDaemonSession  sessionToUse = null;
  BWifiPlatformService serviceToUse = null;
  
  BWifiAccessPointManager manager;
  BWifiSettings wifiSettings;
  BFrozenEnumFE modeFE;
  BFrozenEnumFE capabilitiesFE;
  BListDropDown channnelDropDown;
  BWifiChannelListVector channels;
  ArrayList<BString> countries;
  String cachedCC;
  
  Command okCommand;
  Command cancelCommand;
  int dialogResult;
}
