/*
 * Shows the wireless clients read from a daemon session as one text row each, with a single OK
 * button that sets the result to 1 and closes. The constructor builds the layout, then calls
 * refreshSettings. That method requires the owner to be a BWifiAccessPointManager. It reads from
 * the manager's daemon session when there is one, or from the local session when only the platform
 * service exists, and throws otherwise. getResult stays 0 unless OK was used.
 */
package com.tridium.platwifi.ui;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platwifi.BWifiClientListEntry;
import com.tridium.platwifi.BWifiClientListVector;
import com.tridium.platwifi.BWifiPlatformService;
import com.tridium.platwifi.WifiUtil;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLayout;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;

/**
 * Dialog to show connected clients .
 */
public class BWifiClientListEditorDialog
  extends BDialog
{
////////////////////////////////////////////////////////////////
// Construction / Initialization
////////////////////////////////////////////////////////////////

  public BWifiClientListEditorDialog(BWidget owner, String title) throws Exception
  {
    super(owner, title, true);
    okCommand = new Ok(this); 
    
    okCommand.setEnabled(true);

    BGridPane actions = new BGridPane(1);
    actions.setColumnAlign(BHalign.center);
    actions.setUniformColumnWidth(true);
    actions.add(null, new BButton(okCommand));
    
    // displayPane must exist before refreshSettings runs, since that method adds one row per
    // client to it.
    displayPane = new BGridPane();	
    displayPane.setColumnCount(1);
    displayPane.setHalign(BHalign.center);
    displayPane.setRowGap(5);
    displayPane.setColorRows(true);		
    BBorderPane borderedDisplayPane = new BBorderPane(displayPane, 5, 5, 5, 5);

    BEdgePane edgePane = new BEdgePane(
        borderedDisplayPane, 
        new BBorderPane(actions, 10, 10, 10, 10), null, null, null);
    edgePane.getTop().setLayout(BLayout.FILL); 
    setContent(new BScrollPane(edgePane));
    // Runs last because it fills the already-built displayPane and then calls relayout.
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
      // An owner that is not a BWifiAccessPointManager fails here with a ClassCastException.
      BWifiAccessPointManager manager = (BWifiAccessPointManager) getOwner();
      BWifiClientListVector clients = new BWifiClientListVector();
      // get the list from the daemon if possible
      if (manager.getWifiDaemonSession() != null)
      {
          sessionToUse = manager.getWifiDaemonSession();
          serviceToUse = null;          
          WifiUtil.clientListFromSession(clients, manager.wifiDaemonSession);
      }
      else if (manager.getWifiPlatformService() != null)
      {
          // With only the platform service present, the client list still comes from the local
          // daemon session; the service itself is just recorded.
          serviceToUse = manager.getWifiPlatformService();
          sessionToUse = null;
          WifiUtil.clientListFromSession(clients, LocalSessionUtil.getLocalSession());
      }
      else
      {
          // With neither a session nor a service, no rows are built and construction fails.
          throw new IllegalStateException("Could not find Wifi station platform service or daemon session");
      }
      // Only children of type BWifiClientListEntry become rows; other children of the vector are
      // ignored.
      BWifiClientListEntry[] entries = (BWifiClientListEntry[]) 
      clients.getChildren(BWifiClientListEntry.class);
      for (int i = 0; i < entries.length; i ++)
      {
          StringBuilder sb = new StringBuilder();
          // For example, an entry with MAC "aa:bb:cc:dd:ee:ff" and time 30 yields "
          // aa:bb:cc:dd:ee:ff connected for 30 secs", including the leading space.
          sb.append(" ").append(entries[i].getMac());
          sb.append(" connected for ").append(entries[i].getTime()).append(" secs");				
          // Rows are named "entry0", "entry1" and so on, in the order the children are returned.
          displayPane.add("entry" + i, new BTextField(sb.toString(), 44, false));
      }
      // relayout is needed so the rows just added are sized and shown.
      relayout();			
  }
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiClientListEditorDialog.class);

  public int getResult() { return dialogResult; }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////
  
  class Ok
    extends Command
  {
    Ok(BWidget owner)
    {
      super(owner, BWifiClientListEditorDialog.this.getLexicon().getText("clientlist.dialog.ok"));
    }
    
    public CommandArtifact doInvoke()
    {
      // A result of 1 marks an OK close; otherwise getResult keeps the default 0.
      dialogResult = 1;
      close();
      return null;
    }
  }  

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  BDaemonSession  sessionToUse = null;
  /**
   * Together with sessionToUse, this records which source refreshSettings read from; after a
   * successful refresh, exactly one of the two is non-null.
   */
  BWifiPlatformService serviceToUse = null;
  
  Command okCommand;
  int dialogResult;
  BGridPane displayPane;
}
