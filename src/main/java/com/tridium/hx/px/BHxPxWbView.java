package com.tridium.hx.px;

import com.tridium.hx.BHxWebWidget;
import com.tridium.hx.HxHyperlinkInfo;
import com.tridium.sys.registry.NAgentList;
import com.tridium.web.WebEnv;
import com.tridium.web.WebUtil;
import com.tridium.workbench.propsheet.BPropertySheet;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.NoSuchAgentException;
import javax.baja.hx.BHxProfile;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.px.BHxPxView;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.hx.px.MouseEventCommand;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.web.BIWebProfile;
import javax.baja.web.IWebEnv;
import javax.baja.web.WebOp;
import javax.baja.web.js.BIJavaScript;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * BHxPxWbView renders a BWbView in a Px page through its Hx agent.
 */
public class BHxPxWbView
  extends BHxPxWidget
{

  public static final BHxPxWbView INSTANCE = new BHxPxWbView();

///////////////////////////////////////////////////////////
// 
///////////////////////////////////////////////////////////
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHxPxWbView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected BHxPxWbView()
  {
  }

///////////////////////////////////////////////////////////
// BoxModel overrides
///////////////////////////////////////////////////////////

  @Override
  public void write(HxOp op)
    throws Exception
  {
    try
    {
      if (op.get() instanceof BWbView)
      {
        BWbView wbView = (BWbView)op.get();
        BHxView hxView = getAgent(wbView, op.getProfile(), op);
        if (log.isLoggable(Level.FINE))
        {
          op.getHtmlWriter().w("\n<!-- BHxPxWbView.view: ").w(hxView.getType()).w(" -->\n");
        }
        hxView.write(makeOp(wbView, hxView, op));
        
        // Add touch scroll support
        HxUtil.addTouchScroll(op.getPath(), op);
      }
    }
    catch (NoSuchAgentException nsae)
    {
      // No agent to handle - not an error, just ignore it...
      if (BHxPxView.log.isLoggable(Level.FINE))
        BHxPxView.log.log(Level.FINE, "No BHxView for " + op.get().getType());
    }
    catch (Exception e)
    {
      // Other failures are only logged at FINE level, so a rendering error leaves the page without
      // this view instead of failing the whole page.
      if (BHxPxView.log.isLoggable(Level.FINE))
        BHxPxView.log.log(Level.FINE, "BHxPxWbView.write ", e);
    }
  }

  @Override
  public void update(int width, int height, boolean forceUpdate, HxOp op)
    throws Exception
  {
    try
    {
      if (op.get() instanceof BWbView)
      {
        BWbView wbView = (BWbView)op.get();
        BHxView hxView = getAgent(wbView, op.getProfile(), op);
        hxView.update(makeOp(wbView, hxView, op));
      }
    }
    catch (NoSuchAgentException e) { /*ignore*/ }
    catch (Exception e)
    {
      if (BHxPxView.log.isLoggable(Level.FINE))
        BHxPxView.log.log(Level.FINE, "BHxPxWbView.update ", e);
    }
  }
  
  @Override
  public boolean process(HxOp op)
    throws Exception
  {
    // Let the base widget handle the request first
    if (super.process(op))
      return true;
    try
    {
      // Non-BWbView targets are not handled here, so the request is reported as unprocessed.
      if (!(op.get() instanceof BWbView))
        return false;
      BWbView wbView = (BWbView)op.get();
      BHxView hxView = getAgent(wbView, op.getProfile(), op);
      return hxView.process(makeOp(wbView, hxView, op));
    }
    catch (NoSuchAgentException e) { return false; }
    catch (Exception e)
    {
      if (BHxPxView.log.isLoggable(Level.FINE))
        BHxPxView.log.log(Level.FINE, "BHxPxWbView.process ", e);
    }
    return false;
  }
  
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    try
    {
      if (op.get() instanceof BWbView)
      {
        BWbView wbView = (BWbView)op.get();
        BHxView hxView = getAgent(wbView, op.getProfile(), op);
        return hxView.save(makeOp(wbView, hxView, op));
      }
    }
    catch (NoSuchAgentException e) { /*ignore*/ }
    catch (Exception e)
    {
      if (BHxPxView.log.isLoggable(Level.FINE))
        BHxPxView.log.log(Level.FINE, "BHxPxWbView.save ", e);
    }
    // When no agent applies or saving fails, the unchanged target is returned as the saved value.
    return op.get();
  }
  
  @Override
  public BWidget[] getChildWidgets(BWidget widget, Context cx)
  {
    try
    {
      // The cast comes before the instanceof test, so a widget that is not a BWbView throws here,
      // and the same cast outside the try throws again.
      BWbView wbView = (BWbView)widget;
      if (wbView instanceof BWbView)
      {
        // Check that hx view is not used
        BIWebProfile profile = HxHyperlinkInfo.getProfile(cx);
        BHxView hxView = getAgent(wbView, profile, cx);
        // When a different Hx agent renders the view, its child widgets are not exposed, so none
        // are returned.
        if (!(hxView == null || hxView instanceof BHxPxWbView))
        {
          return new BWidget[0];
        }
      }       
      return wbView.getChildWidgets();
    }
    catch (Exception e) { /* ignore */ }
    
    BWbView wbView = (BWbView)widget;
    return wbView.getChildWidgets();
    
  }
  
  /**
   * Always return true, so the widget is always updated.
   */
  @Override
  public boolean needsUpdate(BAbsTime lastUpdate, BAbsTime lastModified)
  {
    return true;
  }

  /**
   * This widget has no {@link MouseEventCommand}; always returns null.
   */
  @Override
  public MouseEventCommand getMouseEventHandler(){ return null; }
  
