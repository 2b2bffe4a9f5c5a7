package com.tridium.hx.px;

import com.tridium.ui.Binder;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BIActiveOrdShell;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;

/**
 * BHxWidgetShell is a wrapper for wrapping web calls to widgets.
 * It provides the View context and other things that a widget might need
 * for a particular web call where that context is not currently available
 * from the web world.
 */
public class BHxWidgetShell
  extends BWidgetShell implements BIActiveOrdShell
{

///////////////////////////////////////////////////////////
// 
///////////////////////////////////////////////////////////
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHxWidgetShell.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BHxWidgetShell() { }
  
  protected BHxWidgetShell(Object peer)
  {
  }

///////////////////////////////////////////////////////////
// 
///////////////////////////////////////////////////////////
    /**
   * Initialize the shell with an Ord and a root widget.
   * Assumes the root is not already a child.
   */  
  public void init(BWidget widget, OrdTarget target, String agentId)
  { 
    this.target = target;
    // The widget is added under a null name, so the shell chooses the slot name. Calling init
    // again adds another child instead of replacing the first one.
    add(null, widget);
    this.agentId = agentId;
  }

  /**
   * Set a flag indicating that a widget is dirty, and update its last modified timestamp
   * @param widget the widget to which the modifications apply
   * @param requiresSync  the requiresSync flag should be set in the case where to optimize
   * the amount of data that needs to be processed in some subsequent operation.
   * This flag can be passed to ifSyncRequired for
   * any optional these optional operations that may need to be performed at some later point.
   */
  public void setModified(BWidget widget, boolean requiresSync)
  {
      // Any widget in the tree may be recorded, not only the root; a later call replaces the
      // earlier timestamp.
      timestamps.put(widget, Clock.time());
      // The flag is only ever raised here; only ifSyncRequired clears it, so several modifications
      // lead to a single run.
      if (requiresSync) this.requiresSync = true;
  }

  /**
   * Use this method to perform optional operations that need to be done if the requiresSync flag
   * has been set by setModified().
   */
  public void ifSyncRequired(Runnable r)
  {
    if (this.requiresSync)
      r.run();
    // Cleared whether or not the runnable ran. If the runnable throws, this line is never reached
    // and the flag stays set.
    this.requiresSync = false;
  }  
  
  /**
   * Return the last modification timestamp of the supplied widget (which could be any descendant widget,
   * not just the root).
   * If there is no timestamp, it returns BAbsTime.DEFAULT.
   */
  public BAbsTime getLastModified(BWidget widget)
  {  
    BAbsTime lastModified = timestamps.get(widget);
    // Widgets that were never marked modified report BAbsTime.DEFAULT.
    if (lastModified == null) return (BAbsTime.DEFAULT);
    return (lastModified);
  }
  
  void setBinder(Binder binder)
  {
    this.binder = binder;
  }
  
///////////////////////////////////////////////////////////
// fw
///////////////////////////////////////////////////////////

  @Override
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    switch(id)
    {
      // binder lookup
      case 302:      return binder;
      default:                        return super.fw(id, a, b, c, d);
    }
  }  
  
///////////////////////////////////////////////////////////
// BIActiveOrdShell
///////////////////////////////////////////////////////////

  public OrdTarget getActiveOrdTarget()
  {
    return target;
  }
  
  public String getActiveViewId()
  {
    return agentId;
  }
  
///////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////

  private Binder binder = null;
  /**
   * Entries are weakly keyed by widget, so a timestamp disappears once its widget is no longer
   * referenced; the map is synchronized for concurrent callers.
   */
  private Map<BWidget, BAbsTime> timestamps = Collections.synchronizedMap(new WeakHashMap<BWidget, BAbsTime>());
  private String agentId;
  private OrdTarget target;
  private boolean requiresSync = false;
}
