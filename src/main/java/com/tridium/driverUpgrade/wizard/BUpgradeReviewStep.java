package com.tridium.driverUpgrade.wizard;

import com.tridium.ui.util.LabelUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;

/**
 * Review step of the Driver Upgrade wizard: the host, station, backup file and drivers chosen.
 */
@NiagaraType
public class BUpgradeReviewStep extends BUpgradeWizardStep
{
  public BUpgradeReviewStep(UpgradeWizardModel wizardModel)
  {
    super(wizardModel);
    setContent(grid = new BGridPane(2));
  }

  public String getStepName()
  {
    return "review";
  }

  public String getSectionName()
  {
    return "review";
  }

  public void enter()
  {
    UpgradeWizardModel model = getWizardModel();
    grid.removeAll();
    // Platform port first, then station port; e.g. ports 3011 and 4911 show as "host (3011,
    // 4911)".
    row("host", model.host + " (" + model.platformCnxHandler.getPort() + ", " + model.stationCnxHandler.getPort() + ")");
    row("station", model.getDirToUpgrade().getStore().getLocalFile().getName());
    row("backup", model.backupPath.toString());
    // One row per driver, all under the same label.
    for (String upgrade : model.upgrades)
      row("upgrade", upgrade);
  }

  /**
   * Adds a bold label and its value. In the two-column grid they must always be added as a pair,
   * or every later row shifts.
   */
  private void row(String key, String value)
  {
    grid.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.review." + key), true));
    grid.add(null, LabelUtil.makeLabel(value, false));
  }

  private final BGridPane grid;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpgradeReviewStep.class);
}
