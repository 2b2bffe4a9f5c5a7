// Stand-in for the framework's local history database, kept in memory (javax.baja.history.db).
package javax.baja.history.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryDatabase extends javax.baja.history.BHistorySpace
{
  public HistorySpaceConnection getConnection(Context cx) { return getDbConnection(cx); }

  public HistoryDatabaseConnection getDbConnection(Context cx)
  {
    return new HistoryDatabaseConnection()
    {
      public boolean exists(BHistoryId id) { synchronized (histories) { return histories.containsKey(id.toString()); } }
      public BIHistory createHistory(BHistoryConfig config)
      {
        synchronized (histories)
        {
          if (histories.containsKey(config.getId().toString())) throw new IllegalStateException("History exists: " + config.getId());
          MemHistory h = new MemHistory((BHistoryConfig)config.newCopy());
          histories.put(config.getId().toString(), h);
          return h;
        }
      }
      public BIHistory getHistory(BHistoryId id) { synchronized (histories) { return histories.get(id.toString()); } }
      public void append(BIHistory history, BHistoryRecord record)
      {
        MemHistory h = (MemHistory)history;
        synchronized (h.records)
        {
          h.records.add((BHistoryRecord)record.newCopy());
          while (h.records.size() > h.config.getCapacity()) h.records.remove(0);
        }
      }
      public void reconfigureHistory(BHistoryConfig config)
      {
        MemHistory h = (MemHistory)getHistory(config.getId());
        if (h != null) h.config = (BHistoryConfig)config.newCopy();
      }
      public void close() {}
    };
  }

  public BHistoryConfig getConfig(BHistoryId id) { synchronized (histories) { MemHistory h = histories.get(id.toString()); return h == null ? null : h.config; } }
  public BIHistory[] getHistories() { synchronized (histories) { return histories.values().toArray(new BIHistory[0]); } }

  final class MemHistory extends BObject implements BIHistory
  {
    MemHistory(BHistoryConfig config) { this.config = config; }
    public BHistoryId getId() { return config.getId(); }
    public BHistoryConfig getConfig() { return config; }
    public BHistoryDatabase getSpace() { return BHistoryDatabase.this; }
    public BHistoryRecord[] getRecords() { synchronized (records) { return records.toArray(new BHistoryRecord[0]); } }
    public Type getType() { return BIHistory.TYPE; }
    BHistoryConfig config;
    final List<BHistoryRecord> records = new ArrayList<>();
  }

  private final Map<String, MemHistory> histories = new LinkedHashMap<>();
  public static final Type TYPE = Sys.loadType(BHistoryDatabase.class);
  public Type getType() { return TYPE; }
}
