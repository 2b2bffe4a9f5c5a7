// Stand-in for the framework's "bql:" ord scheme: it parses "select COLUMNS from TYPE where PREDICATE"
// plainly into the query API's expressions and evaluates it from the ord's base through the tree's BQL
// pieces (paths, expression engine, functions and aggregates, projection); and the "bql" script command,
// which compiles the parsed query back to BQL through the BQL query engine, runs it and prints its table.
package station;

import com.tridium.bql.BBqlLibrary;
import com.tridium.bql.BIBqlResolver;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.bql.expression.BAggregateFunction;
import com.tridium.bql.expression.BBqlFunction;
import com.tridium.bql.expression.BPath;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.bql.projection.SomeProjection;
import com.tridium.bql.query.BBqlEngine;
import com.tridium.bql.query.BqlVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.agent.AgentInfo;
import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.OrdScheme;
import javax.baja.naming.SyntaxException;
import javax.baja.query.BExpression;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.BQuery;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BListExpression;
import javax.baja.query.expression.BLiteral;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public final class Bql
{
  static
  {
    OrdScheme.register("bql", (base, body, cx) -> (BObject)resolve(base, body, cx));
    // "fox:[USER]": a fox session to a remote station, here the station in this process, as the user (admin).
    OrdScheme.register("fox", (base, body, cx) -> new BFoxSession(body.isEmpty() ? "admin" : body));
  }

  /** The "bql ORD" command: the compiled BQL, then the table (columns, then a line a row). */
  public static final Station.Command COMMAND = Bql::command;

  private Bql() {}

////////////////////////////////////////////////////////////////
// The scheme
////////////////////////////////////////////////////////////////

  /** The table of the query run over the components below the base (the station from the host). */
  public static BITable<? extends BIObject> resolve(BObject base, String body, Context cx)
  {
    // From a session, the query goes to the remote station through the session's BQL resolver agent.
    if (base instanceof BISession)
      for (AgentInfo a : base.getAgents(cx))
        if (a.getInstance() instanceof BIBqlResolver)
          return (BITable<? extends BIObject>)((BIBqlResolver)a.getInstance())
            .resolve((BISession)base, new OrdTarget(BOrd.make("fox:"), base), new BqlQuery(body)).get();
    BQuery q = parse(body);
    BComponent root = base instanceof BComponent ? (BComponent)base : Sys.getStation();
    Type extent = q.getExtent() == null ? BComponent.TYPE : q.getExtent().getResolvedType();
    ExprEngine engine = new ExprEngine();
    List<BObject> rows = new ArrayList<>();
    collect(root, extent, q.getPredicate(), engine, cx, rows);

    BProjectionColumn[] cols = q.getProjection();
    if (cols.length == 0) return new ListTable(rows);
    boolean aggregate = false;
    for (BProjectionColumn c : cols) aggregate |= c.getColumnExpression() instanceof BAggregateFunction;
    if (aggregate)
    {
      // The aggregates accumulate every row into one prototype, the single row they are read from.
      BComponent prototype = new BComponent();
      for (BObject row : rows)
        for (BProjectionColumn c : cols)
          if (c.getColumnExpression() instanceof BAggregateFunction)
            ((BAggregateFunction)c.getColumnExpression()).accumulate(prototype, row, engine, cx);
      rows = Collections.singletonList(prototype);
    }
    return new SomeProjection(cols, engine).getTable(new ListTable(rows), cx);
  }

  private static void collect(BComponent parent, Type extent, BExpression where, ExprEngine engine, Context cx, List<BObject> rows)
  {
    for (Property p : parent.getPropertiesArray())
    {
      BValue v = parent.get(p);
      if (!(v instanceof BComponent)) continue;
      BComponent c = (BComponent)v;
      if (c.getType().is(extent) && (where == null || engine.evaluate(where, c, cx) == BBoolean.TRUE)) rows.add(c);
      collect(c, extent, where, engine, cx, rows);
    }
  }

  /** The rows of a query before its projection: no columns of their own. */
  static final class ListTable extends BObject implements BITable<BObject>
  {
    ListTable(List<BObject> rows) { this.rows = rows; }

    public ColumnList getColumns() { return NO_COLUMNS; }
    public TableCursor<BObject> cursor()
    {
      return new TableCursor<BObject>()
      {
        int i = -1;
        public boolean next() { return ++i < rows.size(); }
        public BObject get() { return rows.get(i); }
        public BIObject cell(Column c) { return null; }
      };
    }

    private final List<BObject> rows;
    public static final Type TYPE = Sys.loadType(ListTable.class);
    public Type getType() { return TYPE; }
  }

  private static final ColumnList NO_COLUMNS = new ColumnList()
  {
    public int size() { return 0; }
    public Column get(int index) { throw new IndexOutOfBoundsException(); }
    public Column get(String name) { return null; }
    public Column[] list() { return new Column[0]; }
  };

////////////////////////////////////////////////////////////////
// The parser
////////////////////////////////////////////////////////////////

  /** "select [* | EXPR [as NAME], ...] [from module:Type] [where EXPR]" into an abstract query. */
  public static BQuery parse(String text)
  {
    Parser p = new Parser(text);
    p.expect("select");
    List<BProjectionColumn> cols = new ArrayList<>();
    if (p.accept("*")) { /* every object: no projection */ }
    else if (!p.at("from") && !p.at("where") && !p.atEnd())
      do
      {
        BExpression e = p.expr();
        cols.add(new BProjectionColumn(e, p.accept("as") ? p.next() : null));
      } while (p.accept(","));
    BTypeSpec extent = p.accept("from") ? BTypeSpec.make(p.next()) : null;
    BExpression where = p.accept("where") ? p.expr() : null;
    if (!p.atEnd()) throw new SyntaxException("Unexpected '" + p.next() + "' in " + text);
    return new BQuery(cols.toArray(new BProjectionColumn[0]), extent, where);
  }

  private static final class Parser
  {
    Parser(String text)
    {
      int i = 0, n = text.length();
      while (i < n)
      {
        char c = text.charAt(i);
        if (Character.isWhitespace(c)) { i++; continue; }
        int start = i;
        if (c == '\'')
        {
          StringBuilder sb = new StringBuilder("'");
          for (i++; i < n; i++)
          {
            if (text.charAt(i) != '\'') sb.append(text.charAt(i));
            else if (i + 1 < n && text.charAt(i + 1) == '\'') sb.append(text.charAt(i++));
            else break;
          }
          if (i >= n) throw new SyntaxException("Unterminated string in " + text);
          i++;
          tokens.add(sb.toString());
          continue;
        }
        if (Character.isLetterOrDigit(c) || c == '_' || c == '$')
          while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || "_$.:-".indexOf(text.charAt(i)) >= 0)) i++;
        else if ((c == '!' || c == '<' || c == '>') && i + 1 < n && (text.charAt(i + 1) == '=' || c == '<' && text.charAt(i + 1) == '>')) i += 2;
        else i++;
        tokens.add(text.substring(start, i));
      }
    }

    boolean atEnd() { return pos >= tokens.size(); }
    boolean at(String t) { return !atEnd() && tokens.get(pos).equalsIgnoreCase(t); }
    boolean accept(String t) { if (!at(t)) return false; pos++; return true; }
    void expect(String t) { if (!accept(t)) throw new SyntaxException("Expected '" + t + "' at " + (atEnd() ? "end" : "'" + tokens.get(pos) + "'")); }
    String next() { if (atEnd()) throw new SyntaxException("Unexpected end of query"); return tokens.get(pos++); }

    BExpression expr()
    {
      BExpression e = and();
      while (accept("or")) e = new BBinaryExpression("or", e, and());
      return e;
    }

    BExpression and()
    {
      BExpression e = not();
      while (accept("and")) e = new BBinaryExpression("and", e, not());
      return e;
    }

    BExpression not()
    {
      if (accept("not")) return new BBinaryExpression("not", null, not());
      BExpression e = primary();
      for (String op : new String[] { "=", "!=", "<>", "<=", ">=", "<", ">", "like" })
        if (accept(op)) return new BBinaryExpression(op.equals("<>") ? "!=" : op.toLowerCase(), e, primary());
      return e;
    }

    BExpression primary()
    {
      String t = next();
      if (t.equals("("))
      {
        BExpression e = expr();
        expect(")");
        return e;
      }
      if (t.startsWith("'")) return new BLiteral(BString.make(t.substring(1)));
      if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) return new BLiteral(BBoolean.make(t));
      if (t.equalsIgnoreCase("null")) return new BLiteral();
      if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '-')
        return new BLiteral(t.contains(".") ? BDouble.make(t) : BInteger.make(t));
      if (!accept("(")) return new BPath(t);
      boolean distinct = accept("distinct");
      List<BExpression> params = new ArrayList<>();
      if (!accept(")"))
      {
        do params.add(accept("*") ? new BPath("*") : expr()); while (accept(","));
        expect(")");
      }
      BBqlFunction f = BBqlFunction.make(BBqlLibrary.TYPE.getTypeSpec(), t, new BListExpression(params.toArray(new BExpression[0])));
      f.setDistinct(distinct);
      return f;
    }

    private final List<String> tokens = new ArrayList<>();
    private int pos;
  }

