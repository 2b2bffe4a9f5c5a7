/*
 * Chooses the hx view agent for an op's target. getAgent takes the web environment's views,
 * filtered by the user's web profile. It picks the view named by the ord's trailing view query, or
 * else the environment's default among permitted views. Px views are then sent either to their
 * "/hx" counterpart or to the bajaux Px widget, depending on the "ux" view parameter, a global
 * preference or the Px media. Workbench views are swapped for a default hx view, the agent is
 * stored on the op, and form-factor JavaScript agents are replaced by the web widget.
 */
package com.tridium.hx;

import com.tridium.file.util.PxFileUtil;
import com.tridium.web.PxViewFilter;
import com.tridium.web.WebEnv;
import com.tridium.web.WebUtil;
import com.tridium.web.servlets.ViewAllOrdServlet;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BAbstractPxView;
import javax.baja.file.types.text.BPxFile;
import javax.baja.hx.BHxProfile;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.BHxPxView;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.ViewQuery;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIWebProfile;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.IWebEnv;
import javax.baja.web.WebOp;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.mobile.BMobileWebProfileConfig;

/**
 * HxHyperlinkInfo resolves the hx view to use for an ord.
 *
 */
public class HxHyperlinkInfo
{
  /**
   * Creates the chosen agent and falls back only when that instance is not an hx view. Errors from
   * getAgent, such as having no views, propagate.
   */
  public static BHxView getView(BHxView fallback, HxOp op)
    throws Exception
  {
    BObject o = getAgent(op).getInstance();
    return (o instanceof BHxView) ? (BHxView)o : fallback;
  }

  private static AgentInfo getAgent(HxOp op)
    throws Exception
  {
    // list of views
    AgentList   agents      = getViews(op);
    BPermissions permissions = op.getPermissionsForTarget();

    // parse the ord
    OrdQuery[] queries = op.getOrd().parse();

    // The ux parameter has three states. "false" disables ux, "true" prefers it, and a missing or
    // other value sets neither flag, which leaves the choice to the global preference or the
    // media.
    String uxParam = op.getViewParameter("ux", null);
    boolean uxDisabledViewParameter = "false".equals(uxParam);
    boolean uxPreferredViewParameter = "true".equals(uxParam);
        
    // find selected view
    String      viewId    = null;
    // Only the last ord query is checked. An ord ending in a view query with id "x" selects view
    // "x"; any other ending means no view was named.
    if (queries.length > 0)
    {
      OrdQuery  lastQuery = queries[queries.length-1];
      if (lastQuery instanceof ViewQuery)
        viewId = ((ViewQuery) lastQuery).getViewId();
    }

    // get view (if non, get default view)
    AgentInfo agent = null;
    // When no view is named, the list is narrowed to permitted views that pass PxViewFilter before
    // the default is chosen. A named view is not filtered; it throws a PermissionException when
    // the user lacks its required permissions.
    if (viewId == null && agents.size() > 0)
    {

      agents = agents.filter(AgentFilter.and(AgentFilter.has(permissions),
                                            new PxViewFilter(op)));

      // if we have at least one view, try default view:
      agent = op.getWebEnv().getDefaultView(op, agents);
    }
    else
    {
      // find selected view
      agent = agents.get(viewId);
      if ((agent != null) && !permissions.has(agent.getRequiredPermissions()))
      {
        throw new PermissionException(permissions+" < "+agent.getRequiredPermissions());
      }
    }
    
    // For a Px view, ux=false looks up the sibling agent id with "/hx" appended, so "foo" becomes
    // "foo/hx", among the target's permitted agents. A ux preference, the global flag or UxMedia
    // media picks the bajaux Px widget instead.
    if (agent != null && agent.getAgentType().is(BAbstractPxView.TYPE))
    {
      if (uxDisabledViewParameter)
      {
        agent = op.get().getAgents(op)
            .filter(AgentFilter.has(permissions)).get(agent.getAgentId() + "/hx");
      }
      else if (uxPreferredViewParameter
               || ViewAllOrdServlet.PREFER_UX_MEDIA ||
               UX_MEDIA_TYPE.equals(((BAbstractPxView) agent).getMedia().toString()))
      {
        // use the bajaux px widget
        agent = Sys.getType(PX_WIDGET_TYPE).getTypeInfo().getAgentInfo();
        
      }
      else
      {
        agent = op.get().getAgents(op)
          .filter(AgentFilter.has(permissions)).get(agent.getAgentId() + "/hx");
      }
    }

    if (agent != null && agent.getAgentType().is(BHxPxView.TYPE))
    {
      // An hx Px view is still switched to the bajaux widget unless ux=false, when ux is
      // requested, preferred globally, or when the target is a UxMedia Px file.
      if (!uxDisabledViewParameter && (uxPreferredViewParameter || ViewAllOrdServlet.PREFER_UX_MEDIA || preferUxMedia(op)))
      agent = Sys.getType(PX_WIDGET_TYPE).getTypeInfo().getAgentInfo();
    }

    
    // couldn't find agent, so bail
    if (agent == null)
    {
      // Diagnostics are printed before the localized error. invalidView is thrown when a view was
      // named, and noViews when none was.
      System.out.println("No views accessible:");
      System.out.println("  ord:         "+op.getOrd());
      System.out.println("  target.type: "+op.get().getType());
      System.out.println("  target:      "+op.get());
      if (viewId != null)
        throw new LocalizableRuntimeException("bajaui", "errorPanel.invalidView", new Object[] { viewId } );        
      throw new LocalizableRuntimeException("bajaui", "errorPanel.noViews");
    }
    
    // A workbench view is replaced by the default registry agent for its type that is permitted,
    // is an hx view and passes the profile filter.
    if (agent.getAgentType().is(WebEnv.wbView))
    {
    	//check for hxView meta data for hx pages
    	AgentList hxViews = Sys.getRegistry().getAgents(agent.getAgentType());
    	hxViews = hxViews.filter(AgentFilter.has(permissions));
      agent = hxViews.filter(AgentFilter.and(AgentFilter.is(WebEnv.hxView), HxHyperlinkInfo.getViewsFilter(op))).getDefault();
    }
    	
    // Stored before the widget substitution below, so the attribute keeps the agent chosen before
    // that swap.
    op.setAttribute("hxAgentInfo", agent);
    
    if (agent.getAgentType().is(BIFormFactorMax.TYPE) && agent.getAgentType().is(BIJavaScript.TYPE))
      agent = BHxWebWidget.TYPE.getTypeInfo().getAgentInfo();

    return agent;
  }

