// Stand-in for the framework's refusal of an enum tag or ordinal a range lacks (javax.baja.sys).
package javax.baja.sys;

public class InvalidEnumException extends IllegalArgumentException
{
  public InvalidEnumException(String msg) { super(msg); }
}
