// Stand-in for the framework's table constraint of a database schema (javax.baja.rdb.ddl).
package javax.baja.rdb.ddl;

public class Constraint
{
  public Constraint(String name) { this.name = name; }
  public String getName() { return name; }
  private final String name;
}
