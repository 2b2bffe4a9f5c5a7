/*
 * Third wizard step: for the platform and station connection handlers chosen in the second step,
 * shows a connection summary and the credentials editor each handler supplies, prefilled from any
 * credentials stored for the handler's authentication realm. enter rebuilds a side only when it
 * holds no editor yet or its handler now returns a different editor instance, so returning with
 * the same handlers keeps what the user typed. exit saves both editors into the model's
 * credentials fields, and moving forward needs both.
 */
package com.tridium.driverUpgrade.wizard;

import com.tridium.platform.ui.BDaemonCnxHandler;
import com.tridium.platform.ui.util.BBox;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.auth.BCredentialsEditor;
import com.tridium.workbench.auth.CredentialsList;
import com.tridium.workbench.nav.BFoxCnxHandler;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BICredentials;
import javax.baja.security.BIUserCredentials;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;

/**
 * BThirdStep (Third Step of Driver Upgrade Wizard)
 */
@NiagaraType
public class BThirdStep extends BUpgradeWizardStep
{
  public BThirdStep(UpgradeWizardModel wizardModel)
  {
    super(wizardModel);
    BSplitPane splitPane = new BSplitPane();
    splitPane.setWidget1(platformPane = new BGridPane(1));
    splitPane.setWidget2(stationPane = new BGridPane(1));
    setContent(splitPane);
  }


////////////////////////////////////////////////////////////////////////////
// Wizard methods
////////////////////////////////////////////////////////////////////////////
  /**
   * Returns the name of this wizard step.
   */
  public String getStepName()
  {
    return "third";
  }


  /**
   * Returns the name of this wizard section.
   */
  public String getSectionName()
  {
    return "third";
  }


  /**
   * Initialize the step
   */
  public void enter()
  {
    BDaemonCnxHandler platformCnxHandler = getWizardModel().platformCnxHandler;
    BCredentialsEditor tempPlatformCredentialsEditor = platformCnxHandler == null ? null : platformCnxHandler.getCredentialsFE();
    // Compared by identity. Because the field stays null whenever the handler supplies no editor,
    // such a side is rebuilt on every entry.
    if ((platformCredentialsEditor == null) || (platformCredentialsEditor != tempPlatformCredentialsEditor))
    {
      platformPane.removeAll();
      // With no handler the editor is null too, so the pane gets only the credentials heading.
      if (platformCnxHandler != null)
      {
        platformPane.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.third.platformConnection"), true));
        // The summary text is the resolved host's string, a colon and the handler's port, so a
        // handler on port 3011 ends with :3011.
        platformPane.add(null, LabelUtil.makeLabel(platformCnxHandler.getHostOrd().get().toString() + ":" + platformCnxHandler.getPort(), false));
        platformPane.add(null, LabelUtil.makeLabel(platformCnxHandler.getDescription(), false));
        platformPane.add(null, new BBox(0, 12));
      }
      platformPane.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.third.platformCredentials"), true));
      // Stores the new editor in the field as it tests it. A non-null editor implies a non-null
      // handler, so the realm call below never sees a null handler.
      if ((platformCredentialsEditor = tempPlatformCredentialsEditor) != null)
      {
        String realm = platformCnxHandler.toAuthenticationRealm();
        if (realm != null)
        {
          // Only credentials that are BObjects are loaded; otherwise, or with no realm, the editor
          // keeps whatever value the handler gave it.
          BICredentials cred = (BICredentials)CredentialsList.INSTANCE.lookup(realm);
          if (cred instanceof BObject)
            platformCredentialsEditor.loadValue((BObject)cred);
        }
        platformPane.add(null, platformCredentialsEditor);
      }
    }

    // The station side repeats the platform logic with the station handler and editor.
    BFoxCnxHandler stationCnxHandler = getWizardModel().stationCnxHandler;
    BCredentialsEditor tempStationCredentialsEditor = stationCnxHandler == null ? null : stationCnxHandler.getCredentialsFE();
    if ((stationCredentialsEditor == null) || (stationCredentialsEditor != tempStationCredentialsEditor))
    {
      stationPane.removeAll();
      if (stationCnxHandler != null)
      {
        stationPane.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.third.stationConnection"), true));
        stationPane.add(null, LabelUtil.makeLabel(stationCnxHandler.getHostOrd().get().toString() + ":" + stationCnxHandler.getPort(), false));
        stationPane.add(null, LabelUtil.makeLabel(stationCnxHandler.getDescription(), false));
        stationPane.add(null, new BBox(0, 12));
      }
      stationPane.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.third.stationCredentials"), true));
      if ((stationCredentialsEditor = tempStationCredentialsEditor) != null)
      {
        String realm = stationCnxHandler.toAuthenticationRealm();
        if (realm != null)
        {
          BICredentials cred = (BICredentials)CredentialsList.INSTANCE.lookup(realm);
          if (cred instanceof BObject)
            stationCredentialsEditor.loadValue((BObject)cred);
        }
        stationPane.add(null, stationCredentialsEditor);
      }
    }
  }


  /**
   * Clean up the step.
   */
  public boolean exit(int direction)
  {
    BICredentials platformCredentials;
    try
    {
      // A null editor, a failed save or a failed cast all end in null credentials rather than an
      // exception.
      platformCredentials = (BICredentials)platformCredentialsEditor.saveValue();
    }
    catch (Exception ignored)
    {
      platformCredentials = null;
    }
    getWizardModel().platformCredentials = platformCredentials;

    BIUserCredentials stationCredentials;
    try
    {
      // Station credentials must be user credentials; a value that is only BICredentials fails the
      // cast and is stored as null.
      stationCredentials = (BIUserCredentials)stationCredentialsEditor.saveValue();
    }
    catch (Exception ignored)
    {
      stationCredentials = null;
    }
    getWizardModel().stationCredentials = stationCredentials;

    // moving forward requires both sets of credentials
    return (direction != 2) || ((platformCredentials != null) && (stationCredentials != null));
  }

// Private Stuff
////////////////////////////////////////////////////////////////
  private BCredentialsEditor platformCredentialsEditor;
  /**
   * Editors kept across entries for the identity check in enter and read by exit; each is null
   * until a handler supplies one.
   */
  private BCredentialsEditor stationCredentialsEditor;
  private final BGridPane platformPane;
  private final BGridPane stationPane;

//////////////////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThirdStep.class);

}
