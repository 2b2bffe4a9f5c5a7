package com.tridium.mbus.consts;

/**
 *
 * MbusConst - standard constants for the mbus driver.
 */
public final class MbusConst
{
  // Control Codes
  public static final int LONG_START_CODE = 0x68;
  /**
   * Frame start bytes and address range; primary addresses run 0x00 to 0xFA, and 0xFD to 0xFF are
   * reserved for network layer and broadcast use.
   */
  public static final int SHORT_START_CODE = 0x10;
  public static final int ALL_NO_REPLY = 0xFF;
  public static final int ALL_REPLY    = 0xFE;
  public static final int NET_LAYER    = 0xFD;
  public static final int MIN_PRIMARY  = 0x00;
  public static final int MAX_PRIMARY  = 0xFA;
  /**
   * SNDUD_NO_FCB and APP_RESET share the value 0x43, so a switch over these constants cannot list
   * both as cases.
   */
  public static final int SNDNKE       = 0x40; // Send and don’t request key exchange
  public static final int REQ_SKE      = 0x49; // Request secondary key exchange
  public static final int SNDUD_NO_FCB = 0x43; // Send secondary data, no FCB
  public static final int SNDUD_FCB    = 0x53; // Send secondary data, with FCB
  public static final int APP_RESET    = 0x43; // Application Reset (protocol 2)
  public static final int REQUD_2NO_FCB= 0x5B; // Request secondary data, no FCB
  public static final int REQUD_1NO_FCB= 0x4A; // Request secondary data, no FCB

  // Command Codes
  public static final int APPLICATION_RESET = 0x50; // Application Reset
  public static final int DATA_SEND         = 0x51; // Data Send
  public static final int SLAVE_SELECTION   = 0x52; // Slave Selection
  public static final int SYNCHRONISE       = 0x5C; // M-Bus Station Synchronization


  // CI Codes for Control Information
  public static final int SLAVE_ALARM_STATE   = 0x71; // 1 byte status
  public static final int TWELVE_BYTE_HEADER  = 0x72;
  public static final int VARIABLE_BYTE_HEADER= 0x76;
  public static final int ZERO_BYTE_HEADER    = 0x78;
  public static final int FOUR_BYTE_HEADER    = 0x7A;

  // Baud Rate Codes
  public static final int BAUD_300  = 0xB8;
  public static final int BAUD_600  = 0xB9;
  public static final int BAUD_1200 = 0xBA;
  public static final int BAUD_2400 = 0xBB;
  public static final int BAUD_4800 = 0xBC;
  public static final int BAUD_9600 = 0xBD;
  public static final int BAUD_19200= 0xBE;
  public static final int BAUD_38400= 0xBF;


  // M-Bus command for Public or Manufacturer defined commands.
  // boolean ( 0 -> public, 1 -> manuf specific )
  public static final int ALL_RAM = 0xB1;       // add ident, type, data length offset address
  public static final int SEND_USER_DATA = 0xB2; // send user data to unit 0= all, 1 = one, 2= partial
  public static final int INIT_TEST_CALIB= 0xB3; // initialize, or test, or reset ram
  public static final int READ_EEPROM    = 0xB4; // add ident, type, data length offset address
  public static final int START_TEST     = 0xB6; // Start Test on slave

  /**
   * Data type codes; 0x0 to 0xF follow the data field nibble, while 0x10 and above are extended
   * types beyond a single nibble.
   */
  public static final int NO_DATA =                0x0;
  public static final int INTEGER_8BIT =           0x1;
  public static final int INTEGER_16BIT =          0x2;
  public static final int INTEGER_24BIT =          0x3;
  public static final int INTEGER_32BIT =          0x4;
  public static final int REAL_32BIT =             0x5;
  public static final int INTEGER_48BIT =          0x6;
  public static final int INTEGER_64BIT =          0x7;
  public static final int READOUT_SELECTION =      0x8;
  public static final int BCD_2DIGIT =             0x9;
  public static final int BCD_4DIGIT =             0xa;
  public static final int BCD_6DIGIT =             0xb;
  public static final int BCD_8DIGIT =             0xc;
  public static final int VARIABLE_LENGTH =        0xd;
  public static final int BCD_12DIGIT =            0xe;
  public static final int SPECIAL_FUNCTIONS =      0xf;
  public static final int STRING =                 0x10;
  public static final int CP_16UNITS_AND_INFO =    0x11;
  public static final int CP_16DATE =              0x12;
  public static final int CP_32DATE =              0x13;
  public static final int YEAR_TO_SECOND =         0x14;
  public static final int TIME_OF_DAY =            0x15;
  public static final int DAYLIGHT_SAVING =        0x16;
  public static final int WINDOW_MANAGEMENT =      0x17;

  /**
   * Function codes of a data record; the 0xFE and 0xFF values lie outside the two-bit function
   * field range.
   */
  public static final int INSTANT_VALUE =           0x00;
  public static final int MAX_VALUE =               0x01; 
  public static final int MIN_VALUE =               0x02;
  public static final int ERROR_VALUE =             0x03;
  public static final int FIXED_DATE =              0x04;
  public static final int INSTANT_VALUE_2 =         0xFE;
  public static final int HISTORIC =                0xFF;
  
  // MASKS from txRxMbusConfig
  public static final int SHORT_FRAME =             0x00;
  public static final int CONTROL_FRAME =           0x01;
  public static final int LONG_FRAME =              0x02;
  public static final int COUNTERS_CODED_SIGNED_BINARY =  0x01;
  public static final int COUNTERS_STORED_AT_FIXED_DATE = 0x02;
  public static final int POWER_LOW                 = 0x4;
  public static final int PERMANENT_ERROR           = 0x08;
  public static final int TEMPORARY_ERROR           = 0x10;
  public static final int SPEC_TO_MANUFACTERER_1         = 0x20;
  public static final int SPEC_TO_MANUFACTERER_2         = 0x40;
  public static final int SPEC_TO_MANUFACTERER_3         = 0x80;

}
