/*
 * Defines a singleton Px media that decides which widget and binding types it supports and how
 * they are validated. A type is supported when its agent list, filtered through a PxUxAgentFilter
 * built for that type, still has at least one entry; BNullWidget is always accepted. Widget,
 * binding and child validation are handed to UxValidationUtil, except that workbench views and
 * field editors report no children to validate.
 */
package com.tridium.uxBuilder.ui;

import com.tridium.util.PxUtil;
import com.tridium.uxBuilder.servlet.PxUxAgentFilter;

import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxMedia;

@NiagaraType
@NiagaraSingleton
public class BUxMedia
  extends BPxMedia
{
  /**
   * Shared instance required by the singleton annotation.
   */
  public static final BUxMedia INSTANCE = new BUxMedia();

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUxMedia.class);

  public boolean isWidgetSupported(TypeInfo type) {
    // BNullWidget is accepted before any agent lookup, so it passes even when the filter would
    // leave no agents.
    if (type.is(BNullWidget.TYPE)) {
      return true;
    }

    AgentList list = PxUxAgentFilter.getAgentList(type);
    list = list.filter(new PxUxAgentFilter(type));
    return list.size() > 0;
  }

  /**
   * Uses the same agent filtering as widgets but has no BNullWidget shortcut.
   */
  public boolean isBindingSupported(TypeInfo type) {
    AgentList list = PxUxAgentFilter.getAgentList(type);
    list = list.filter(new PxUxAgentFilter(type));
    return list.size() > 0;
  }

  public String validateWidget(BWidget widget, Context cx) {
    return UxValidationUtil.validateWidget(widget, cx);
  }

  public String validateBinding(BBinding binding, Context cx) {
    return UxValidationUtil.validateBinding(binding, cx);
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Widget validation
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public BWidget[] getChildWidgetsToValidate(BWidget widget, Context cx) {
    // workbench views and field editors
    final Type type = widget.getType();
    // Each TypeInfo is null-checked first, so if either lookup gives null that case is skipped and
    // the widget falls through to the default.
    if ((WB_VIEW_TYPE_INFO != null && type.is(WB_VIEW_TYPE_INFO)) 
        || (WB_FIELD_EDITOR_TYPE_INFO != null && type.is(WB_FIELD_EDITOR_TYPE_INFO))) 
    {
      // do not validate children
      return EMPTY_WIDGETS;
    }
    else {
      return super.getChildWidgetsToValidate(widget, cx);
    }
  }
  
  @Override
  public boolean isChildWidgetValidationRequired(BComponent widget, BComponent childWidget, Context cx) {
    return UxValidationUtil.isChildWidgetValidationRequired(widget, childWidget, cx);
  }
  
  /**
   * Is validation of the specified binding required? 
   * @param widget the widget
   * @param binding the binding
   * @param cx validation context
   */
  public boolean isBindingValidationRequired(BComponent widget, BComponent binding, Context cx) {
    return UxValidationUtil.isBindingValidationRequired(widget, binding, cx);
  }
  
  /**
   * One empty array is reused, so returning no children allocates nothing.
   */
  private static final BWidget[] EMPTY_WIDGETS = new BWidget[0];
  /**
   * Both workbench type lookups run once, when the class loads.
   */
  private static final TypeInfo WB_VIEW_TYPE_INFO = PxUtil.typeInfo("workbench:WbView");
  private static final TypeInfo WB_FIELD_EDITOR_TYPE_INFO = PxUtil.typeInfo("workbench:WbFieldEditor");
}
