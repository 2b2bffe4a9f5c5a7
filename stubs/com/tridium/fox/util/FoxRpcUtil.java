// Stand-in for the framework's remote call of a component's method over fox: here the component is in this process, so its @NiagaraRpc method is called with the session's context; a failure gives an empty result (com.tridium.fox.util).
package com.tridium.fox.util;

import java.lang.reflect.Method;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraRpc;
import javax.baja.sys.Context;

public final class FoxRpcUtil
{
  public static Optional<Object> doSilentRpc(Object target, String method, Object... args)
  {
    try
    {
      for (Method m : target.getClass().getMethods())
      {
        if (!m.getName().equals(method) || !m.isAnnotationPresent(NiagaraRpc.class)) continue;
        Class<?>[] p = m.getParameterTypes();
        if (p.length != args.length && p.length != args.length + 1) continue;
        Object[] call = java.util.Arrays.copyOf(args, p.length);
        if (p.length == args.length + 1) call[args.length] = (Context)null;
        return Optional.ofNullable(m.invoke(target, call));
      }
    }
    catch (Exception e) { javax.baja.sys.Sys.log.error("rpc " + method + " failed", e); }
    return Optional.empty();
  }

  private FoxRpcUtil() {}
}
