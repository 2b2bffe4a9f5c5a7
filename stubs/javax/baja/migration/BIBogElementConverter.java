// Stand-in for the framework's station-file migration hook: the migrator hands each bog element of
// a type the converter names to convertXElem before decoding, and each decoded value of that type to
// convertComplex afterwards (javax.baja.migration).
package javax.baja.migration;

import java.util.List;
import java.util.logging.Logger;

import javax.baja.io.ValueDocDecoder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.util.Version;
import javax.baja.xml.XElem;

public interface BIBogElementConverter extends BInterface
{
  Logger log = Logger.getLogger("migration");

  List<String> getConvertTypes();

  default XElem convertXElem(XElem x, String typeSpecName, Version sourceVersion) throws Exception { return x; }

  default void convertComplex(BComponent root, ValueDocDecoder.ITypeResolver resolver, BComplex toConvert, Version sourceVersion) {}
}
