package com.tridium.script;

import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BComplex;

/**
 * Looks up the script fields of objects, introspecting each class once.
 */
public final class ScriptUtil
{
  private ScriptUtil() {}

  /** The script field of that name on the target, or null. */
  public static ScriptField getField(Object target, String name)
  {
    return getScriptFields(target.getClass()).getField(target, name);
  }

  public static ScriptFields getScriptFields(Class<?> cls)
  {
    // Complex classes get ComplexScriptFields and all others get ScriptFields; computeIfAbsent
    // builds each class's entry at most once, even when threads race.
    return CACHE.computeIfAbsent(cls, c -> BComplex.class.isAssignableFrom(c) ? new ComplexScriptFields(c) : new ScriptFields(c));
  }

  private static final ConcurrentHashMap<Class<?>, ScriptFields> CACHE = new ConcurrentHashMap<>();
}
