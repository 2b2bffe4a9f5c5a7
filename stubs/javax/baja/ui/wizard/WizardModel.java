// Stand-in for the framework's wizard model: the step a wizard shows, stepped back by back()
// (javax.baja.ui.wizard).
package javax.baja.ui.wizard;

public class WizardModel
{
  public int getStep() { return step; }
  public void back() { if (step > 0) step--; }
  private int step;
}
