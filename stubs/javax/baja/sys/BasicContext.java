// Stand-in for the framework's plain Context holding facets and a user (javax.baja.sys).
package javax.baja.sys;

public class BasicContext implements Context
{
  public BasicContext() { this(null, BFacets.NULL); }
  public BasicContext(Context base, BFacets facets) { this.base = base; this.facets = facets == null ? BFacets.NULL : facets; }
  public BasicContext(Context base) { this(base, base == null ? BFacets.NULL : base.getFacets()); }
  public BasicContext(javax.baja.user.BUser user) { this(); this.user = user; }
  public BasicContext(javax.baja.user.BUser user, String language) { this(user); this.language = language; }

  public BFacets getFacets() { return facets; }
  public String getLanguage() { return language != null ? language : base != null ? base.getLanguage() : "en"; }
  public javax.baja.user.BUser getUser() { return user != null ? user : base != null ? base.getUser() : null; }
  public Context getBase() { return base; }

  private final Context base;
  private final BFacets facets;
  private javax.baja.user.BUser user;
  private String language;
}
