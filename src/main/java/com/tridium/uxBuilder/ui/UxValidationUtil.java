package com.tridium.uxBuilder.ui;

import com.tridium.uxBuilder.servlet.PxUxAgentFilter;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

/**
 * Validation of px widgets and bindings for the Ux media: each is asked of the bajaux JavaScript
 * widget that shows its type in the browser.
 */
public final class UxValidationUtil
{
  private UxValidationUtil() {}

  /**
   * The widget's JavaScript widget's complaint about its settings, or null.
   */
  public static String validateWidget(BWidget widget, Context cx)
  {
    // A type without a JavaScript widget has no complaint.
    BIJavaScriptWidget js = jsWidget(widget.getType().getTypeInfo());
    return js == null ? null : js.validateWidget(widget, cx);
  }

  /**
   * A binding with a BajaScript agent needs no more checks: none is found wrong.
   */
  public static String validateBinding(BBinding binding, Context cx)
  {
    // Always null, whatever the binding.
    return null;
  }

  /**
   * Whether the widget's JavaScript widget wants the child widget validated too (true without one).
   */
  public static boolean isChildWidgetValidationRequired(BComponent widget, BComponent childWidget, Context cx)
  {
    BIJavaScriptWidget js = jsWidget(widget.getType().getTypeInfo());
    // Without a JavaScript widget, children are validated.
    return js == null || js.isChildWidgetValidationRequired(widget, childWidget, cx);
  }

  /**
   * Bindings are validated wherever their widget is.
   */
  public static boolean isBindingValidationRequired(BComponent widget, BComponent binding, Context cx)
  {
    // Always true, so bindings are never skipped.
    return true;
  }

  private static BIJavaScriptWidget jsWidget(TypeInfo type)
  {
    // No app names are passed, so agents of every module count. The first agent in the filtered
    // list whose instance is a JavaScript widget is used.
    AgentList list = PxUxAgentFilter.getAgentList(type).filter(new PxUxAgentFilter(type));
    for (AgentInfo a : list)
    {
      BObject instance = a.getInstance();
      if (instance instanceof BIJavaScriptWidget) return (BIJavaScriptWidget)instance;
    }
    return null;
  }
}
