package javax.baja.bql;

import javax.baja.naming.OrdQuery;

/**
 * The "bql:" part of an ord: a BQL statement, "select ... from ... where ...", resolved from the
 * ord's base.
 */
public class BqlQuery
  extends OrdQuery
{
  public BqlQuery(String body)
  {
    // The text includes its scheme, e.g. "bql:select name" for the body "select name".
    super(SCHEME + ":" + body);
  }

  public static final String SCHEME = "bql";
}
