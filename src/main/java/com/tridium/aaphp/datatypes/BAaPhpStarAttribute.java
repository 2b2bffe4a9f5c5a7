/*
 * Models the device address of one point read through the STAR attribute encoding. The address is
 * sub unit, card, channel, optional sub channel, fundamental type and a two-letter attribute.
 * While running, changed() tells the parent proxy extension to read the point again when an
 * address field changes, and to recheck its special actions when the numeric encoding changes.
 * equivalent() compares addresses and lets a blank attribute match CV. getAaPhpOrd() packs the
 * address into an aaphp ORD string.
 */
package com.tridium.aaphp.datatypes;

import com.tridium.aaphp.enums.BAaPhpDataTypesEnum;
import com.tridium.aaphp.point.BAaPhpStarProxyExt;
import com.tridium.aaphp.util.AaPhpTextUtil;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * Represents a single ORD to read a specific value from the device via the STAR
 * attribute encoding.
 *
 */
public class BAaPhpStarAttribute
  extends BAaPhpOrd
  {
   /**
    *
    * Sub unit (0, 255)
    *
    */
   public static final Property subUnit = newProperty( 0,
                                                       0,
                                                       BFacets.makeInt( 0, 255 ) );
   public int getSubUnit() { return getInt( subUnit ); }
   public void setSubUnit( int v ) { setInt( subUnit, v, null ); }

   /**
    *
    * Card (0, 255)
    *
    */
   public static final Property card = newProperty( 0,
                                                    0,
                                                    BFacets.makeInt( 0, 255 ) );
   public int getCard() { return getInt( card ); }
   public void setCard( int v ) { setInt( card, v, null ); }

   /**
    *
    * Channel (0, 255)
    *
    */
   public static final Property channel = newProperty( 0,
                                                       0,
                                                       BFacets.makeInt( 0, 255 ) );
   public int getChannel() { return getInt( channel ); }
   public void setChannel( int v ) { setInt( channel, v, null ); }

   /**
    *
    * Sub channel (-1, 15), -1 when not used
    *
    */
   public static final Property subChannel = newProperty( 0,
                                                          -1,
                                                          BFacets.makeInt( -1, 15 ) );
   /**
    * A negative sub channel selects the longer form of the type field in getAaPhpOrd; values 0 to
    * 15 fit in one hex digit.
    */
   public int getSubChannel() { return getInt( subChannel ); }
   public void setSubChannel( int v ) { setInt( subChannel, v, null ); }

   /**
    *
    * Point's fundamental type
    *
    */
   public static final Property fundamentalType = newProperty( 0,
                                                               BAaPhpDataTypesEnum.sy,
                                                               null );
   /**
    * The ordinal of this enum is what goes into the ORD. The shown ordinals run 0 to 0x0f, so the
    * low hex digit alone can carry it when a sub channel is present.
    */
   public BAaPhpDataTypesEnum getFundamentalType() { return (BAaPhpDataTypesEnum) get( fundamentalType ); }
   public void setFundamentalType( BAaPhpDataTypesEnum v ) { set( fundamentalType, v, null ); }

   /**
    *
    * AaPh Attribute of this point, CV by default
    *
    */
   public static final Property attr = newProperty( 0,
                                                    "CV",
                                                    null );
   /**
    * Only the first two characters reach the ORD, and a blank value is treated as CV by
    * equivalent().
    */
   public String getAttr() { return getString( attr ); }
   public void setAttr( String v ) { setString( attr, v, null ); }

   /**
    *
    * Discover Value in the AaPh encoding used by the device
    *
    */
   public static final Property discoverValue = newProperty( 5,
                                                             "",
                                                             null );
   public String getDiscoverValue() { return getString( discoverValue ); }
   public void setDiscoverValue( String v ) { setString( discoverValue, v, null ); }

   /**
    *
    * NumericEncodingType (hex), 0 for no numeric encoding.
    * A change makes the parent check its time, date and CV override actions.
    *
    */
   public static final Property numericEncodingType = newProperty( 67,
                                                                   0,
                                                                   BFacets.makeInt( null, 0, 255, 16 ) );
   /**
    * The facets show this value in radix 16. Changing it triggers the parent's action checks but
    * not a forced read.
    */
   public int getNumericEncodingType() { return getInt( numericEncodingType ); }
   public void setNumericEncodingType( int v ) { setInt( numericEncodingType, v, null ); }

   /**
    *
    * RawDataHex
    *
    */
   public static final Property rawDataHex = newProperty( 71,
                                                          0L,
                                                          BFacets.makeInt( null, 0, -1, 16 ) );
   public long getRawDataHex() { return getLong( rawDataHex ); }
   public void setRawDataHex( long v ) { setLong( rawDataHex, v, null ); }

   //region Type

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType( BAaPhpStarAttribute.class );

   //endregion Type

   //region Overrided Methods

   static final String COLON_PIPE = ":|";

   /**
    * Every string built by getAaPhpOrd starts with this prefix; the address digits follow it
    * directly.
    */
   static final String PRESET_AAPHP_ORD = "aaphp:|channel:";

   @Override
   public void changed( Property property, Context context )
     {
      // The superclass handling runs first, before the parent is notified.
      super.changed( property, context );

      // Edits made while the component is not running never reach the parent.
      if( !isRunning() )
        {
         return;
        }

      // The parent must be a BAaPhpStarProxyExt, or this cast throws ClassCastException; a null
      // parent skips all notification.
      BAaPhpStarProxyExt parent = (BAaPhpStarProxyExt) getParent();

      if( parent != null )
        {
         // The two checks are independent, so a single property change can trigger both only if it
         // is in both lists, which none is.
         if( property == numericEncodingType )
           {
            // need to check for the three special actions
            parent.checkTimeAction();
            parent.checkDateAction();
            parent.checkCvOverrideAction();
           }

         // Only address fields force a read. discoverValue, numericEncodingType and rawDataHex are
         // excluded because they do not change where the value comes from.
         if( property == subUnit ||
             property == fundamentalType ||
             property == card ||
             property == channel ||
             property == subChannel ||
             property == attr )
           {
            // the address changed, so the parent reads the value again
            parent.forceRead();
           }
        }
     }

   @Override
   public synchronized boolean equivalent( Object obj )
     {
      // Only the address fields are compared; discoverValue, numericEncodingType and rawDataHex do
      // not count. The attribute test: "" versus "CV" and "  " versus "cv" are equivalent, but
      // "cv" versus "CV" is not, because that pair is neither equal nor blank-versus-CV.
      if( obj instanceof BAaPhpStarAttribute )
        {
         BAaPhpStarAttribute oa = (BAaPhpStarAttribute) obj;

         // an empty attribute counts as CV
         return  ( oa.getSubUnit() == getSubUnit() &&
                   oa.getFundamentalType() == getFundamentalType() &&
                   oa.getCard() == getCard() &&
                   oa.getChannel() == getChannel() &&
                   oa.getSubChannel() == getSubChannel() &&
                   ( oa.getAttr().equals( getAttr() ) ||
                     (oa.getAttr().trim().length() == 0 && getAttr().equalsIgnoreCase( "CV" )) ||
                     (oa.getAttr().equalsIgnoreCase( "CV" ) && getAttr().trim().length() == 0)
                   )
         );
        }
      else
        {
         // Objects of any other type fall back to the superclass comparison.
         return super.equivalent( obj );
        }
     }

   @Override
   public String toString( Context c )
     {
      return "Type " + getFundamentalType() +
             ", Sub Unit " + AaPhpTextUtil.byteToHexString( getSubUnit() ) +
             ", Card " + AaPhpTextUtil.byteToHexString( getCard() ) +
             ", Channel " + AaPhpTextUtil.byteToHexString( getChannel() ) +
             ", SubChannel = " + AaPhpTextUtil.byteToHexString( getSubChannel() ) +
             ", AaPhAttr=" + getAttr() +
             ", Value=" + getDiscoverValue();
     }

   /**
    *
    * Generates the aaphp ORD string for this point.
    *
    */
   @Override
   public String getAaPhpOrd()
     {
      // The layout is prefix, then sub-unit hex, then the type field, then card hex, then channel
      // hex, then "|attr:" and the attribute. When every byteToHexString result is two characters,
      // both branches of the type field are two characters long, so the later fields keep the same
      // position.
      StringBuffer aaphpOrdBuf = new StringBuffer( PRESET_AAPHP_ORD );

      // sub unit
      aaphpOrdBuf.append( AaPhpTextUtil.byteToHexString( getSubUnit() ) );

      // sub channel and fundamental type as one char each
      if( getSubChannel() >= 0 )
        {
         // charAt(1) takes the second character of each hex string, which is the low digit of a
         // two-character result. Sub channel and type then share the two positions that the type
         // alone fills when there is no sub channel.
         aaphpOrdBuf.append( AaPhpTextUtil.byteToHexString( getSubChannel() ).charAt( 1 ) );
         aaphpOrdBuf.append( AaPhpTextUtil.byteToHexString( getFundamentalType().getOrdinal() ).charAt( 1 ) );
        }
      else  // fundamental type as two hex chars
        {
         // Without a sub channel, the type's full hex string fills the field.
         aaphpOrdBuf.append( AaPhpTextUtil.byteToHexString( getFundamentalType().getOrdinal() ) );
        }

      // card
      aaphpOrdBuf.append( AaPhpTextUtil.byteToHexString( getCard() ) );

      // channel
      aaphpOrdBuf.append( AaPhpTextUtil.byteToHexString( getChannel() ) );

      // aaphp attribute
      aaphpOrdBuf.append( '|' );
      aaphpOrdBuf.append( "attr" );
      aaphpOrdBuf.append( ':' );

      // Pad and truncate to 2 characters
      aaphpOrdBuf.append( AaPhpTextUtil.truncate(
            AaPhpTextUtil.padLeft(
               getAttr(),
               2 ),
            2 ) );

      return aaphpOrdBuf.toString();
     }

   //endregion Overrided Methods
  }
