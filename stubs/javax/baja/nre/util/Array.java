// Stand-in for the framework's growable typed array (javax.baja.nre.util).
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Array<T> implements Iterable<T>
{
  public Array(Class<?> of) { this.of = of; }
  public Array(Class<?> of, int capacity) { this.of = of; }
  public Array(T[] items) { this.of = items.getClass().getComponentType(); list.addAll(Arrays.asList(items)); }

  public Array<T> add(T item) { list.add(item); return this; }
  public Array<T> addAll(T[] items) { list.addAll(Arrays.asList(items)); return this; }
  public Array<T> addAll(Collection<? extends T> items) { list.addAll(items); return this; }
  public Array<T> addAll(Array<? extends T> items) { list.addAll(items.list); return this; }
  /** The items the filter accepts. */
  public Array<T> filter(IFilter f) { Array<T> a = new Array<>(of); for (T t : list) if (f.accept(t)) a.add(t); return a; }
  public boolean remove(Object item) { return list.remove(item); }
  public T remove(int i) { return list.remove(i); }
  public T get(int i) { return list.get(i); }
  public void set(int i, T item) { list.set(i, item); }
  public int size() { return list.size(); }
  /** Sorts the items in place; answers this array. */
  public Array<T> sort(java.util.Comparator<? super T> c) { list.sort(c); return this; }
  public boolean isEmpty() { return list.isEmpty(); }
  public boolean contains(Object item) { return list.contains(item); }
  public int indexOf(Object item) { return list.indexOf(item); }
  public void clear() { list.clear(); }
  public T first() { return list.isEmpty() ? null : list.get(0); }
  public T last() { return list.isEmpty() ? null : list.get(list.size() - 1); }
  /** Removes and returns the last item. */
  public T pop() { return list.remove(list.size() - 1); }
  public Iterator<T> iterator() { return list.iterator(); }
  public List<T> asList() { return list; }

  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[])java.lang.reflect.Array.newInstance(of, list.size())); }
  public T[] toArray() { return trim(); }

  private final Class<?> of;
  private final List<T> list = new ArrayList<>();
}
