/*
 * Second wizard step: shows a platform connection pane and a station connection pane side by side,
 * each listing the handlers available for the host picked in the first step. enter rebuilds a pane
 * only when the model has no host or the pane's current host differs from it, so coming back with
 * the same host keeps the user's settings. exit stores the handler saved from each pane in the
 * model, where the third step reads it.
 */
package com.tridium.driverUpgrade.wizard;

import com.tridium.platform.ui.BDaemonCnxHandler;
import com.tridium.platform.ui.util.BBox;
import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.auth.BCnxConfigPane;
import com.tridium.workbench.auth.BCnxHandler;
import com.tridium.workbench.auth.BHostCnxHandler;
import com.tridium.workbench.auth.BPlatformCnxType;
import com.tridium.workbench.auth.BStationCnxType;
import com.tridium.workbench.nav.BFoxCnxHandler;

import javax.baja.naming.BHost;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;

/**
 * BSecondStep (Second Step of Driver Upgrade Wizard)
 */
@NiagaraType
public class BSecondStep extends BUpgradeWizardStep
{
//  Constructor
  public BSecondStep(UpgradeWizardModel wizardModel)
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
  public String getStepName()
  {
    return "second";
  }


  public String getSectionName()
  {
    return "second";
  }


  public void enter()
  {
    BHost host = getWizardModel().host;

    // configuredHost gives null before the first build, so the first entry always builds the pane;
    // with a null model host the pane is rebuilt on every entry.
    if ((host == null) || !host.equals(configuredHost(platformCnxConfigPane)))
    {
      platformPane.removeAll();
      platformPane.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.second.platform"), true));
      platformPane.add(null, new BBox(0, 12));
      platformPane.add(null, platformCnxConfigPane = new BCnxConfigPane(BCnxHandler.getHandlersOnType(BPlatformCnxType.TYPE.getTypeInfo(), host)));
    }
    if ((host == null) || !host.equals(configuredHost(stationCnxConfigPane)))
    {
      stationPane.removeAll();
      stationPane.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.second.station"), true));
      stationPane.add(null, new BBox(0, 12));
      stationPane.add(null, stationCnxConfigPane = new BCnxConfigPane(BCnxHandler.getHandlersOnType(BStationCnxType.TYPE.getTypeInfo(), host)));
    }
  }


  public boolean exit(int direction)
  {
    BDaemonCnxHandler platformCnxHandler = null;
    try
    {
      // A failed save, or a handler of another class, leaves null; null is still stored so that
      // later steps see no connection was chosen.
      platformCnxHandler = (BDaemonCnxHandler)platformCnxConfigPane.saveCnxHandler();
    }
    catch (Exception ignored) {}
    getWizardModel().platformCnxHandler = platformCnxHandler;

    BFoxCnxHandler stationCnxHandler = null;
    try
    {
      stationCnxHandler = (BFoxCnxHandler)stationCnxConfigPane.saveCnxHandler();
    }
    catch (Exception ignored) {}
    getWizardModel().stationCnxHandler = stationCnxHandler;

    // moving forward requires both connections to be configured
    return direction != 2 || ((platformCnxHandler != null) && (stationCnxHandler != null));
  }

  /**
   * Finds the host a pane is currently set to by saving its handler and resolving the handler's
   * host ord. A missing pane, a handler that is not a BHostCnxHandler, or any exception gives
   * null, which makes enter rebuild.
   */
  private BHost configuredHost(BCnxConfigPane cnxConfigPane)
  {
    BHost result = null;

    if (cnxConfigPane != null)
    {
      BCnxHandler cnxHandler = null;
      try
      {
        cnxHandler = cnxConfigPane.saveCnxHandler();

        if (cnxHandler instanceof BHostCnxHandler)
          result = (BHost)((BHostCnxHandler)cnxHandler).getHostOrd().get();
      }
      catch (Exception ignored)
      {
      }
    }

    return result;
  }

// Private Stuff
////////////////////////////////////////////////////////////////
  private BCnxConfigPane platformCnxConfigPane;
  private BCnxConfigPane stationCnxConfigPane;
  /**
   * Fixed containers that enter empties and refills, while the config pane fields are replaced on
   * each rebuild.
   */
  private final BGridPane platformPane;
  private final BGridPane stationPane;

//////////////////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecondStep.class);

}
