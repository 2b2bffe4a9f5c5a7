// Stand-in for the framework's database dialect context (javax.baja.rdb): the query a ping runs and
// the checkpoint a station save issues.
package javax.baja.rdb;

import java.sql.Connection;
import java.sql.SQLException;

public interface RdbmsContext
{
  String getValidationQuery();
  void issueCheckpoint(Connection con) throws SQLException;
}
