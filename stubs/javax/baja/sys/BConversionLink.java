// Stand-in for the framework's link that converts the source's value on the way (javax.baja.sys).
package javax.baja.sys;

import javax.baja.naming.BOrd;
import javax.baja.util.BConverter;

public class BConversionLink extends BLink
{
  public BConversionLink() {}
  public BConversionLink(BOrd source, String sourceSlot, String targetSlot, boolean enabled, BConverter converter)
  {
    super(source, sourceSlot, targetSlot, enabled);
    this.converter = converter;
  }
  public BConverter getConverter() { return converter; }
  private BConverter converter;
  public static final Type TYPE = Sys.loadType(BConversionLink.class);
  public Type getType() { return TYPE; }
}
