// Stand-in for the framework's marker of ord targets a remote query may be sent to (javax.baja.naming).
package javax.baja.naming;

public interface RemoteQueryable
{
  /** The result of the ord's query, or null where this target cannot handle it. */
  javax.baja.sys.BObject bqlQuery(BOrd ord);
}