///////////////////////////////////////////////////////////
//  
///////////////////////////////////////////////////////////
  
  /**
   * If the agent is a BHxWebWidget, this method returns the input
   * operation unchanged.
   * 
   * Otherwise the target is resolved with the ord of the view's first
   * BWbViewBinding, and a new operation is made on that target with the
   * view as its config. Returns null if the view has no BWbViewBinding.
   */
  private HxOp makeOp(BWbView view, BHxView hxView, HxOp base)
  {
    // A BHxWebWidget agent works on the Px operation as given; other Hx views need an operation
    // targeted at what the view is bound to.
    if (hxView instanceof BHxWebWidget)
    {
      return base;
    }
    
    for(BBinding binding : view.getBindings())
    {
      if(binding instanceof BWbViewBinding)
      {
        WebOp c = base.getWebOp();
        // Only the first BWbViewBinding is used. If the view has none, null is returned and the
        // agent's write, update, process or save receives a null op.
        OrdTarget target = binding.getOrd().resolve(c.get(), c);
        HxOp op = base.make(target);
        op.setConfig(view);
        return op;
      }
    }
    
    return null;
  }
  
  /**
   * This method returns all the non-wb-view agents used by the passed in {@link BWbView}.
   * Any agents registered on the base wb-view class or its supertypes are ignored.
   * 
   * @param view the source {@link BWbView} to look for agents
   * @return an {@link AgentList} containing any non-wb-view agents.
   */
  public static AgentList getNonWbViewAgents(BWbView view)
  {
    NAgentList list = new NAgentList();
    // Walks from the view's own type up the supertype chain and stops before BWbView, so agents
    // registered on BWbView or its supertypes are never collected. Each type's specific agents are
    // appended in turn, most derived type first.
    for(TypeInfo typeInfo = view.getType().getTypeInfo(); !typeInfo.equals(BWbView.TYPE.getTypeInfo()); typeInfo = typeInfo.getSuperType())
      Arrays.stream(Sys.getRegistry().getSpecificAgents(typeInfo).list()).forEach(e -> list.add(list.size(), e));
    return list;
  }
  
  /**
   * Convenience method to get the wb-view agent.
   * 
   * Looks first for a bajaux web widget agent that translates to an Hx view,
   * then for the default Hx agent.
   * @param view source {@link BWbView} to get the agent for
   * @param profile the {@link BIWebProfile} used in the request to use in filtering for the agent
   * @param cx the context; used as the {@link WebOp} for agent translation when it is one
   * @return the {@link BHxView} returned
   */
  public static BHxView getAgent(BWbView view, BIWebProfile profile, Context cx)
  {
    if(canTranslateToBajaux(view))
    {
      try
      {

        AgentInfo agentInfo = 
            getNonWbViewAgents(view)
            .filter(
                AgentFilter.and(
                    webWidgetFilter,
                    new WebUtil.ProfileFilter(profile, view)))
            .getDefault();

        IWebEnv env = BHxProfile.webEnv();
        WebOp webOp = null;
        // The context is used as the WebOp only when it is one; otherwise translation receives
        // null.
        if (cx instanceof WebOp)
          webOp = (WebOp)cx;
        
        // Translation may replace the web widget agent with another agent; only a result whose
        // type is an Hx view is used, otherwise the default Hx agent lookup below applies.
        agentInfo = env.translate(webOp, agentInfo);
        if(agentInfo.getAgentType().is(WebEnv.hxView))
          return (BHxView)agentInfo.getInstance();
      }
      catch(NoSuchAgentException nsaEx) {}
    }
    
    // Fallback when the view cannot be translated to bajaux or no translated Hx agent was found.
    // The double cast goes through Object because the agent instance is not statically a BHxView;
    // a NoSuchAgentException from getDefault propagates to the caller.
    return (BHxView) (Object)view.getAgents()
      .filter(
          AgentFilter.and(
              isHxFilter,
              new WebUtil.ProfileFilter(profile, view)))
      .getDefault()
      .getInstance();
  }

  static AgentFilter isHxFilter = AgentFilter.is(BHxView.TYPE);
    
