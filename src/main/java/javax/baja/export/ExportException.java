package javax.baja.export;

import javax.baja.sys.BajaException;

/**
 * ExportException thrown when export operation fails
 * 
 */
public class ExportException extends BajaException
{
  /** construct ExportException with specified message. */
  public ExportException(String message) { super(message); }

  /** construct ExportException that wraps an existing exception. */
  public ExportException(Throwable cause) { super(cause); }
}
