package com.tridium.script;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;

/**
 * One named value a script or a BQL path reads from an object: a property, a public field, a
 * bean getter or a bit of a bit string.
 */
public interface ScriptField
{
  String scriptName();
  String scriptDisplayName(Object target, Context cx);
  boolean isProperty();
  /** True when the field may be cached and used again for other targets of the same class. */
  boolean isReusable();
  Class<?> scriptType();
  /**
   * May throw, for example from a bean getter, so callers must handle a failed read.
   */
  Object scriptGet(Object target, Context cx) throws Exception;
  int scriptFlags(Object target);
  BFacets scriptFacets(Object target);
}
