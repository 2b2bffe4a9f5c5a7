// Stand-in for the framework's bajaux widget agent (javax.baja.bajaux): the JavaScript widget that
// shows a toolkit widget in the browser, and the checks a Px page passes before it is shown there.
package javax.baja.bajaux;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

public interface BIJavaScriptWidget extends BIJavaScript
{
  /** An error text when the widget's settings can't be shown by the script, else null. */
  default String validateWidget(BComponent widget, Context cx) { return null; }

  /** Whether the widget's child widgets are validated too. */
  default boolean isChildWidgetValidationRequired(BComponent widget, BComponent childWidget, Context cx) { return true; }

  Type TYPE = Sys.loadType(BIJavaScriptWidget.class);
}
