// Stand-in for the framework's scrolling pane of a text editor, sized in rows and columns
// (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;

public class BTextEditorPane extends BEdgePane
{
  public BTextEditorPane(BTextEditor editor, int rows, int columns) { setCenter(editor); }

  public static final Type TYPE = Sys.loadType(BTextEditorPane.class);
  public Type getType() { return TYPE; }
}
