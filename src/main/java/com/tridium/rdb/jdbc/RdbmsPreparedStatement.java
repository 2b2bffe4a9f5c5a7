package com.tridium.rdb.jdbc;

import java.sql.PreparedStatement;

/**
 * RdbmsPreparedStatement is the prepared statement a dialect binds large values into.
 */
public class RdbmsPreparedStatement
{
  /**
   * Holds the given JDBC statement; getStatement returns that same object.
   */
  public RdbmsPreparedStatement(PreparedStatement statement) { this.statement = statement; }

  public PreparedStatement getStatement() { return statement; }

  private final PreparedStatement statement;
}
