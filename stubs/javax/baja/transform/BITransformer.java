// Stand-in for the framework's transformer: turns a value into a stream (javax.baja.transform).
package javax.baja.transform;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;

public interface BITransformer<T, C extends Context> extends BInterface
{
  InputStream transform(T data, C cx) throws IOException;
}
