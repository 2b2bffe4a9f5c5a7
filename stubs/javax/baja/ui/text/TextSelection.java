// Stand-in for the framework's text selection of a text widget (javax.baja.ui.text).
package javax.baja.ui.text;

public class TextSelection
{
  public void selectAll() { all = true; }
  public boolean isAllSelected() { return all; }

  private boolean all;
}
