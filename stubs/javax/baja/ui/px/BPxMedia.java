// Stand-in for the framework's px media (javax.baja.ui.px): the kind of display a px page is made
// for, saying which widgets and bindings it supports and what it finds wrong with one.
package javax.baja.ui.px;

import java.util.ArrayList;
import java.util.List;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

public abstract class BPxMedia extends BSingleton
{
  public boolean isWidgetSupported(TypeInfo type) { return true; }
  public boolean isBindingSupported(TypeInfo type) { return true; }
  public String validateWidget(BWidget widget, Context cx) { return null; }
  public String validateBinding(BBinding binding, Context cx) { return null; }

  /** The widget's child widgets. */
  public BWidget[] getChildWidgetsToValidate(BWidget widget, Context cx)
  {
    List<BWidget> out = new ArrayList<>();
    for (BComponent c : widget.getChildComponents()) if (c instanceof BWidget) out.add((BWidget)c);
    return out.toArray(new BWidget[0]);
  }

  public boolean isChildWidgetValidationRequired(BComponent widget, BComponent childWidget, Context cx) { return true; }
  public boolean isBindingValidationRequired(BComponent widget, BComponent binding, Context cx) { return true; }

  public static final Type TYPE = Sys.loadType(BPxMedia.class);
  public Type getType() { return TYPE; }
}
