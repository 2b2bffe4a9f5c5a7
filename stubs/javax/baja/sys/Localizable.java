// Stand-in for the framework's text shown in the user's language (javax.baja.sys).
package javax.baja.sys;

public interface Localizable
{
  String toString(Context cx);
}
