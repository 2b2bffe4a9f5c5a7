// Stand-in for the framework's interface of a points extension or point folder: the points
// extension it belongs to (javax.baja.driver.point).
package javax.baja.driver.point;

public interface BIPointFolder extends javax.baja.sys.BInterface
{
  BPointDeviceExt getDeviceExt();
}
