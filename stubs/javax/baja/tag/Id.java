// Stand-in for the framework's tag id: a dictionary and a name, "dict:name" (javax.baja.tag).
package javax.baja.tag;

public final class Id
{
  public static Id newId(String qname) { return new Id(qname); }
  private Id(String qname) { this.qname = qname; }
  public String getQName() { return qname; }
  public String toString() { return qname; }
  private final String qname;
}
