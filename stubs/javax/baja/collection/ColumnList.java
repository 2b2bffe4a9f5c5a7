// Stand-in for the framework's list of a table's columns (javax.baja.collection).
package javax.baja.collection;

public interface ColumnList
{
  int size();
  Column get(int index);
  /** The column of that name, or null. */
  Column get(String name);
  Column[] list();
}
