// The workbench's start of the Driver Upgrade wizard (its launcher: nothing in the tree makes the
// model) and its buttons, for the script:
//   upgrade open                 the wizard on its model, the first step shown in the workbench
//   upgrade next|back|finish|cancel  presses the wizard's button (next runs on its own thread; this waits
//                                for it); after a finish the backup file's entries are listed
//   upgrade behind               the try behind the connect step's licence check (refused here): the
//                                step after it entered and shown, as a granted check leaves it
//   upgrade savestation          (in the remote station's script) saves the station to its config.bog, as the station's save does
// Each prints the step shown, its buttons and its widgets; `enter` and `widgets` work on the step.
package station;

import com.tridium.driverUpgrade.wizard.BUpgradeWizardStep;
import com.tridium.driverUpgrade.wizard.UpgradeWizardModel;

import javax.baja.naming.BOrd;
import javax.baja.ui.BWidget;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.WizardModel;

public final class DriverUpgrade
{
  private DriverUpgrade() {}

  static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "savestation":
        com.tridium.sys.station.Station.saveSync(new com.tridium.sys.station.BStationSaveJob());
        st.print("station saved");
        return;
      case "open":
        model = new UpgradeWizardModel(OWNER, null);
        new BWizard(model);
        st.print("wizard \"" + model.getTitle() + "\"");
        model.init();
        break;
      case "next":
        int before = OWNER.done;
        model.next();
        synchronized (OWNER) { for (long end = System.currentTimeMillis() + 60000; OWNER.done == before && System.currentTimeMillis() < end;) OWNER.wait(1000); }
        break;
      case "back": model.back(); break;
      case "finish":
        boolean finished = model.finish();
        st.print(finished ? "finished" : "not finished");
        if (finished)
          try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(javax.baja.file.FilePath.localFile(model.backupPath.getBody())))
          {
            st.print("backup " + model.backupPath + ":");
            zip.stream().forEach(e -> st.print("  " + e.getName() + " " + e.getSize() + " bytes"));
          }
        break;
      case "cancel": st.print(model.cancel() ? "cancelled" : "not cancelled"); break;
      case "behind":
        BUpgradeWizardStep after = model.getCurrentStep().nextStep;
        after.enter();
        model.update(after);
        break;
      default: throw new IllegalArgumentException("upgrade open | next | back | finish | cancel | behind");
    }
    show(st);
  }

  private static void show(Station st)
  {
    BUpgradeWizardStep step = model.getCurrentStep();
    int mode = model.getMode();
    st.print("step " + step.getStepName() + " [" + ((mode & WizardModel.BACK) != 0 ? " Back" : "") + ((mode & WizardModel.NEXT) != 0 ? " Next" : "")
      + ((mode & WizardModel.FINISH) != 0 ? " Finish" : "") + " ]");
    if (Workbench.shell(st).getContent() != step) Workbench.shell(st).show(step, BOrd.NULL);
    Workbench.shell(st).printWidgets(step, "  ");
  }

  /** The wizard's owner: counts the forward moves that ended (next runs off the calling thread). */
  private static final class Owner extends BWidget
  {
    public synchronized void exitBusy() { done++; notifyAll(); }
    volatile int done;
  }

  private static final Owner OWNER = new Owner();
  static UpgradeWizardModel model;
}
