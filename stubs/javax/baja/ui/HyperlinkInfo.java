// Stand-in for the framework's hyperlink request: the ord a shell goes to (javax.baja.ui).
package javax.baja.ui;

import javax.baja.naming.BOrd;

public class HyperlinkInfo
{
  public HyperlinkInfo(BOrd ord) { this.ord = ord; }
  public HyperlinkInfo(BOrd ord, Object event) { this.ord = ord; }
  public BOrd getOrd() { return ord; }
  private final BOrd ord;
}
