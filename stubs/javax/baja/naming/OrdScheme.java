// Stand-in for the framework's pluggable ord schemes: a module registers a resolver for its scheme (javax.baja.naming).
package javax.baja.naming;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public interface OrdScheme
{
  BObject resolve(BObject base, String body, Context cx);

  static void register(String scheme, OrdScheme s) { Schemes.MAP.put(scheme, s); }
  static OrdScheme lookup(String scheme) { return Schemes.MAP.get(scheme); }

  final class Schemes { static final Map<String, OrdScheme> MAP = new ConcurrentHashMap<>(); private Schemes() {} }
}
