// Stand-in for the framework's call context: facets, user and language of a call (javax.baja.sys).
package javax.baja.sys;

public interface Context
{
  Context NULL = new BasicContext();
  Context commit = new BasicContext();
  Context decoding = new BasicContext();

  default BFacets getFacets() { return BFacets.NULL; }
  default BObject getFacet(String name) { return getFacets().get(name); }
  default String getLanguage() { return "en"; }
  default javax.baja.user.BUser getUser() { return null; }
  default Context getBase() { return null; }
}
