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
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.util.BTypeSpec;

/**
 * This base class reads a memory figure on each check and can append it as a numeric trend record
 * to a history.
 */
@NiagaraType
/*
Tells whether or not to log memory usage to history. If true,
each doRunCheck() records one value in the memory history.
 */
@NiagaraProperty(
  name = "logMemoryToHistory",
  type = "boolean",
  defaultValue = "false"
)
/*
If configured, (logMemoryToHistory()=true) memory usage is recorded in this history.  
 */
@NiagaraProperty(
  name = "memoryHistoryConfig",
  type = "BHistoryConfig",
  defaultValue = "new BHistoryConfig()"
)
public abstract class BAbstractMemoryMonitor
  extends BAbstractAlarmMonitor
{
  //region Properties
  
////////////////////////////////////////////////////////////////
// Property "logMemoryToHistory"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code logMemoryToHistory} property.
   * Tells whether or not to log memory usage to history. If true,
   * each doRunCheck() records one value in the memory history.
   * @see #getLogMemoryToHistory
   * @see #setLogMemoryToHistory
   */
  public static final Property logMemoryToHistory = newProperty(0, false, null);
  
  /**
   * Get the {@code logMemoryToHistory} property.
   * Tells whether or not to log memory usage to history. If true,
   * each doRunCheck() records one value in the memory history.
   * @see #logMemoryToHistory
   */
  public boolean getLogMemoryToHistory() { return getBoolean(logMemoryToHistory); }
  
  /**
   * Set the {@code logMemoryToHistory} property.
   * Tells whether or not to log memory usage to history. If true,
   * each doRunCheck() records one value in the memory history.
   * @see #logMemoryToHistory
   */
  public void setLogMemoryToHistory(boolean v) { setBoolean(logMemoryToHistory, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "memoryHistoryConfig"
////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code memoryHistoryConfig} property.
   * If configured, (logMemoryToHistory()=true) memory usage is recorded in this history.  
   * @see #getMemoryHistoryConfig
   * @see #setMemoryHistoryConfig
   */
  public static final Property memoryHistoryConfig = newProperty(0, new BHistoryConfig(), null);
  
  /**
   * Get the {@code memoryHistoryConfig} property.
   * If configured, (logMemoryToHistory()=true) memory usage is recorded in this history.  
   * @see #memoryHistoryConfig
   */
  public BHistoryConfig getMemoryHistoryConfig() { return (BHistoryConfig)get(memoryHistoryConfig); }
  
  /**
   * Set the {@code memoryHistoryConfig} property.
   * If configured, (logMemoryToHistory()=true) memory usage is recorded in this history.  
   * @see #memoryHistoryConfig
   */
  public void setMemoryHistoryConfig(BHistoryConfig v) { set(memoryHistoryConfig, v, null); }
  
//endregion Properties

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the memory monitor base.
   */
  public static final Type TYPE = Sys.loadType(BAbstractMemoryMonitor.class);
  
//endregion Type
  
  
  protected static final BFacets KB_UNITS = BFacets.makeInt(BUnit.make("KB", "KB", BDimension.DEFAULT));
  
  /**
   * KB_UNITS is shared by subclass properties that report sizes in kilobytes.
   */
  @Override
  public void doStarted()
    throws Exception
  {
    BHistoryConfig config = getMemoryHistoryConfig();
    // The history id is the station name plus the subclass's history name, rewritten on every
    // start.
    config.setId(BHistoryId.make(Sys.getStation().getStationName(), getHistoryName()));
    config.setRecordType(BTypeSpec.make(BNumericTrendRecord.TYPE));
  }
  
  
  /**
   * The value returned per check; it is the value written to history.
   */
  protected abstract long checkMemory();
  
  protected abstract String getHistoryName();
  
  @Override
  public final void doRunCheck()
  {
    long mem = checkMemory();
    
    // checkMemory always runs; history is written only when the flag is on.
    if(getLogMemoryToHistory())
      logMemory(getMemoryHistoryConfig(), mem);
  }
  
  
  protected void logMemory(BHistoryConfig config, long mem)
  {
    try
    {
      // The service is looked up on every write. A missing database is logged and the write is
      // skipped.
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
      
      // The connection is closed by try-with-resources.
      try(HistorySpaceConnection conn = db.getConnection(null))
      {
        // The first write creates the history. Later writes reconfigure it with the current
        // config.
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
        // The value is stored as a double with ok status and the current time. For example, 2048
        // KB becomes 2048.0.
        rec.set(BAbsTime.now(), (double)mem, BStatus.ok);
        conn.append(history, rec);
      }
    }
    catch(Exception e)
    {
      // Errors are logged and the check itself completes.
      getLog().error("Error creating the memory history", e);
    }
  }
}
