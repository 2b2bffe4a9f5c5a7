// Stand-in for the framework's failure of a query's compilation or run (javax.baja.query).
package javax.baja.query;

public class QueryRuntimeException extends RuntimeException
{
  public QueryRuntimeException(String msg) { super(msg); }
  public QueryRuntimeException(String msg, Throwable cause) { super(msg, cause); }
}
