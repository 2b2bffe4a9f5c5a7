// Stand-in for the framework's dev-driver slot facets helper (com.tridium.ndriver.util): facets
// that mark a slot for the manager's edit dialog ("ed"), unseen there ("ed.un").
package com.tridium.ndriver.util;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;

public final class SfUtil
{
  public static final String MGR_EDIT = "ed";
  public static final String MGR_EDIT_UNSEEN = "ed.un";

  public static BFacets incl() { return BFacets.NULL; }
  public static BFacets incl(BFacets f) { return f; }
  public static BFacets incl(String tag) { return BFacets.make(tag, BBoolean.TRUE); }
  public static BFacets incl(String tag, BFacets f) { return BFacets.make(incl(tag), f); }
}
