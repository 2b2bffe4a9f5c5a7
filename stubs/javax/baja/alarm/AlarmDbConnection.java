// Stand-in for the framework's connection to the alarm database (javax.baja.alarm).
package javax.baja.alarm;

public interface AlarmDbConnection extends AutoCloseable
{
  /** Replaces the stored record of the same uuid. */
  void update(BAlarmRecord record) throws Exception;
  void close();
}
