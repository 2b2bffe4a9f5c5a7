// Stand-in for the framework's cursor over rows (javax.baja.sys).
package javax.baja.sys;

public interface Cursor<T>
{
  boolean next();
  T get();

  /** The rows left, as an iterator. */
  default java.util.Iterator<T> iterator()
  {
    return new java.util.Iterator<T>()
    {
      public boolean hasNext() { if (!fetched) { more = Cursor.this.next(); fetched = true; } return more; }
      public T next() { if (!hasNext()) throw new java.util.NoSuchElementException(); fetched = false; return Cursor.this.get(); }
      private boolean fetched, more;
    };
  }
}
