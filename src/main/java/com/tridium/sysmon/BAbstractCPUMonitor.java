package com.tridium.sysmon;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

/**
 * This base class reads a CPU figure on each check and can append it as a numeric trend record to
 * a history.
 */
@NiagaraType
/*
Tells whether or not to log CPU usage to history. If true,
each doRunCheck() records one value in the CPU history.
 */
@NiagaraProperty(
  name = "logCPUToHistory",
  type = "boolean",
  defaultValue = "false"
)
/*
If configured, (logCPUToHistory()=true) CPU usage 
is recorded in this history.
 */
@NiagaraProperty(
  name = "cpuHistoryConfig",
  type = "BHistoryConfig",
  defaultValue = "new BHistoryConfig()"
)
public abstract class BAbstractCPUMonitor
  extends BAbstractAlarmMonitor
{
  //region Properties
  
////////////////////////////////////////////////////////////////
// Property "logCPUToHistory"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code logCPUToHistory} property.
   * Tells whether or not to log CPU usage to history. If true,
   * each doRunCheck() records one value in the CPU history.
   * @see #getLogCPUToHistory
   * @see #setLogCPUToHistory
   */
  public static final Property logCPUToHistory = newProperty(0, false, null);
  
  /**
   * Get the {@code logCPUToHistory} property.
   * Tells whether or not to log CPU usage to history. If true,
   * each doRunCheck() records one value in the CPU history.
   * @see #logCPUToHistory
   */
  public boolean getLogCPUToHistory() { return getBoolean(logCPUToHistory); }
  
  /**
   * Set the {@code logCPUToHistory} property.
   * Tells whether or not to log CPU usage to history. If true,
   * each doRunCheck() records one value in the CPU history.
   * @see #logCPUToHistory
   */
  public void setLogCPUToHistory(boolean v) { setBoolean(logCPUToHistory, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "cpuHistoryConfig"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code cpuHistoryConfig} property.
   * If configured, (logCPUToHistory()=true) CPU usage 
   * is recorded in this history.
   * @see #getCpuHistoryConfig
   * @see #setCpuHistoryConfig
   */
  public static final Property cpuHistoryConfig = newProperty(0, new BHistoryConfig(), null);
  
  /**
   * Get the {@code cpuHistoryConfig} property.
   * If configured, (logCPUToHistory()=true) CPU usage 
   * is recorded in this history.
   * @see #cpuHistoryConfig
   */
  public BHistoryConfig getCpuHistoryConfig() { return (BHistoryConfig)get(cpuHistoryConfig); }
  
  /**
   * Set the {@code cpuHistoryConfig} property.
   * If configured, (logCPUToHistory()=true) CPU usage 
   * is recorded in this history.
   * @see #cpuHistoryConfig
   */
  public void setCpuHistoryConfig(BHistoryConfig v) { set(cpuHistoryConfig, v, null); }
  
//endregion Properties

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the CPU monitor base.
   */
  public static final Type TYPE = Sys.loadType(BAbstractCPUMonitor.class);
  
//endregion Type
  
  @Override
  public void doStarted()
    throws Exception
  {
    BHistoryConfig config = getCpuHistoryConfig();
    // The history id is the station name plus the subclass's history name, rewritten on every
    // start. Any id edited while stopped is replaced.
    config.setId(BHistoryId.make(Sys.getStation().getStationName(), getHistoryName()));
    // Records are numeric trend records, matching what logCpu appends.
    config.setRecordType(BTypeSpec.make(BNumericTrendRecord.TYPE));
  }
  
  
  /**
   * The value returned per check; it is the value written to history.
   */
  protected abstract long checkCPU();
  
  protected abstract String getHistoryName();
  
  @Override
  public final void doRunCheck()
  {
    // mem holds the checkCPU result despite its name.
    long mem = checkCPU();
    
    // checkCPU always runs; history is written only when the flag is on.
    if(getLogCPUToHistory())
      logCpu(getCpuHistoryConfig(), mem);
  }
  
  
  protected void logCpu(BHistoryConfig config, long mem)
  {
    try
    {
      // The service and database are looked up on every write. A missing database is logged and
      // the write is skipped.
      BHistoryService service = (BHistoryService)Sys.getService(BHistoryService.TYPE);
      BHistoryDatabase db = service.getDatabase();
      
      if(db == null)
      {
        getLog().error("Local history database not available.");
        return;
      }
      
      // The time zone is reset to the local zone on each write.
      config.setTimeZone(BTimeZone.getLocal());
      BHistoryId id = config.getId();
      
      // "^" stands for the local station
      if(id.getDeviceName().equals("^"))
      {
        // The "^" placeholder is replaced with the actual station name before the id is used.
        config.setId(BHistoryId.make(Sys.getStation().getStationName(), id.getHistoryName()));
        id = config.getId();
      }
      
      // The connection is closed by try-with-resources even if a step throws.
      try(HistorySpaceConnection conn = db.getConnection(null))
      {
        // The first write creates the history. Later writes reconfigure it with the current
        // config, so property edits apply.
        if(!conn.exists(id))
          conn.createHistory(config);
        else
        {
          try(HistoryDatabaseConnection dbConn = db.getDbConnection(null))
          {
            dbConn.reconfigureHistory(config);
          }
        }
        
        BIHistory history = conn.getHistory(id);
        BNumericTrendRecord rec = new BNumericTrendRecord();
        // The long is stored as a double with ok status and the time of writing. For example, 42
        // becomes 42.0.
        rec.set(BAbsTime.now(), (double)mem, BStatus.ok);
        conn.append(history, rec);
      }
    }
    catch(Exception e)
    {
      // Errors are logged and the check itself completes.
      getLog().error("Error creating the CPU history", e);
    }
  }
}
