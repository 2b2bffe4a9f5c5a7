package com.tridium.bql;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.bql.expression.BPath;
import com.tridium.bql.fox.BFoxBqlResolver;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.bql.query.BBqlEngine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.FailedLoginException;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.bql.BqlQuery;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.BQuery;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BLiteral;
import javax.baja.security.BPermissions;
import javax.baja.sys.BDouble;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import station.Station;

/** BQL over the station's points: an abstract query compiled and resolved as a bql: ord. */
class BqlTest
{
  /**
   * Runs once for the whole class: adds three writable points under /Points and discards the
   * station's console output. The values 21.5, 24 and 8 let a threshold of 20 keep two rows, and
   * "like '%e'" keep one.
   */
  @BeforeAll static void points() throws Exception
  {
    Station st = new Station(new PrintStream(new ByteArrayOutputStream()));
    for (String line : new String[] { "add / Points baja:Folder", "add /Points Supply control:NumericWritable",
      "add /Points Return control:NumericWritable", "add /Points Outside control:NumericWritable",
      "set /Points/Supply out value=21.5", "set /Points/Return out value=24", "set /Points/Outside out value=8" })
      st.exec(line);
  }

  @Test void abstractQueryCompiledAndResolved()
  {
    // Projects name and out.value, with the second column named "temp", over
    // control:NumericWritable where out.value > 20. Supply (21.5) and Return (24) pass, and
    // Outside (8) drops out.
    BQuery q = new BQuery(new BProjectionColumn[] { new BProjectionColumn(new BPath("name"), null),
      new BProjectionColumn(new BPath("out.value"), "temp") }, BTypeSpec.make("control:NumericWritable"),
      new BBinaryExpression(">", new BPath("out.value"), new BLiteral(BDouble.make(20))));
    BITable<? extends BIObject> t = new BBqlEngine(BOrd.make("slot:/Points")).compile(q).execute();
    // The expected lists follow the order the points were added in.
    assertEquals("[Supply, Return]", column(t, 0).toString());
    assertEquals("[21.5, 24.0]", column(t, 1).toString());
    assertEquals("temp", t.getColumns().get(1).getName());
    // The type reported is the slot value's type, so Return's 24 reads back as 24.0.
    assertEquals("baja:Double", t.getColumns().get(1).getType().toString());
  }

  @Test void countDistinctLikeMissingSlotsAndPermissions()
  {
    // count(*) counts all three points. count(distinct out.status) is 1 because all three share
    // one status.
    BITable<? extends BIObject> counts = query("select count(*), count(distinct out.status) from control:NumericWritable", null);
    assertEquals("[3]", column(counts, 0).toString());
    assertEquals("[1]", column(counts, 1).toString());
    // Only a name ending in "e" matches: Supply and Return do not.
    assertEquals("[Outside]", column(query("select name from control:NumericWritable where name like '%e'", null), 0).toString());
    // An unknown slot gives one null cell per row; the rows stay and no error is raised.
    assertEquals("[null, null, null]", column(query("select nosuch from control:NumericWritable", null), 0).toString());

    // A user without admin read reads no slot that is not an operator slot: the rows drop out.
    BUser op = new BUser();
    op.setPermissions(BPermissions.make("r"));
    assertEquals(0, column(query("select name from control:NumericWritable where out.value > 0", new BasicContext(op)), 0).size());
    // Adding "R" lets all three rows through the same where clause.
    op.setPermissions(BPermissions.make("rR"));
    assertEquals(3, column(query("select name from control:NumericWritable where out.value > 0", new BasicContext(op)), 0).size());
  }

  @Test void foxResolverRemoteQueryableAndDataChannel()
  {
    // The cast is needed because get() returns a plain object; the cell is the count of the three
    // points.
    BITable<? extends BIObject> remote = (BITable<? extends BIObject>)BOrd.make("fox:|bql:select count(*) from control:NumericWritable").get();
    assertEquals("[3]", column(remote, 0).toString());

    // A target on the way that answers queries itself gets the query, its own ord joined with it.
    BFoxSession session = new BFoxSession();
    StringBuilder asked = new StringBuilder();
    class Queryable extends BComponent implements javax.baja.naming.RemoteQueryable
    {
      public BObject bqlQuery(BOrd ord) { asked.append(ord); return BString.make("answered"); }
    }
    // The queryable is the last target on a fox: path, so the resolver hands the query to it
    // instead of running it locally.
    OrdTarget base = new OrdTarget(new OrdTarget(BOrd.make("fox:"), session), new Queryable());
    assertEquals("answered", BFoxBqlResolver.INSTANCE.resolve(session, base, new BqlQuery("select from baja:Folder")).get().toString());
    assertEquals("bql:select from baja:Folder", asked.toString());
    // One that is no nav node gets its own ord joined with the query, not its ord alone.
    asked.setLength(0);
    class Extent extends BObject implements javax.baja.naming.RemoteQueryable
    {
      /**
       * Returns the inherited TYPE; Extent registers no type of its own.
       */
      public javax.baja.sys.Type getType() { return TYPE; }
      public BObject bqlQuery(BOrd ord) { asked.append(ord); return null; }
    }
    // The extent's ord "slot:/Points" is piped together with the query, giving the ord checked
    // below.
    BFoxBqlResolver.INSTANCE.resolve(session, new OrdTarget(BOrd.make("slot:/Points"), new Extent()), new BqlQuery("select from baja:Folder"));
    assertEquals("slot:/Points|bql:select from baja:Folder", asked.toString());
  }

  @Test void unknownFoxUserRefusedAsFailedLogin()
  {
    // A session user the user service does not know is refused, not given the full access of no user.
    BComponent services = (BComponent)BOrd.make("slot:/Services").get();
    services.add("UserService", new BUserService());
    try
    {
      // The refusal comes back wrapped, so its cause is what is checked.
      Exception e = assertThrows(Exception.class, () -> BOrd.make("fox:nobody|bql:select name, out.value from control:NumericWritable").get());
      assertInstanceOf(FailedLoginException.class, e.getCause());
    }
    finally { services.remove("UserService"); }
  }

  /**
   * Runs the query against /Points. A null context gets the default access; a user's context
   * applies that user's permissions.
   */
  private static BITable<? extends BIObject> query(String bql, BasicContext cx)
  {
    return (BITable<? extends BIObject>)BOrd.make("slot:/Points|bql:" + bql).get(null, cx);
  }

  /**
   * String.valueOf turns a null cell into "null", which the missing-slot assertion relies on.
   */
  private static List<String> column(BITable<? extends BIObject> t, int col)
  {
    Column c = t.getColumns().get(col);
    List<String> out = new ArrayList<>();
    TableCursor<? extends BIObject> cursor = t.cursor();
    while (cursor.next()) out.add(String.valueOf(cursor.cell(c)));
    return out;
  }
}
