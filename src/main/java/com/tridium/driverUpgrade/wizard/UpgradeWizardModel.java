/*
 * Holds the shared state and navigation of the upgrade wizard. The constructor creates eight
 * steps, links each to the following one with setStepAfterSection, and starts at the first. Steps
 * write what they collect into the public fields, such as host, connection handlers, credentials,
 * platform and station directories, and later steps read them. back, next and finish call the
 * current step's exit with direction 1, 2 and 4, move past steps whose isSkipped is true, then
 * enter and update the target. Fox sessions are built from the station settings, and security
 * licenses are checked against the platform's host id.
 */
package com.tridium.driverUpgrade.wizard;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.install.BDaemonPlatform;
import com.tridium.install.InstallScenario;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.ui.BDaemonCnxHandler;
import com.tridium.workbench.nav.BFoxCnxHandler;

import javax.baja.file.BDirectory;
import javax.baja.file.FilePath;
import javax.baja.fox.BFoxProxySession;
import javax.baja.gx.Size;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.platform.ICancelHint;
import javax.baja.security.BICredentials;
import javax.baja.security.BIUserCredentials;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;
import javax.baja.workbench.BWbShell;

/**
 * The model used by the Driver Upgrade wizard.
 */
public class UpgradeWizardModel extends WizardModel
  implements ICancelHint
{

  public UpgradeWizardModel(BWidget owner, Context cx) throws Exception
  {
    this.owner = owner;
    this.cx = cx;

    BFirstStep firstStep = new BFirstStep(this);
    currentStep = firstStep;

    BSecondStep secondStep = new BSecondStep(this);
    firstStep.setStepAfterSection(secondStep);

    BThirdStep thirdStep = new BThirdStep(this);
    secondStep.setStepAfterSection(thirdStep);

    BConnectStep connectStep = new BConnectStep(this);
    thirdStep.setStepAfterSection(connectStep);

    BChooseBackupFilenameStep backupFileStep = new BChooseBackupFilenameStep(this);
    connectStep.setStepAfterSection(backupFileStep);

    BProcessBogStep processBogStep = new BProcessBogStep(this);
    backupFileStep.setStepAfterSection(processBogStep);

    BUpgradeReviewStep upgradeReviewStep = new BUpgradeReviewStep(this);
    processBogStep.setStepAfterSection(upgradeReviewStep);

    BFinishStep finishStep = new BFinishStep(this);
    upgradeReviewStep.setStepAfterSection(finishStep);
  }


  /**
   * Get the context of this wizard.
   */
  public Context getContext()
  {
    return cx;
  }


  public BWidget getOwner()
  {
    return owner;
  }


////////////////////////////////////////////////////////////
// WizardModel Overrides
////////////////////////////////////////////////////////////

  public BUpgradeWizardStep getCurrentStep()
  {
    return currentStep;
  }

  public void back()
  {
    try
    {
      // checkBack can veto first; then exit(1) must succeed, otherwise the wizard stays on the
      // current step.
      if (!(getCurrentStep().checkBack()))
        return;

      BUpgradeWizardStep back = getCurrentStep().priorStep;
      if (back != null && getCurrentStep().exit(1))
      {
        // Walks back past skipped steps; if none remain, nothing moves even though exit(1) has
        // already run.
        while (back != null && back.isSkipped())
          back = back.priorStep;

        if (back != null)
        {
          // Unlike next, the target is made current before its enter runs.
          update(back);
          back.enter();
        }
      }
    }
    catch (Throwable t)
    {
      // Any Throwable from the steps, including from enter, is reported in an error dialog instead
      // of propagating.
      BDialog.error(getWizard(), LEX.getText("UpgradeWizard.error.dlgTitle"), LEX.getText("UpgradeWizard.error.dlgMessage"), t);
    }
  }

  public String getTitle()
  {
    return LEX.getText("UpgradeWizard.title");
  }

  public void init()
  {
    // find the first non-skipped step
    BUpgradeWizardStep firstNonSkippedStep = currentStep;
    // Requires at least one step that is not skipped; otherwise null reaches update, which reads
    // its mode.
    while (firstNonSkippedStep != null && firstNonSkippedStep.isSkipped())
      firstNonSkippedStep = firstNonSkippedStep.nextStep;

    update(firstNonSkippedStep);
    firstNonSkippedStep.enter();
  }

  public void next()
  {
    if (!getCurrentStep().checkNext())
      return;

    // checkNext runs on the caller, but exit, enter and update run on a new thread, with the owner
    // widget marked busy for the duration when there is one.
    new Thread()
    {
      public void run()
      {
        try
        {
          if (owner != null)
            owner.enterBusy();

          BUpgradeWizardStep next = getCurrentStep().nextStep;
          if (next != null && getCurrentStep().exit(2))
          {
            while (next != null && next.isSkipped())
              next = next.nextStep;

            if (next != null)
            {
              // The target enters before update reads its mode, so the mode passed on reflects
              // what enter set.
              next.enter();
              update(next);
            }
          }
        }
        catch (Throwable t)
        {
          BDialog.error(getWizard(), LEX.getText("UpgradeWizard.error.dlgTitle"), LEX.getText("UpgradeWizard.error.dlgMessage"), t);
        }
        finally
        {
          // In finally so the busy state is cleared even when a step throws.
          if (owner != null)
            owner.exitBusy();
        }
      }
    }.start();
  }

  public boolean cancel()
  {
    // The step's own cancel runs only when the step asks for no prompt or the confirm dialog
    // returns 4; any other dialog result makes this return false.
    return (!(getCurrentStep().showCancelPrompt())
            || (BDialog.confirm(getWizard(), LEX.getText("UpgradeWizard.cancel.title"), LEX.getText("UpgradeWizard.cancel.message")) == 4))
    && getCurrentStep().cancel();
  }


////////////////////////////////////////////////////////////
// ICancelHint
////////////////////////////////////////////////////////////

  /**
   * Check if the wizard is closing due to cancel operation.
   *
   * @return True if the wizard was canceled, false if closing due to
   * finish operation.
   */
  public boolean isCanceled()
  {
    return canceled;
  }

  public boolean canceled = false;


  public BFoxSession foxSession()
  {
    // Needs the second step's station handler and the third step's station credentials; uses the
    // model's host with that handler's port and secure flag.
    return foxSession(host, stationCnxHandler.getPort(), stationCnxHandler.isSecure(), stationCredentials);
  }

  public BFoxSession foxSession(BHost host, int port, boolean useFoxs, BIUserCredentials credentials)
  {
    return (BFoxSession)BFoxProxySession.make(host, port, useFoxs, credentials);
  }


  public boolean isValidSecurityLicense(LicenseInfo li)
  {
    // Compares against the host id of platform, which must already be set.
    return isValidSecurityLicense(li, platform.getHostId());
  }


  public static boolean isValidSecurityLicense(LicenseInfo li, String targetHostId)
  {
    // All checks must pass: a non-null license, a vendor name equal to the fixed one ignoring
    // case, a version of at least NIAGARA_VERSION, both the entSecurity and intrusion features,
    // and an exact host id match. A license at version 3.5 fails; one at 3.6 passes the version
    // test.
    return (li != null)
           && li.vendorLicense.getVendor().equalsIgnoreCase("tridium")
           && (li.vendorLicense.getVersion().compareTo(NIAGARA_VERSION) >= 0)
           && (li.vendorLicense.getFeature("entSecurity") != null)
           && (li.vendorLicense.getFeature("intrusion") != null)
           && li.vendorLicense.getHostId().equals(targetHostId);
  }


////////////////////////////////////////////////////////////////
// Miscellaneous Methods
////////////////////////////////////////////////////////////////

  /**
   * Finish handling.
   */
  public boolean finish()
  {

    // exit(4) must succeed for the wizard to close. When a conversion job was recorded, the user
    // is asked whether to open it, and the shell follows its ord only when the confirm returns 4.
    if (getCurrentStep().exit(4))
    {
      if (conversionJobOrd != null)
      {
        BWbShell shell = BWbShell.getWbShell(owner);
        if (BDialog.confirm(owner, LEX.getText("UpgradeWizard.conversionJob.dlgTitle"), LEX.getText("UpgradeWizard.conversionJob.dlgMessage"), 12) == 4)
          shell.hyperlink(conversionJobOrd);
      }

      return true;
    }
    return false;
  }

  /**
   * Makes the step current, then passes it and its getMode value to the base model's two-argument
   * update.
   */
  public void update(BUpgradeWizardStep step)
  {
    currentStep = step;
    update(step, step.getMode());
  }

  public Size getPreferredSizeOfSteps()
  {
    return new Size(680, 480);
  }


////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public int getDefaultPlatformPort()
  {
    return DEFAULT_PLATFORM_PORT;
  }


  public int getDefaultStationPort()
  {
    return DEFAULT_STATION_PORT;
  }


  public BWidget owner;
  public Context cx = null;
  public BUpgradeWizardStep currentStep;
  public BHost host;
  public BDaemonCnxHandler platformCnxHandler;
  public BFoxCnxHandler stationCnxHandler;

  public BICredentials platformCredentials;
  public BIUserCredentials stationCredentials;

  public BDaemonPlatform platform = null;
  public FilePath backupPath = null;
  public Array<String> upgrades = new Array<String>(String.class);
  public InstallScenario solution = null;
  public InstallScenario upgradeSolution = null;
  public BDirectory[] stationDirs = null;
  public int selectedStation = 0;
  /**
   * Requires stationDirs to be set and selectedStation to index into it; otherwise this throws.
   */
  public BDirectory getDirToUpgrade() { return stationDirs[selectedStation]; }
  public BBogFile bogFile = null;
  public BDaemonSession daemonSession = null;
  String brandId = null;

  Array<LicenseInfo> currentLicenses = new Array<LicenseInfo>(LicenseInfo.class);
  Version currentLicenseVersion = null;

  boolean skipLicense = false;
  boolean canSkipLicense = true;


  public BOrd conversionJobOrd = null;

  private static final int DEFAULT_PLATFORM_PORT = 3011;
  private static final int DEFAULT_STATION_PORT = 1911;
  public static final Lexicon LEX = Lexicon.make("driverUpgrade");
  public static final Version NIAGARA_VERSION = new Version("3.6");

}
