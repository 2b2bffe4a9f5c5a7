/*
 * First wizard step: takes a host ord in a host-ord field editor and resolves it into the shared
 * model's host. Each text edit fires hostModified, which clears the model's host and runs
 * checkMode. checkMode sets mode to 0 when the field yields no value or fails to save, and to 2
 * otherwise, then passes the mode to the model. enter reloads the field from the model's host
 * under the loading flag, and exit resolves the field back into the model.
 */
package com.tridium.driverUpgrade.wizard;

import com.tridium.ui.util.LabelUtil;
import com.tridium.workbench.ord.BHostOrdFE;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

/**
 * First step of the Driver Upgrade Wizard
 *
 */
@SuppressWarnings({"unchecked", "deprecation", "UnusedDeclaration"})
@NiagaraType
@NiagaraActions(
  {
    @NiagaraAction
    (
      name = "hostModified"
    ),
    @NiagaraAction
    (
      name = "checkMode"
    )
  }
)
public class BFirstStep extends BUpgradeWizardStep
{

  public BFirstStep()
  {
    // Passes a null model and builds no widgets, so hostOrdField stays null.
    super(null);
  }


  public BFirstStep(UpgradeWizardModel wizardModel)
  {
    super(wizardModel);
    BEdgePane edge = new BEdgePane();
    BGridPane grid = new BGridPane(1);
    grid.add(null, LabelUtil.makeLabel(LEX.getText("UpgradeWizard.first.host"), true));

    grid.add(null, hostOrdField = new BHostOrdFE());
    hostOrdField.setAutoSaveHistory(false);
    linkTo(hostOrdField, BHostOrdFE.textModified, hostModified);

    edge.setCenter(grid);
    setContent(edge);
  }


  /**
   * Returns the name of this section
   */
  public String getSectionName()
  {
    return "first";
  }


  /**
   * Return the name of this step
   */
  public String getStepName()
  {
    return "first";
  }


  /**
   * Initialize the step
   */
  public void enter()
  {
    // Set before loadValue so that change events fired by the reload return early in
    // doHostModified and doCheckMode, instead of clearing the host that was just restored; the
    // finally block clears the flag even if loadValue throws.
    loading = true;
    try
    {
      if (getWizardModel().host != null)
        hostOrdField.loadValue(getWizardModel().host.getAbsoluteOrd(), getWizardModel().cx);
    }
    finally
    {
      loading = false;
    }
    checkMode();
  }


  /**
   * Clean up the step.
   */
  public boolean exit(int direction)
  {
    try
    {
      // Any failure to save or resolve the ord, or a target that is not a host, returns false. The
      // model's back() also calls exit(1), so an unresolvable field blocks Back as well as Next.
      getWizardModel().host = (BHost)((BOrd)hostOrdField.saveValue()).get();
      return true;
    }
    catch (Exception ignored)
    {
      return false;
    }
  }


  public static final Action checkMode = newAction(0, null);

  @SuppressWarnings("unused")
  public void checkMode()
  {
    invoke(checkMode, null, null);
  }

  public void doCheckMode()
  {
    if (loading)
      return;

    try
    {
      if (hostOrdField.saveValue() == null)
        mode = 0;
      else
        mode = 2;
    }
    catch (Exception ex)
    {
      mode = 0;
    }
    getWizardModel().update(mode);
  }

  public int getMode()
  {
    return mode;
  }

  public static final Action hostModified = newAction(0, null);

  @SuppressWarnings("unused")
  public void hostModified()
  {
    invoke(hostModified, null, null);
  }

  public void doHostModified()
  {
    if (loading)
      return;

    getWizardModel().host = null;
    checkMode();
  }

  private boolean loading = false;
  private BHostOrdFE hostOrdField;
  private int mode = 0;

//////////////////////////////////////////////////////////////////////////
//Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFirstStep.class);

}