///////////////////////////////////////////////////////////  
// Attributes
///////////////////////////////////////////////////////////

  public final static Logger log = Logger.getLogger("hx.px");

  public static AgentFilter webWidgetFilter = new WebWidgetFilter();

///////////////////////////////////////////////////////////
// WebWidgetFilter
///////////////////////////////////////////////////////////

  /**
   * Includes agents that are JavaScript web widgets for the maximum form factor.
   */
  public static class WebWidgetFilter extends AgentFilter
  {
    public boolean include(AgentInfo agent)
    {
      // An agent must be both a max form factor type and a JavaScript type to pass.
      return agent.getAgentType().is(WebEnv.formFactorMax) && agent.getAgentType().is(BIJavaScript.TYPE);
      
    }
    
  }
  
///////////////////////////////////////////////////////////
// Bajaux config helpers
/// /////////////////////////////////////////////////////////
  
  private static boolean canTranslateToBajaux(BWbView view)
  {
    // The disable property overrides everything, including property sheet translation.
    if(DISABLED_BAJAUX_WB_VIEWS) return false;
    // Property sheets are translated only when this system property is set to true; all other
    // views are translated unless translation is disabled.
    if(view.getType().is(BPropertySheet.TYPE))
      return ENABLE_PROPERTY_SHEET_TRANSLATION;
    return true;
  }
  
  /**
   * Both flags are read once when the class loads, so changing the system properties later has no
   * effect.
   */
  @SuppressWarnings("removal")
  private static boolean ENABLE_PROPERTY_SHEET_TRANSLATION = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean("hx.translatePropertySheetToBajaux"));
  
  @SuppressWarnings("removal")
  private static boolean DISABLED_BAJAUX_WB_VIEWS = AccessController.doPrivileged((PrivilegedAction<Boolean>) () -> Boolean.getBoolean("hx.disableBajauxWbViews"));
  
}