  /**
   * True only when the target is a Px file whose media is UxMedia.
   */
  private static boolean preferUxMedia(HxOp op)
  {
    BObject o = op.get();
    if (o instanceof BPxFile)
    {
      BPxFile file = (BPxFile) o;
      String media = PxFileUtil.getMedia(file);
      if (UX_MEDIA_TYPE.equals(media))
        return true;
    }
    return false;
  }

  private static final String PX_WIDGET_TYPE = "bajaui:UxPxWidget";
  private static final String UX_MEDIA_TYPE = "uxBuilder:UxMedia";

  /////////////////////////////////////////////////////
  // getViews
  /////////////////////////////////////////////////////

  public static AgentList getViews(HxOp op)
  {
    // Checked exceptions from the web environment are rethrown wrapped in a RuntimeException.
    try
    {
      return op.getWebEnv().getViews(op).filter(getViewsFilter(op));
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Lookup order: the HxOp's resolved profile, then a profile made from the HxOp's profile config.
   * For other contexts it uses the user's web profile mixin, then the mobile one. Returns null
   * when there is no user or neither mixin makes a BIWebProfile.
   */
  public static BIWebProfile getProfile(Context cx)  {
    // first check to see if profile is already resolved
    if (cx instanceof HxOp)
    {
      HxOp op = (HxOp) cx;
      BIWebProfile profile = op.getProfile();
      if (profile != null) return profile;
      return (BIWebProfile)op.getProfileConfig().make();
    }

    // otherwise lookup logged in user
    BUser user = cx.getUser();
    if (user == null) return null;
    BWebProfileConfig config = (BWebProfileConfig)user.getMixIn(BWebProfileConfig.TYPE);
    if (config != null)
    {
      BObject object = config.make();
      if (object instanceof BIWebProfile) return (BIWebProfile)object;
    }

    // check mobile
    config = (BWebProfileConfig)user.getMixIn(BMobileWebProfileConfig.TYPE);
    if (config != null)
    {
      BObject object = config.make();
      if (object instanceof BIWebProfile) return (BIWebProfile)object;
    }

    // no profile
    return null;
  }

  /**
   * The profile may be null; it is passed to ProfileFilter together with the op's target.
   */
  public static AgentFilter getViewsFilter(WebOp op)
  {
    // get profile
    BIWebProfile profile = HxHyperlinkInfo.getProfile(op);

    // filter views by profile and target
    BObject        target   = op.get();
    return new WebUtil.ProfileFilter(profile, target);
  }

////////////////////////////////////////////////////////////////
// DeprecatedFilter
////////////////////////////////////////////////////////////////

  public static class DeprecatedFilter
    extends AgentFilter
  {
    public DeprecatedFilter(Context c)
    {
      context = c;
    }

    public boolean include(AgentInfo agent)
    {
      IWebEnv    env = BHxProfile.webEnv();
      if (context instanceof WebOp)
        agent = env.translate((WebOp) context, agent);
      Class<?> cls = agent.getAgentType().getTypeSpec().getResolvedType().getTypeClass();
      return cls.isAnnotationPresent(Deprecated.class);
    }

    private final Context context;
  }

}
