package com.tridium.rdb.jdbc;

import javax.baja.rdb.RdbmsContext;

/**
 * RdbmsDialect is the SQL dialect of one kind of database: each database supplies its own, with
 * the query a ping runs and the checkpoint a station save issues.
 */
public abstract class RdbmsDialect
  implements RdbmsContext
{
}
