package javax.baja.export;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.transform.BITransformer;

/**
 * T is the object handed to the transformer and C the context type passed through to it.
 */
@NiagaraType
public interface BITransformOperation<T, C extends Context>
    extends BInterface
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
 
  /** Type access convenience method */
  public static final Type TYPE = Sys.loadType(BITransformOperation.class);

  /**
   * Return the BITransformer associated with this operation.
   */
  public BITransformer<? super T, ? super C>  getTransformer();

  /**
   * Return the object to pass to the transformer.
   */
  public T getTransformedObject();
  
  /**
   * Run the transformer on the transformed object and return the result stream.
   */
  default InputStream doTransform(C cx)
    throws IOException
  {
    // The transformer is fetched on every call, and the caller owns the returned stream and must
    // close it.
    return getTransformer().transform(getTransformedObject(), cx);
  }
}
