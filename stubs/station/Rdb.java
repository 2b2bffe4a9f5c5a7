// Station commands of the relational-database tries. "rdbstart DATABASE" starts a database BELOW
// its licence check (the stand-in licence manager refuses every feature, so the started database
// faults "unlicensed"): rdbmsStarted runs as it does once the check has passed. "sql DATABASE
// STATEMENT" runs a statement on a connection of the database and prints the rows it answers.
package station;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import javax.baja.rdb.BRdbms;

public final class Rdb
{
  private Rdb() {}

  public static void start(Station st, String[] a) throws Exception
  {
    BRdbms db = (BRdbms)st.resolve(a[0]);
    try { db.getLicenseFeature().check(); st.print("licence granted"); }
    catch (Exception e) { st.print("licence refused: " + e + "; behind the licence check from here"); }
    db.rdbmsStarted();
    st.print(db.getName() + " started");
  }

  public static void sql(Station st, String[] a) throws Exception
  {
    BRdbms db = (BRdbms)st.resolve(a[0]);
    try (Connection con = db.getConnection(); Statement s = con.createStatement())
    {
      if (!s.execute(Station.join(a, 1))) { st.print("updated " + s.getUpdateCount()); return; }
      try (ResultSet rs = s.getResultSet())
      {
        ResultSetMetaData md = rs.getMetaData();
        StringBuilder head = new StringBuilder();
        for (int i = 1; i <= md.getColumnCount(); i++) head.append(i > 1 ? " | " : "").append(md.getColumnLabel(i));
        st.print(head.toString());
        while (rs.next())
        {
          StringBuilder row = new StringBuilder();
          for (int i = 1; i <= md.getColumnCount(); i++) row.append(i > 1 ? " | " : "").append(rs.getString(i));
          st.print(row.toString());
        }
      }
    }
  }
}
