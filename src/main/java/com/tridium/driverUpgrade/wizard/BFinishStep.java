package com.tridium.driverUpgrade.wizard;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.tridium.ui.util.LabelUtil;

import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BGridPane;

/**
 * Finish step of the Driver Upgrade wizard: on finish the station's directory is backed up into
 * the backup file (a zip of its files) before the drivers are upgraded.
 */
@NiagaraType
public class BFinishStep extends BUpgradeWizardStep
{
  public BFinishStep(UpgradeWizardModel wizardModel)
  {
    super(wizardModel);
    setContent(grid = new BGridPane(1));
  }

  public String getStepName()
  {
    return "finish";
  }

  public String getSectionName()
  {
    return "finish";
  }

  public void enter()
  {
    grid.removeAll();
    grid.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.finish.message"), false));
  }

  public boolean exit(int direction)
  {
    // Only finish (direction 4) writes the backup; going back writes nothing.
    if (direction != 4)
      return true;
    UpgradeWizardModel model = getWizardModel();
    File dir = model.getDirToUpgrade().getStore().getLocalFile();
    File backup = FilePath.localFile(model.backupPath.getBody());
    try
    {
      // The result of mkdirs is ignored; a folder that can't be made makes opening the stream
      // fail, and that error is shown.
      backup.getParentFile().mkdirs();
      try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(backup));
           Stream<Path> walk = Files.walk(dir.toPath()))
      {
        // Only regular files are stored, so empty folders are not in the backup. Sorting puts the
        // entries in a fixed path order.
        List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        for (Path f : files)
        {
          // Entry names start with the station folder's name and always use '/', e.g. shared\a.txt
          // under "demo" on Windows becomes "demo/shared/a.txt".
          zip.putNextEntry(new ZipEntry(dir.getName() + "/" + dir.toPath().relativize(f).toString().replace(File.separatorChar, '/')));
          Files.copy(f, zip);
          zip.closeEntry();
        }
      }
      return true;
    }
    catch (Exception e)
    {
      BDialog.error(model.getOwner(), LEX.getText("UpgradeWizard.error.dlgTitle"), LEX.getText("UpgradeWizard.finish.backupFailed"), e);
      return false;
    }
  }

  private final BGridPane grid;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFinishStep.class);
}
