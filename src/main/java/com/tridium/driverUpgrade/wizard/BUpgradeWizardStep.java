package com.tridium.driverUpgrade.wizard;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;

/**
 * A step of the Driver Upgrade wizard: a pane showing the step's content, chained to the step
 * before it and the step after it by the model.
 */
@NiagaraType
public abstract class BUpgradeWizardStep extends BEdgePane
{
  public BUpgradeWizardStep(UpgradeWizardModel wizardModel)
  {
    this.wizardModel = wizardModel;
  }

  public UpgradeWizardModel getWizardModel()
  {
    return wizardModel;
  }

  /**
   * Chains the given step after this one; going back from it returns here.
   */
  public void setStepAfterSection(BUpgradeWizardStep step)
  {
    // Both links are set together, so getMode sees the neighbour on each side.
    nextStep = step;
    step.priorStep = this;
  }

  public void setContent(BWidget content)
  {
    setCenter(content);
  }

  public abstract String getStepName();

  public abstract String getSectionName();

  /**
   * Called when the step becomes current.
   */
  public void enter()
  {
  }

  /**
   * Called when the step is left: direction 1 back, 2 next, 4 finish. False keeps the step.
   */
  public boolean exit(int direction)
  {
    return true;
  }

  public boolean isSkipped()
  {
    return false;
  }

  public boolean checkBack()
  {
    return true;
  }

  public boolean checkNext()
  {
    return true;
  }

  public boolean showCancelPrompt()
  {
    return true;
  }

  /**
   * Marks the whole model canceled; returning true lets the wizard close.
   */
  public boolean cancel()
  {
    wizardModel.canceled = true;
    return true;
  }

  /**
   * The buttons the step enables: back when a step is before it, next when one follows it,
   * else finish.
   */
  public int getMode()
  {
    // E.g. the first step of a chain gets NEXT, a middle one BACK|NEXT, and the last BACK|FINISH.
    return (priorStep != null ? WizardModel.BACK : 0) | (nextStep != null ? WizardModel.NEXT : WizardModel.FINISH);
  }

  /**
   * Set only through setStepAfterSection; null means no step on that side.
   */
  public BUpgradeWizardStep priorStep;
  public BUpgradeWizardStep nextStep;
  private final UpgradeWizardModel wizardModel;

  public static final Lexicon LEX = UpgradeWizardModel.LEX;

  public static final Type TYPE = Sys.loadType(BUpgradeWizardStep.class);
  public Type getType() { return TYPE; }
}
