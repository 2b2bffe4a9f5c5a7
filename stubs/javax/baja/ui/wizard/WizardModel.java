// Stand-in for the framework's wizard model: the step a wizard shows, stepped back by back(), and
// the step widget with its buttons (mode) a model updates it to
// (javax.baja.ui.wizard).
package javax.baja.ui.wizard;

public class WizardModel
{
  public int getStep() { return step; }
  public void back() { if (step > 0) step--; }
  private int step;

  /** The wizard showing this model (BWizard(model)), or null. */
  public BWizard getWizard() { return wizard; }
  BWizard wizard;
  /** The buttons the current step enables: BACK, NEXT, FINISH bits. */
  public void update(int mode) { this.mode = mode; }
  /** The step now shown, with its buttons. */
  public void update(javax.baja.ui.BWidget step, int mode) { this.stepWidget = step; this.mode = mode; }
  public javax.baja.ui.BWidget getStepWidget() { return stepWidget; }
  public int getMode() { return mode; }
  private javax.baja.ui.BWidget stepWidget;
  private int mode;
  public static final int BACK = 1, NEXT = 2, FINISH = 4;
}
