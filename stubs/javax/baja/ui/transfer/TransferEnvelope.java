// Stand-in for the framework's data being dragged or copied (javax.baja.ui.transfer).
package javax.baja.ui.transfer;

public class TransferEnvelope
{
  public static TransferEnvelope make(String text) { return new TransferEnvelope(text); }
  private TransferEnvelope(String text) { this.text = text; }
  public boolean supports(TransferFormat f) { return f == TransferFormat.string; }
  public Object getData(TransferFormat f) throws UnsupportedFormatException
  {
    if (f != TransferFormat.string) throw new UnsupportedFormatException(String.valueOf(f));
    return text;
  }
  private final String text;
}
