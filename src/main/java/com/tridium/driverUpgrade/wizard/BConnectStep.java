package com.tridium.driverUpgrade.wizard;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.install.BDaemonPlatform;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.ui.util.LabelUtil;

import javax.baja.file.BDirectory;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BGridPane;

/**
 * Connect step of the Driver Upgrade wizard: connects to the host's platform and station with the
 * credentials given, finds the station's directory on the platform and checks that the platform
 * holds a valid security licence.
 */
@NiagaraType
public class BConnectStep extends BUpgradeWizardStep
{
  public BConnectStep(UpgradeWizardModel wizardModel)
  {
    super(wizardModel);
    setContent(grid = new BGridPane(1));
  }

  public String getStepName()
  {
    return "connect";
  }

  public String getSectionName()
  {
    return "connect";
  }

  public void enter()
  {
    UpgradeWizardModel model = getWizardModel();
    grid.removeAll();
    grid.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.connect.title"), true));
    grid.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.connect.platform") + " " + model.host + ":" + model.platformCnxHandler.getPort(), false));
    grid.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.connect.station") + " " + model.host + ":" + model.stationCnxHandler.getPort(), false));
  }

  public boolean exit(int direction)
  {
    // Only going next (direction 2) connects and checks; going back leaves the step without
    // touching the host.
    if (direction != 2)
      return true;

    UpgradeWizardModel model = getWizardModel();
    String stationName;
    // A failure reaching either the platform or the station shows one connection error and keeps
    // the step.
    try
    {
      model.platform = BDaemonPlatform.make(model.host, model.platformCnxHandler.getPort(), model.platformCredentials);
      BFoxSession session = model.foxSession();
      session.getConnection().session();
      stationName = session.getStationName();
    }
    catch (Exception e)
    {
      BDialog.error(model.getOwner(), LEX.getText("UpgradeWizard.connect.failed"), LEX.getText("UpgradeWizard.connect.failed"), e);
      return false;
    }

    // The station's folder is found by matching its name to the station name; with several matches
    // the last one wins.
    model.stationDirs = model.platform.getStationDirs();
    model.selectedStation = -1;
    for (int i = 0; i < model.stationDirs.length; i++)
      if (model.stationDirs[i].getStore().getLocalFile().getName().equals(stationName))
        model.selectedStation = i;
    // No matching folder leaves selectedStation at -1, and nothing after this step has a folder to
    // upgrade.
    if (model.selectedStation < 0)
    {
      BDialog.error(model.getOwner(), LEX.getText("UpgradeWizard.connect.failed"), LEX.getText("UpgradeWizard.connect.noStationDir") + " " + stationName);
      return false;
    }

    // Refilled on each try, so going next again does not list the licences twice. Every licence is
    // kept, not only the security one.
    model.currentLicenses.clear();
    boolean licensed = false;
    for (LicenseInfo li : model.platform.getLicenses())
    {
      model.currentLicenses.add(li);
      // One valid security licence among them is enough.
      licensed |= model.isValidSecurityLicense(li);
    }
    if (!licensed)
    {
      BDialog.error(model.getOwner(), LEX.getText("UpgradeWizard.license.title"), LEX.getText("UpgradeWizard.license.message"));
      return false;
    }
    return true;
  }

  private final BGridPane grid;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConnectStep.class);
}
