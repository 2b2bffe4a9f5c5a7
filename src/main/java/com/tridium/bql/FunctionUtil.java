package com.tridium.bql;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.baja.sys.Type;

/**
 * Reflective lookup of the functions of a BQL library and of aggregators.
 */
public final class FunctionUtil
{
  private FunctionUtil() {}

  /**
   * The static Type[] field of the library class that defines the aggregate function of that
   * name (names compare ignoring case), or null if it is no aggregate.
   */
  public static Field getAggregateDef(Class<?> cls, String functionName)
  {
    // Public fields, inherited ones too. The first match wins, so two fields differing only in
    // case are ambiguous.
    for (Field f : cls.getFields())
      if (Modifier.isStatic(f.getModifiers()) && f.getType() == Type[].class && f.getName().equalsIgnoreCase(functionName))
        return f;
    return null;
  }

  /**
   * The public method of that name (ignoring case) whose formal parameters accept the given
   * classes, static or not as asked, or null.
   */
  public static Method getFunction(Class<?> cls, String name, Class<?>[] paramTypes, boolean isStatic)
  {
    for (Method m : cls.getMethods())
    {
      // Static-ness must match what is asked.
      if (!m.getName().equalsIgnoreCase(name) || Modifier.isStatic(m.getModifiers()) != isStatic) continue;
      Class<?>[] formal = m.getParameterTypes();
      if (formal.length != paramTypes.length) continue;
      boolean ok = true;
      for (int i = 0; i < formal.length && ok; i++)
        ok = paramTypes[i] == null ? !formal[i].isPrimitive() : formal[i].isAssignableFrom(paramTypes[i]);
      // The first fit in getMethods order, which the JDK leaves unspecified.
      if (ok) return m;
    }
    return null;
  }
}
