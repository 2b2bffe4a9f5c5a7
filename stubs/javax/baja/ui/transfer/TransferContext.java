// Stand-in for the framework's context of a drag and drop: the envelope and where it goes (javax.baja.ui.transfer).
package javax.baja.ui.transfer;

import javax.baja.ui.BWidget;

public class TransferContext
{
  public TransferContext(BWidget source, TransferEnvelope envelope) { this.source = source; this.envelope = envelope; }
  public TransferEnvelope getEnvelope() { return envelope; }
  public BWidget getSource() { return source; }
  private final BWidget source;
  private final TransferEnvelope envelope;
}
