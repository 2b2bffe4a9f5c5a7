package javax.baja.export;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIExportDestinationType<C extends Context>
  extends BInterface
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIExportDestinationType.class);
  
  public String getDisplayName(Context cx);
  
  /**
   * The operation's context bound is a supertype of X, so one operation can serve any context
   * subtype this destination accepts.
   */
  public <T, X extends C> void transform(BITransformOperation<T, ? super X> op, X cx)
    throws IOException, ExportException;
  
  /**
   * Throw a ExportException if the specified context is not valid
   * for this export destination. The default implementation accepts
   * every context.
   */
  default void checkValid(C cx)
    throws ExportException  
  {
  }
  
  /**
   * Return boolean indicator of whether the cx argument is valid
   * for this export destination.
   */
  static <X extends Context> boolean isValid(BIExportDestinationType<? super X> dest, X cx) 
  { 
    // Only ExportException maps to false; an IOException cannot arise, and any unchecked exception
    // from checkValid propagates to the caller.
    try 
    { 
      dest.checkValid(cx); 
      return true; 
    }
    catch (ExportException ex) 
    { 
      return false; 
    }
  }  
}
