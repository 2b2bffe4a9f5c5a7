/*
 * Star variant of the AaPhp device. It narrows the address to a 5-bit range and swaps in a Star
 * point extension. It also keeps the parameters and save ord of the last exhaustive learn, and
 * adds a brute-force point discovery action. The framework routes that action to
 * doSubmitStarBruteDiscoveryJob, which runs a learn star points job on this device.
 */
package com.tridium.aaphp;

import com.tridium.aaphp.datatypes.BAaPhpLearnStarPointsParam;
import com.tridium.aaphp.job.BAaPhpLearnStarPointsJob;
import com.tridium.aaphp.point.BAaPhpPointDeviceExt;
import com.tridium.aaphp.point.BAaPhpStarPointDeviceExt;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Represents a Star device.
 */
public class BAaPhpStarDevice
  extends BAaPhpDevice
{
////////////////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Address.
   * This overrides the byte sized field from the parent and uses a 5 bit value.
   */
  public static final Property address = newProperty(0, 0, BFacets.makeInt(null, 0x0, 31, 10));
  /**
   * Because getAddress is overridden, the inherited pings, time syncs and jobs all use this 0-31
   * property. With the Star network's translateAddress, 5 becomes '5' and 12 becomes 12 + 'A' -
   * 10, which is 'C'.
   */
  public int getAddress() { return getInt(address); }
  public void setAddress(int value) { setInt(address, value, null); }

  /**
   * Child points.
   */
  public static final Property points = newProperty(0, new BAaPhpStarPointDeviceExt(), null);
  /**
   * The stored value is a Star point extension, but the return type stays the base type so this
   * method still overrides the parent getter.
   */
  public BAaPhpPointDeviceExt getPoints() { return (BAaPhpPointDeviceExt)get(points); }
  public void setPoints(BAaPhpPointDeviceExt value) { set(points, value, null); }
  
  /**
   * Last Learn Param Manual.
   */
  public static final Property lastExhaustiveLearn = newProperty(2116, new BAaPhpLearnStarPointsParam(), null);
  /**
   * Only these accessors touch it in this class.
   */
  public BAaPhpLearnStarPointsParam getLastExhaustiveLearn() { return (BAaPhpLearnStarPointsParam)get(lastExhaustiveLearn); }
  public void setLastExhaustiveLearn(BAaPhpLearnStarPointsParam param) { set(lastExhaustiveLearn, param, null); }
  
  /**
   * Last Exhaustive Discovery Save Ord.
   */
  public static final Property lastDiscoverySaveOrd = newProperty(
		2117,   
	    BOrd.NULL, null);
  public BOrd getLastDiscoverySaveOrd() { return (BOrd)get(lastDiscoverySaveOrd); }
  public void setLastDiscoverySaveOrd(BOrd b) { set(lastDiscoverySaveOrd, b, null); }
  
////////////////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Discover Learn Points.
   */
  public final static Action submitStarBruteDiscoveryJob = newAction(4, new BAaPhpLearnStarPointsParam(), null);
  public BOrd submitStarBruteDiscoveryJob(BAaPhpLearnStarPointsParam learnStarPointsParam) { return (BOrd)invoke(submitStarBruteDiscoveryJob, learnStarPointsParam, null); }
  
////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpStarDevice.class);
  
////////////////////////////////////////////////////////////////////////////
// Discovery Methods
////////////////////////////////////////////////////////////////////////////
  
  /**
   * Exhaustive discovery.
   */
  public BOrd doSubmitStarBruteDiscoveryJob(BAaPhpLearnStarPointsParam learnStarPointsParam)
  {
    // Creates a learn star points job for this device with the given parameters; submit(null)
    // starts it and returns the job ord.
    BAaPhpLearnStarPointsJob job = new BAaPhpLearnStarPointsJob(this, learnStarPointsParam);
    return job.submit(null);
  }
  
}
