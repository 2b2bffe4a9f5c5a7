// Stand-in for the framework's per-user options: a component of simple properties kept in
// <user home>/options/<module>-<type>.properties, saved whenever one is set (javax.baja.ui.options).
package javax.baja.ui.options;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserOptions extends BComponent
{
  /** A new instance of the type, its properties read from the user's options file. */
  public static BUserOptions load(Type type)
  {
    BUserOptions o = (BUserOptions)type.getInstance();
    File f = file(type);
    if (f.isFile())
      try (FileReader in = new FileReader(f))
      {
        Properties p = new Properties();
        p.load(in);
        for (Property prop : o.getPropertiesArray())
          if (p.containsKey(prop.getName()) && o.get(prop) instanceof BSimple)
            o.set(prop, (BValue)((BSimple)o.get(prop)).decodeFromString(p.getProperty(prop.getName())), LOADING);
      }
      catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException("Cannot read " + f, e); }
    return o;
  }

  /** Options are always live: every set is saved. */
  public boolean isRunning() { return true; }

  public void changed(Property prop, Context cx)
  {
    if (cx == LOADING) return;
    Properties p = new Properties();
    for (Property q : getPropertiesArray())
      if (get(q) instanceof BSimple) p.setProperty(q.getName(), get(q).toString());
    File f = file(getType());
    f.getParentFile().mkdirs();
    try (FileWriter out = new FileWriter(f)) { p.store(out, getType() + " options"); }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException("Cannot save " + f, e); }
  }

  private static File file(Type type)
  {
    return new File(Sys.getNiagaraUserHome(), "options" + File.separator + type.getModuleName() + "-" + type.getTypeName() + ".properties");
  }

  private static final Context LOADING = new javax.baja.sys.BasicContext();

  public static final Type TYPE = Sys.loadType(BUserOptions.class);
  public Type getType() { return TYPE; }
}
