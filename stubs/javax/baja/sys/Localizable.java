// Stand-in for the framework's text that is localized when shown (javax.baja.sys).
package javax.baja.sys;

public interface Localizable
{
  String toString(Context cx);
}