////////////////////////////////////////////////////////////////
// The command
////////////////////////////////////////////////////////////////

  static void command(Station st, String[] args)
  {
    String ord = String.join(" ", args);
    int at = ord.lastIndexOf("bql:");
    BITable<? extends BIObject> table;
    if (at < 0) table = (BITable<? extends BIObject>)BOrd.make(ord).get(st.getStation());
    else
    {
      BOrd base = BOrd.make(at == 0 ? "" : ord.substring(0, at - 1));
      BQuery query = parse(ord.substring(at + 4));
      BqlVisitor text = new BqlVisitor();
      text.visit(query);
      st.print("compiled: " + BOrd.make(base, "bql:" + text.getQueryString()));
      table = new BBqlEngine(base).compile(query).execute();
    }
    ColumnList cols = table.getColumns();
    StringBuilder head = new StringBuilder("row");
    for (Column c : cols.list()) head.append(" | ").append(c.getName()).append(" (").append(c.getType()).append(')');
    st.print(head.toString());
    TableCursor<? extends BIObject> cursor = table.cursor();
    int n = 0;
    while (cursor.next())
    {
      BIObject row = cursor.get();
      StringBuilder line = new StringBuilder(row instanceof BComponent && ((BComponent)row).isMounted()
        ? ((BComponent)row).getSlotPath().getBody() : "-");
      for (Column c : cols.list()) line.append(" | ").append(cursor.cell(c));
      st.print(line.toString());
      n++;
    }
    st.print(n + " row(s)");
  }
}
