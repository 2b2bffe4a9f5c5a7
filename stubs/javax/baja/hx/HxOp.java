// Stand-in for the framework's hx operation (javax.baja.hx): a web op on one part of an hx page.
// Each part has a path (its slot names joined by '.'), under which its form values are posted;
// its facets (merged in place), its read-only flag, the view parameters and the web profile.
package javax.baja.hx;

import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.naming.ViewQuery;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.user.BUser;
import javax.baja.web.BIWebProfile;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.IWebEnv;
import javax.baja.web.WebOp;

public class HxOp extends WebOp
{
  public HxOp(WebOp op)
  {
    super(op.getRequest(), op.getResponse(), op, op.getBase());
    this.root = this;
    this.path = "";
  }

  private HxOp(HxOp parent, String name, OrdTarget target)
  {
    super(parent.getRequest(), parent.getResponse(), target, parent.getBase());
    this.root = parent.root;
    this.path = name == null ? parent.path : parent.path.isEmpty() ? name : parent.path + "." + name;
    this.facets = parent.facets;
    this.readonly = parent.readonly;
  }

  /** The op of a part on the target: named by the target's slot name when it is a child of this op's target, else this op's path. */
  public HxOp make(OrdTarget target)
  {
    BObject o = target.get();
    boolean child = o instanceof BComplex && ((BComplex)o).getParent() == get() && ((BComplex)o).getName() != null;
    HxOp op = new HxOp(this, child ? ((BComplex)o).getName() : null, target);
    op.config = config;
    return op;
  }

  /** The id of an element of this part: its path and the name. */
  public String scope(String name) { return path.isEmpty() ? name : path + "." + name; }

  /** This op as the web op it is. */
  public WebOp getWebOp() { return this; }

  /** The object the part is configured by (a workbench view in a px page), or null. */
  public BObject getConfig() { return config; }
  public void setConfig(BObject config) { this.config = config; }

  public boolean canWrite() { return !readonly; }

  /** The value the page posted for the named element of this part, or null. */
  public String getFormValue(String name) { return getRequest().getParameter(scope(name)); }

  /** Script the page runs once loaded, and style sheets it links; kept on the page's root op. */
  public void addOnload(String script) { root.onloads.add(script); }
  public java.util.List<String> getOnloads() { return root.onloads; }
  public void addStyleSheet(BOrd ord) { if (!root.styleSheets.contains(ord)) root.styleSheets.add(ord); }
  public java.util.List<BOrd> getStyleSheets() { return root.styleSheets; }

  /** The page's writer (while an onload script is written, that script's). */
  public HtmlWriter getHtmlWriter() throws java.io.IOException
  {
    if (root.redirect != null) return root.redirect;
    return root == this ? super.getHtmlWriter() : root.getHtmlWriter();
  }
  void redirect(HtmlWriter out) { root.redirect = out; }

  /** The op of a part named name (a slot) on the target. */
  public HxOp make(String name, OrdTarget target) { return new HxOp(this, name, target); }

  public String getPath() { return path; }

  /** Marks the page as showing live values. */
  public void setDynamic() { getResponse().setHeader("Cache-Control", "no-cache"); }

  /** Merges the facets into this op's and returns this op. */
  public HxOp mergeFacets(BFacets f)
  {
    facets = BFacets.make(facets, f);
    return this;
  }
  public BFacets getFacets() { return facets; }

  public boolean isReadonly() { return readonly; }
  public void setReadonly(boolean readonly) { this.readonly = readonly; }

  /** The value the page posted for this part, or null. */
  public String getFormValue() { return getRequest().getParameter(path); }

  /** The root op's view query (the ord's "view:" part), or null. */
  public ViewQuery getViewQuery() { return root == this ? super.getViewQuery() : root.getViewQuery(); }

  /** A parameter of the view query, else of the request. */
  public String getViewParameter(String name, String def)
  {
    ViewQuery vq = getViewQuery();
    String v = vq == null ? null : vq.getParameter(name);
    if (v == null) v = getRequest().getParameter(name);
    return v == null ? def : v;
  }

  public BPermissions getPermissionsForTarget()
  {
    return get() instanceof BComponent ? ((BComponent)get()).getPermissions(this) : BPermissions.all;
  }

  public IWebEnv getWebEnv() { return BHxProfile.webEnv(); }

  public void setAttribute(String name, Object value) { getRequest().setAttribute(name, value); }
  public Object getAttribute(String name) { return getRequest().getAttribute(name); }

  /** The profile already resolved for this request, or null. */
  public BIWebProfile getProfile() { return (BIWebProfile)getRequest().getAttribute("hx.profile"); }
  public void setProfile(BIWebProfile profile) { getRequest().setAttribute("hx.profile", profile); }

  /** The user's web profile setting, else the default one (the hx profile). */
  public BWebProfileConfig getProfileConfig()
  {
    BUser user = getUser();
    Object config = user == null ? null : user.getMixIn(BWebProfileConfig.TYPE);
    return config instanceof BWebProfileConfig ? (BWebProfileConfig)config : new BWebProfileConfig();
  }

  public UserAgent getUserAgent() { return new UserAgent(getRequest().getHeader("User-Agent")); }

  /** The browser as its User-Agent header names it. */
  public static final class UserAgent
  {
    UserAgent(String header) { this.header = header == null ? "" : header; }
    public boolean isIE() { return header.contains("MSIE") || header.contains("Trident/"); }
    private final String header;
  }

  private final HxOp root;
  private final java.util.List<String> onloads = new java.util.ArrayList<>();
  private final java.util.List<BOrd> styleSheets = new java.util.ArrayList<>();
  private HtmlWriter redirect;
  private BObject config;
  private final String path;
  private BFacets facets = BFacets.NULL;
  private boolean readonly;
}
