package com.tridium.driverUpgrade.wizard;

import com.tridium.ui.util.LabelUtil;

import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;

/**
 * Backup step of the Driver Upgrade wizard: the name of the backup of the station, kept in the
 * user home's backups folder.
 */
@NiagaraType
public class BChooseBackupFilenameStep extends BUpgradeWizardStep
{
  public BChooseBackupFilenameStep(UpgradeWizardModel wizardModel)
  {
    super(wizardModel);
    // A single-column grid holds the label, the field, then the refusal message.
    BGridPane grid = new BGridPane(1);
    grid.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.backup.filename"), true));
    grid.add("filename", filename = new BTextField("", 40));
    grid.add("refusal", refusal = new BLabel());
    setContent(grid);
  }

  public String getStepName()
  {
    return "backup";
  }

  public String getSectionName()
  {
    return "backup";
  }

  /**
   * Proposes backup_STATION_YYMMDD_HHMM.dist for the station to upgrade unless a name was given.
   */
  public void enter()
  {
    // A name is proposed only when the field is empty, so a name typed earlier survives leaving
    // and coming back.
    if (filename.getText().isEmpty())
    {
      BAbsTime now = BAbsTime.now();
      // The month ordinal counts from 0, so +1 gives 01 to 12. Year % 100 keeps two digits, and
      // %02d pads, so 7 becomes 07.
      filename.setText(String.format("backup_%s_%02d%02d%02d_%02d%02d.dist",
        getWizardModel().getDirToUpgrade().getStore().getLocalFile().getName(), now.getYear() % 100,
        now.getMonth().getOrdinal() + 1, now.getDay(), now.getHour(), now.getMinute()));
    }
  }

  /**
   * Going on needs a file name without folders (nor . or ..); a refused name is told on the step.
   */
  public boolean exit(int direction)
  {
    String name = filename.getText().trim();
    // Any earlier refusal is cleared on every exit.
    refusal.setText("");
    // Only direction 2 is checked. Refusing separators and . or .. keeps the file directly inside
    // the backups folder, so "a/b" is refused.
    if (direction == 2 && (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")))
    {
      refusal.setText(LEX.getText("UpgradeWizard.backup.refused"));
      return false;
    }
    // Other directions store the trimmed name unchecked, even when it is empty.
    getWizardModel().backupPath = new FilePath("^backups/" + name);
    return true;
  }

  private final BTextField filename;
  private final BLabel refusal;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BChooseBackupFilenameStep.class);
}
