package com.tridium.driverUpgrade.wizard;

import java.io.File;
import java.util.Map;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.ui.util.LabelUtil;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BGridPane;

/**
 * Process bog step of the Driver Upgrade wizard: reads the station's database (config.bog in the
 * station's directory) and lists its driver networks, the drivers to upgrade.
 */
@NiagaraType
public class BProcessBogStep extends BUpgradeWizardStep
{
  public BProcessBogStep(UpgradeWizardModel wizardModel)
  {
    super(wizardModel);
    setContent(grid = new BGridPane(1));
  }

  public String getStepName()
  {
    return "processBog";
  }

  public String getSectionName()
  {
    return "processBog";
  }

  public void enter()
  {
    UpgradeWizardModel model = getWizardModel();
    // Cleared on each entry, so coming back to this step does not list drivers twice.
    model.upgrades.clear();
    grid.removeAll();
    File file = new File(model.getDirToUpgrade().getStore().getLocalFile(), "config.bog");
    grid.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.processBog.title") + " " + file.getName(), true));
    try
    {
      model.bogFile = new BBogFile(file);
      // Only entries whose type is a device network are listed, each as "name (typeSpec)".
      for (Map.Entry<String, String> e : model.bogFile.readTypes().entrySet())
        if (isNetwork(e.getValue()))
          model.upgrades.add(e.getKey() + " (" + e.getValue() + ")");
    }
    catch (Exception e)
    {
      // If the file can't be read, bogFile is null and the list stays empty, so exit then refuses
      // to go next.
      model.bogFile = null;
      BDialog.error(model.getOwner(), LEX.getText("UpgradeWizard.error.dlgTitle"), LEX.getText("UpgradeWizard.processBog.unreadable"), e);
    }
    for (String upgrade : model.upgrades)
      grid.add(null, LabelUtil.makeLabel(upgrade, false));
  }

  /**
   * Going on needs a driver to upgrade.
   */
  public boolean exit(int direction)
  {
    // Only going next is refused; going back is allowed even with no drivers found.
    if (direction == 2 && getWizardModel().upgrades.isEmpty())
    {
      BDialog.error(getWizardModel().getOwner(), LEX.getText("UpgradeWizard.error.dlgTitle"), LEX.getText("UpgradeWizard.processBog.none"));
      return false;
    }
    return true;
  }

  /**
   * A type that can't be loaded here counts as not a network. It is left out instead of failing
   * the whole step.
   */
  private static boolean isNetwork(String typeSpec)
  {
    try
    {
      return Sys.getType(typeSpec).is(BDeviceNetwork.TYPE);
    }
    catch (Exception notInstalled)
    {
      return false;
    }
  }

  private final BGridPane grid;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProcessBogStep.class);
}
