package com.tridium.aaphp;

import com.tridium.aaphp.datatypes.BAaPhpTerminalJobRecord;

import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * Base class for the Star driver network.
 */
public class BAaPhpStarNetwork
  extends BAaPhpNetwork
{
////////////////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Terminal History Capacity.
   */
  public static final Property terminalHistoryCapacity = newProperty(0, BCapacity.makeByRecordCount(1000), null);
  /**
   * Default 1000 records; a change while running is applied at once through changed.
   */
  public BCapacity getTerminalHistoryCapacity() { return (BCapacity)get(terminalHistoryCapacity); }
  public void setTerminalHistoryCapacity(BCapacity value) { set(terminalHistoryCapacity, value, null); }

////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpStarNetwork.class);
  
////////////////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////////////////

  private BIHistory terminalHistory;
  
////////////////////////////////////////////////////////////////////////////
// Component Tree
////////////////////////////////////////////////////////////////////////////
  @Override
  public void started()
    throws Exception
  {
    // Parent start runs before the history is set up, so station services are available.
    super.started();
    
    // Create or update the terminal history.
    configureTerminalHistory();
  }
  
  /**
   * The time zone is set only if it is unset, so a zone chosen by the user is kept.
   */
  private void configureTerminalHistory(BHistoryConfig vtermHistoryCfg)
  {

    // Make sure the history's time zone is set, if it hasn't been already.
    if (vtermHistoryCfg.getTimeZone().equals(BTimeZone.NULL))
      vtermHistoryCfg.setTimeZone(BTimeZone.getLocal());

    // Set the capacity of the history.
    vtermHistoryCfg.setCapacity(getTerminalHistoryCapacity());
  }
  
  /**
   * Configure the network's terminal History.
   */
  private void configureTerminalHistory()
  {
    // Throws if no history service is installed, so the network start fails.
    BHistoryService historyService = (BHistoryService) Sys.getService(BHistoryService.TYPE);
    BHistoryDatabase historyDatabase = historyService.getDatabase();

    // Grab the theStationName to set as the source name of the terminal history
    String theStationName = Sys.getStation().getStationName();

    //  Create historyID for terminalHistory, use source name of station
    BHistoryId vtermHistoryId = BHistoryId.make(theStationName, "vterm");
    // try-with-resources closes the connection even if creation fails.
    try (HistoryDatabaseConnection conn = historyDatabase.getDbConnection(null))
    {
      if (conn.exists(vtermHistoryId))
      {
        // An existing history keeps its records; only time zone and capacity are updated.
        configureTerminalHistory(historyDatabase.getConfig(vtermHistoryId));
      }
      else
      {
        // Records use the terminal job record type; changing it conflicts with histories already
        // stored.
        BHistoryConfig vtermCfg = new BHistoryConfig(vtermHistoryId, BAaPhpTerminalJobRecord.TYPE.getTypeSpec());
        configureTerminalHistory(vtermCfg);
        conn.createHistory(vtermCfg);
      }
      // Cached for getTerminalHistory; it stays null until the network has started.
      terminalHistory = conn.getHistory(vtermHistoryId);
    }
  }
  
  /**
   * Override standard getDeviceType...
   */
  public Type getDeviceType() { return BAaPhpStarDevice.TYPE; }
  public Type getDeviceFolderType() { return BAaPhpStarDeviceFolder.TYPE; }
  
////////////////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////////////////
  
  public int translateAddress(int address)
  {
    // Addresses 0-9 map to '0'-'9', higher addresses map to 'A' onward.
    if (address < 10) return address + '0';
    // Example: 9 gives '9', 10 gives 'A', 31 gives 'V'; the result is a character code.
    return address + 'A' - 10;
  }

  public BIHistory getTerminalHistory()
  {
    // Returns null before started() has run.
    return terminalHistory;
  }
  
////////////////////////////////////////////////////////////////////////////
// Component Tree
////////////////////////////////////////////////////////////////////////////

  
  @Override
  public void changed(Property property, Context context)
  {
    // The history is only reconfigured while running; at start, started() applies the stored
    // capacity.
    if (isRunning() && property.equals(terminalHistoryCapacity))
    {
      configureTerminalHistory();
    }
    super.changed(property, context);
  }
  

}
