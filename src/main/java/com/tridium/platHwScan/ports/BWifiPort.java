/*
 * Wifi port whose status, mode and adapter id come from the text of /var/run/wilink rather than
 * from the TCP/IP settings its parent reads. initStatus replaces the ethernet lookup entirely: an
 * unreadable file means the driver is not loaded, and otherwise the file text selects client or
 * access-point mode.
 */
package com.tridium.platHwScan.ports;

import com.tridium.platHwScan.enums.BHwScanStatusEnum;
import com.tridium.platHwScan.enums.BPortTypeEnum;
import com.tridium.platHwScan.enums.BWifiModeEnum;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraSlots(properties = @NiagaraProperty(name = "Mode", type = "BWifiModeEnum", defaultValue = "BWifiModeEnum.DEFAULT", flags = 1))
public class BWifiPort extends com.tridium.platHwScan.ports.BEthernetPort{
  /*+ ------------------------------------------------------------
   *+   Properties
   * ----------------------------------------------------------- +*/

  /**
   * Slot for the <code>Mode</code> property.
   * @see #getMode
   * @see #setMode
   */
  public static final Property Mode =
    newProperty( 1, BWifiModeEnum.DEFAULT, null );

  /**
   * Get the <code>Mode</code> property.
   * @see #Mode
   */
  public BWifiModeEnum getMode()
  {
    return (BWifiModeEnum) get( Mode );
  }

  /**
   * Set the <code>Mode</code> property.
   * @see #Mode
   */
  public void setMode( BWifiModeEnum v )
  {
    set( Mode, v, null );
  }

  //endregion Property "Mode"

//region 3 Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BWifiPort.class );

//endregion 3 Type

//----------------------------------------------------------
//region 4 Constructors
//----------------------------------------------------------

  public BWifiPort()
  {
    // The inherited constructor sets the ethernet type first; this replaces it with wifi.
    setPortType( BPortTypeEnum.wifi );
  }

  public BWifiPort( String id )
  {
    // The parent constructor sets the adapter id and the ethernet type; the type is then changed
    // to wifi.
    super( id );
    setAdapterId( id );
    setPortType( BPortTypeEnum.wifi );
  }

//endregion 4 Constructors

//----------------------------------------------------------
//region 5 Callbacks
//----------------------------------------------------------

  /**
   * Check wifi properties files to determine port status
   */
  @Override
  public void initStatus()
  {
    // The read runs as a privileged action; any read failure prints the stack trace and yields
    // null.
    String status = AccessController.doPrivileged( (PrivilegedAction<String>) () -> {
      try
      {
        return FileUtil.readString( new File( "/var/run/wilink" ) );
      }
      catch( Exception e )
      {
        e.printStackTrace();
        return null;
      }
    });


    //Driver not loaded
    if( status == null )
    {
      // Null means the file could not be read: status unknown, mode disabled and no adapter id.
      setStatus( BHwScanStatusEnum.unknown );
      setMode( BWifiModeEnum.disabled );
      setAdapterId( "" );
    }
    //Client Mode
    else if( status.toLowerCase().contains( "sta" ) )
    {
      // Matching ignores case and tests sta before sap, so text containing both gives client mode;
      // for example, STA ACTIVE becomes client with tiw_sta0.
      setStatus( BHwScanStatusEnum.available );
      setMode( BWifiModeEnum.client );
      setAdapterId( "tiw_sta0" );
    }
    //AP Mode
    else if( status.toLowerCase().contains( "sap" ) )
    {
      setStatus( BHwScanStatusEnum.available );
      setMode( BWifiModeEnum.ap );
      setAdapterId( "tiw_sap0" );
    }
    //Neither mode active
    else
    {
      // The file was read but names neither mode, so the radio counts as disabled, unlike the
      // unknown status used when the file cannot be read.
      setStatus( BHwScanStatusEnum.disabled );
      setMode( BWifiModeEnum.disabled );
      setAdapterId( "" );
    }

  }

    /**
     * These are the same ids that initStatus assigns for client and AP modes.
     */
    public static final String CLIENT_ID = "tiw_sta0";
    public static final String AP_ID = "tiw_sap0";
}
