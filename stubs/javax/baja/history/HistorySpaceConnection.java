// Stand-in for the framework's connection to the history space (javax.baja.history).
package javax.baja.history;

public interface HistorySpaceConnection extends AutoCloseable
{
  boolean exists(BHistoryId id);
  BIHistory createHistory(BHistoryConfig config);
  BIHistory getHistory(BHistoryId id);
  void append(BIHistory history, BHistoryRecord record);
  void close();
}
