// Stand-in for the framework's failure to find an agent (javax.baja.agent).
package javax.baja.agent;

public class NoSuchAgentException extends RuntimeException
{
  public NoSuchAgentException(String msg) { super(msg); }
}
