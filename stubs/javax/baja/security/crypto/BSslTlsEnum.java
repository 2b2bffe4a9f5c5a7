// Stand-in for the framework's choice of SSL/TLS protocol version (javax.baja.security.crypto).
package javax.baja.security.crypto;

import javax.baja.sys.*;

public final class BSslTlsEnum extends BFrozenEnum
{
  public static final BSslTlsEnum tlsv1 = new BSslTlsEnum(0);
  public static final BSslTlsEnum tlsv1_1 = new BSslTlsEnum(1);
  public static final BSslTlsEnum tlsv1_2 = new BSslTlsEnum(2);
  public static final BSslTlsEnum tlsv1_3 = new BSslTlsEnum(3);
  public static final BSslTlsEnum DEFAULT = tlsv1_2;

  private BSslTlsEnum(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSslTlsEnum.class);
}
