// Stand-in for the framework's serial flow control modes (javax.baja.serial).
package javax.baja.serial;

import javax.baja.sys.*;

public final class BSerialFlowControlMode extends BFrozenEnum
{
  public static final BSerialFlowControlMode none = new BSerialFlowControlMode(0);
  public static final BSerialFlowControlMode rtsCtsOnInput = new BSerialFlowControlMode(1);
  public static final BSerialFlowControlMode rtsCtsOnOutput = new BSerialFlowControlMode(2);
  public static final BSerialFlowControlMode xonXoffOnInput = new BSerialFlowControlMode(4);
  public static final BSerialFlowControlMode xonXoffOnOutput = new BSerialFlowControlMode(8);
  public static final BSerialFlowControlMode DEFAULT = none;

  private BSerialFlowControlMode(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialFlowControlMode.class);
}
