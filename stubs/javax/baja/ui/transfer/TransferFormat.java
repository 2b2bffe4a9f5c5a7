// Stand-in for the framework's transfer data format (javax.baja.ui.transfer).
package javax.baja.ui.transfer;

public final class TransferFormat
{
  private TransferFormat(String name) { this.name = name; }
  public String toString() { return name; }
  private final String name;
  public static final TransferFormat string = new TransferFormat("string");
}
