// Stand-in for the framework's tags of a component: its dynamic slots named by the escaped tag id
// ("hon:CloudId" is the slot hon$3aCloudId), their values the tags' values (javax.baja.tag).
package javax.baja.tag;

import java.util.Optional;

import javax.baja.data.BIDataValue;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public final class Tags
{
  public Tags(BComponent c) { this.c = c; }

  public Optional<BIDataValue> get(Id id)
  {
    BValue v = c.get(SlotPath.escape(id.getQName()));
    return v instanceof BIDataValue ? Optional.of((BIDataValue)v) : Optional.empty();
  }

  private final BComponent c;
}
