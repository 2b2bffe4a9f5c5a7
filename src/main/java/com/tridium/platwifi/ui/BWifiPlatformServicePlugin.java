/*
 * Provides a Workbench view for a BWifiPlatformService, with networks and access-point managers in
 * two tabs. Loading polls the service, registers for its component events, leases and syncs its
 * settings, and then loads both managers from those settings. It also takes the read-only state
 * from the SystemPlatformService. Saving writes both managers back into the settings and then
 * pushes platform properties unless local daemon access is restricted. Component events from
 * settings, network-vector or network objects are passed to the networks manager.
 */
package com.tridium.platwifi.ui;

import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platwifi.BWifiNetwork;
import com.tridium.platwifi.BWifiNetworkVector;
import com.tridium.platwifi.BWifiPlatformService;
import com.tridium.platwifi.BWifiSettings;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.view.BWbComponentView;

public class BWifiPlatformServicePlugin extends BWbComponentView
{
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiPlatformServicePlugin.class);

  /**
   * Both managers are replaced on every load; doSaveValue and doSetReadonly use them without null
   * checks, so a load must come first.
   */
  private BWifiNetworksManager        networkManager;
  private BWifiAccessPointManager     accessPointManager;

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BWifiPlatformServicePlugin()
  {
    // Automatic registration is turned off; doLoadValue registers explicitly with the service
    // instead.
    autoRegisterForComponentEvents=false;
  }

  ////////////////////////////////////////////////////////////////
  // Load/Save Value
  ////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value,Context cx)
    throws Exception
  {
    BWifiPlatformService service = (BWifiPlatformService )value;
    // The service is polled before its settings are read, so the managers load fresh values.
    service.poll();

    // Events from this registration arrive at handleComponentEvent below.
    this.registerForComponentEvents(service,3);

    // lease the settings and sync the component space
    service.getSettings().lease(Integer.MAX_VALUE);
    service.getSettings().getComponentSpace().sync();
    
    // create the editor panes
    networkManager=new BWifiNetworksManager(service);
    accessPointManager = new BWifiAccessPointManager(service);
    
    // replace any link left over from a previous load
    if (get("networkManagerModified") != null)
    {
      remove("networkManagerModified");
    }
    // Only networkManager's edits mark this view modified through this link. The fixed link name
    // is what lets the next load find and remove it.
    linkTo("networkManagerModified",networkManager,BWifiNetworksManager.pluginModified,setModified);
    BTabbedPane configurationPane = new BTabbedPane();
    
    // The networks tab is added first, then the access-point tab.
    configurationPane.addPane(new BLabel(BImage.make(BIcon.std("wireless.png")),
      LexiconText.make(TYPE,"WifiConfiguration.networkManager.label").getText(cx), 
        Theme.widget().getBoldText()),
          new BBorderPane(networkManager, BBorder.none, BInsets.DEFAULT));
            
    configurationPane.addPane(new BLabel(BImage.make(BIcon.std("remoteMgmt.png")), 
      LexiconText.make(TYPE,"WifiConfiguration.accessPointManager.label").getText(cx), 
        Theme.widget().getBoldText()),
          new BBorderPane(accessPointManager, BBorder.none, BInsets.DEFAULT));

    BScrollPane scrollPane = new BScrollPane(new BBorderPane(configurationPane, BBorder.none));
    // This keeps the background color the same as the border pane
    scrollPane.setViewportBackground(Theme.scrollPane().getControlBackground(scrollPane));

    // Add the content
    setContent(new BTitlePane(getTypeDisplayName(cx), scrollPane));
      
    // Load stuff here
    networkManager.loadValue(service.getSettings(), cx);
    // Both managers are loaded after the content is in place, from the same settings object that
    // was leased and synced above.
    accessPointManager.loadValue(service.getSettings(), cx);
    // The platform service is resolved through an ord relative to the Wi-Fi service and leased
    // before its read-only flag is read.
    BSystemPlatformService sys = (BSystemPlatformService) BOrd.make("service:platform:SystemPlatformService").get(service);
    sys.lease();
    // Read-only comes from the platform service and affects both managers.
    setReadonly(sys.getIsServiceReadonly());  
  }
 

  protected BObject doSaveValue(BObject value,Context cx)
    throws Exception
  {
    // A null value returns null without touching the managers.
    if (value == null)
    {
      return null;
    }

    BWifiPlatformService service = (BWifiPlatformService) value;
    // The access-point manager saves first, then the networks manager; both write into the same
    // settings object.
    accessPointManager.saveValue(service.getSettings(), cx);
    networkManager.saveValue(service.getSettings(), cx);
      
     // get platform property and save iff possible
    BSystemPlatformService system = (BSystemPlatformService ) BOrd.make("service:platform:SystemPlatformService").get(service);
    // Only the restricted access level skips this call; manager changes are still in the settings
    // object either way.
    if (system.getLocalDaemonAccess() != BDaemonAccessLevel.restricted)
    {
      service.savePlatformServiceProperties();
    }

    // The same service instance is returned.
    return value;
  }

  public void doSetReadonly(boolean readonly)
  {
    // The read-only state is passed to both managers.
    networkManager.setReadonly(readonly);
    accessPointManager.setReadonly(readonly);
  }
  ////////////////////////////////////////////////////////////////
  // Component Events
  ////////////////////////////////////////////////////////////////

  public final void handleComponentEvent(BComponentEvent evt)
  {
    // Only the networks manager receives events from settings, network-vector or network sources;
    // events from any other source go to the default handling.
    if (evt.getSourceComponent() instanceof BWifiSettings     ||
        evt.getSourceComponent() instanceof BWifiNetworkVector||
        evt.getSourceComponent() instanceof BWifiNetwork)
    {

      networkManager.handleComponentEvent(evt);
    }
    else
    {
      super.handleComponentEvent(evt);
    }
  }
}
