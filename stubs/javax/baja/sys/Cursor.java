// Stand-in for the framework's cursor over rows (javax.baja.sys).
package javax.baja.sys;

public interface Cursor<T>
{
  boolean next();
  T get();
}
