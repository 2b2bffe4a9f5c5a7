// Stand-in for the framework's collection of element settings an hx part's update sets
// (javax.baja.hx): styles, properties or event handlers, written as script statements on the
// element of an id ("hx.$(id)" finds it in the page). Values are written as they are given.
package javax.baja.hx;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PropertiesCollection
{
  /** Sets the value of a name. */
  public void add(String name, String value) { values.put(name, value); }

  /** Adds the value to the name's, space separated (class names). */
  public void append(String name, String value)
  {
    String old = values.get(name);
    values.put(name, old == null || old.isEmpty() ? value : value.isEmpty() ? old : old + " " + value);
  }

  /** Whether links in the values are rewritten for the page (none are here). */
  public void setSnoopEnabled(boolean enabled) { snoop = enabled; }

  /** Sets the values on the part's element (its path). */
  public void write(HxOp op) throws Exception { write(op.getPath(), op); }

  /** Sets the values on the element of that id. */
  public void write(String id, HxOp op) throws Exception
  {
    for (Map.Entry<String, String> e : values.entrySet())
      op.getHtmlWriter().w(statement("hx.$('" + HxUtil.escapeJsStringLiteral(id) + "')", e.getKey(), e.getValue())).w("\n");
  }

  protected abstract String statement(String element, String name, String value);

  static String quote(String value) { return "'" + HxUtil.escapeJsStringLiteral(value == null ? "" : value) + "'"; }

  /** CSS styles of the element. */
  public static class Styles extends PropertiesCollection
  {
    protected String statement(String element, String name, String value) { return element + ".style['" + name + "']=" + quote(value) + ";"; }
  }

  /** Properties of the element (className, innerHTML, checked, ...). */
  public static class Properties extends PropertiesCollection
  {
    protected String statement(String element, String name, String value) { return element + "['" + name + "']=" + quote(value) + ";"; }
  }

  /** Event handlers of the element: the value is the handler's script. */
  public static class Events extends PropertiesCollection
  {
    protected String statement(String element, String name, String value) { return element + "['" + name + "']=function(event){" + value + "};"; }
  }

  private final Map<String, String> values = new LinkedHashMap<>();
  protected boolean snoop = true;
}
