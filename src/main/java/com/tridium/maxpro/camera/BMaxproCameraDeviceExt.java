/*
 * Discovers the cameras configured on the parent recorder by requesting its full camera
 * configuration over HTTP and turning each JSON entry into a discovery leaf. The extension must
 * sit directly under a BMaxproNvr and beneath a BMaxproNetwork ancestor, whose HTTP comm carries
 * the request. The overridden preferences slot makes discovery produce BMaxproCameraDiscoveryLeaf
 * objects.
 */
package com.tridium.maxpro.camera;

import com.tridium.driver.util.DrUtil;
import com.tridium.json.JSONArray;
import com.tridium.maxpro.BMaxproNetwork;
import com.tridium.maxpro.nvr.BMaxproNvr;
import com.tridium.maxpro.util.MaxproHttpUtil;
import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.nvideo.camera.BCameraDeviceExt;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "discoveryPreferences", type = "BMaxproCameraDiscoveryPreferences", defaultValue = "new BMaxproCameraDiscoveryPreferences()",
        override = true)
public class BMaxproCameraDeviceExt extends BCameraDeviceExt {

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public static final Property discoveryPreferences = newProperty(0, new BMaxproCameraDiscoveryPreferences(), null);

////////////////////////////////////////////////////////////////
// Discovery
////////////////////////////////////////////////////////////////
   
  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
  {
    Array<BMaxproCameraDiscoveryLeaf> discoveredCameras = new Array<>(BMaxproCameraDiscoveryLeaf.class);
    // The parent is cast without a check and outside the try block, so any parent other than a
    // BMaxproNvr throws ClassCastException directly rather than the wrapped discovery error.
    BMaxproNvr dvr = (BMaxproNvr) getParent();
    BMaxproNetwork net = (BMaxproNetwork) DrUtil.getParent(this, BMaxproNetwork.TYPE);

    try
    {
      HttpComm hcom = net.hcomm();
      // The level check keeps the whole configuration array from being turned into a string when
      // FINE logging is off.
      if(MaxproHttpUtil.maxpro_log.isLoggable(Level.FINE))
        MaxproHttpUtil.maxpro_log.fine("Get All Cameras Configuration Request");
      JSONArray cameraConfig = MaxproHttpUtil.getAllCamerasConfiguration(hcom, dvr);
      if(MaxproHttpUtil.maxpro_log.isLoggable(Level.FINE))
        MaxproHttpUtil.maxpro_log.fine("Get All Cameras Configuration Response : "+cameraConfig.toString());
      for(int i=0; i<cameraConfig.length(); i++)
      {
        BMaxproCameraDiscoveryLeaf newLeaf = new BMaxproCameraDiscoveryLeaf();
        // Each entry needs an "identifiers" object whose "id" string parses as an integer, so
        // {"identifiers":{"id":"7","name":"Lobby"}} gives camera id 7 described as Lobby; a
        // non-numeric id or missing key throws and aborts the whole discovery.
        newLeaf.getId().setCameraId(Integer.parseInt((cameraConfig.getJSONObject(i)).getJSONObject("identifiers").getString("id")));
        newLeaf.getId().setDescription((cameraConfig.getJSONObject(i)).getJSONObject("identifiers").getString("name"));
        discoveredCameras.add(newLeaf);
      }
    }
    catch(Exception e)
    {
      // Any failure, including JSON, parse or comm errors, is rethrown unchecked with the
      // recorder's display name added.
      throw new BajaRuntimeException("Unable to discover cameras in " + dvr.getDisplayName(null), e);
    }

    // An empty configuration array yields an empty result.
    return (BINDiscoveryObject[]) discoveredCameras.trim();
  }

  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproCameraDeviceExt.class);

}
