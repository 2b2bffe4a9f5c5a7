package com.tridium.nc;

import com.tridium.cloud.client.BICloudConnector;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONStringer;
import com.tridium.json.JSONWriter;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;
import com.tridium.nc.devices.sentience.events.EventData;
import com.tridium.nc.point.BCloudProxyExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.query.BQueryResult;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;

public final class CloudUtilities {
    private static final String CLOUD_TAG_ID = "hon:CloudId";
    private static final Id CLOUD_ID_TAG = Id.newId(CLOUD_TAG_ID);

    public static final String CLOUD_POINT_READ_REQUEST = "CloudPointReadRequest";
    public static final String CLOUD_MULTI_POINT_READ_REQUEST = "CloudMultiPointReadRequest";
    public static final String CLOUD_POINT_WRITE_REQUEST = "CloudPointWriteRequest";
    public static final String CLOUD_MULTI_POINT_WRITE_REQUEST = "CloudMultiPointWriteRequest";
    public static final String CLOUD_ALARM_ACK_REQUEST = "CloudAlarmAckRequest";
    public static final String CLOUD_LAST_HISTORY_REPSONSE = "CloudLastHistoryResponse";
    public static final String CLOUD_COMMANDS_REPSONSE = "CloudCommandsResponse";

    private CloudUtilities() {}

    /**
     * Walk up the ancestors of the given component and find the first one of the given type
     * @param child The child component to get the parent of that matches the given type
     * @param parentType The type of the parent to be found
     * @return The parent that matches, or null if none does
     */
    public static BComponent getParent(BComponent child, Type parentType)
    {
        // The search starts at the parent, so the child itself is never returned even when it
        // matches the type.
        BComplex p = child.getParent();
        while (p != null && !p.getType().is(parentType))
        {
            p = p.getParent();
        }
        return (BComponent)p;
    }

    /**
     * Get the pointId of a given PointExt.  The pointId corresponds to a hon:CloudId
     * tag on the source control point.  If no hon:CloudId tag is found on the point
     * the station name is put in front of either the point's handle or its slot path
     * (ie. MyStation!Floor1/VAV.Discharge)
     * @param pExt The PointExt to get the pointId for.
     * @return The pointId that maps to the given PointExt.
     */
    public static String makePointId(BCloudProxyExt pExt)
    {
        // The ord path of the ext leads to the source point, and that point's hon:CloudId tag wins
        // over both generated forms. getPoint looks up the same tag first, so the two methods stay
        // in step.
        BControlPoint origPoint = (BControlPoint)pExt.getOrdPath().get(pExt);
        Optional<BIDataValue> optTag =  origPoint.tags().get(CLOUD_ID_TAG);
        if(optTag.isPresent())
        {
            ptLog.finest(() -> String.format("CloudId tag found.  Using the existing value (%s) as the point id", optTag.get().toString()));
            return optTag.get().toString();
        }
        else if (pExt.getCloudPointDeviceExt().getUseHandleForPointId())
        {
            BControlPoint pt = pExt.getParentPoint();
            String ptId = Sys.getStation().getStationName() + STATION_DELIMITER + pt.getHandle();  //use the station name plus the handle (ie. MyStation!1234)
    
            ptLog.finest(() -> String.format("makePointId(); handle=%s, ptId=%s", pt.getHandle(), ptId));
    
            return ptId;
        }
        else
        {
            SlotPath fullPath = pExt.getParentPoint().getSlotPath();
            // Drops the first four slot path names, so only the names below the cloud device's
            // points folder remain, which is the form getPoint rebuilds under
            // <network>/<device>/points/. Paths with fewer than four names make copyOfRange throw.
            String ptId = Sys.getStation().getStationName() + STATION_DELIMITER + String.join("/", Arrays.copyOfRange(fullPath.getNames(), 4, fullPath.depth())); //use the station name plus the slot path (ie. MyStation!Floor1/VAV.Discharge)
    
            ptLog.finest(() -> String.format("makePointId(); fullPath=%s, ptId=%s", fullPath, ptId));
    
            return ptId;
        }
    }

    /**
     * Using a unique pointId, get the corresponding point.  If the pointId is an
     * arbitrary value with a hon:CloudId tag (ie. my-point-name), then the corresponding
     * point will be found using a neql query on the tag value.  Otherwise, if the pointId
     * follows the MyStation!Floor1/VAV.Discharge format, the point is resolved by handle or
     * under the points folder of the cloud device.
     *
     * @param pointId The pointId of the point to be found.
     * @return The point matching the given pointId.
     */
    public static BControlPoint getPoint(String pointId)
    {
        BControlPoint point = null;

        log.finest("Looking for a point with the id of " + pointId);
        
        // While the cloud network is not running, no lookup is tried and null is always returned.
        if (!BNiagaraCloudNetwork.getNiagaraCloudNetwork().isRunning())
        {
            return null;
        }

        try
        {
            BOrd ptOrd = null;
            String stationName = Sys.getStation().getStationName();
            int stationNameLen = stationName.length();

            //check if the pointId is using hon:CloudId tag
            try
            {
                // A pointId holding a quote, pipe or backslash makes getNeqlResults throw; the
                // catch below only logs it at CONFIG and the id is then tried as a
                // station-prefixed id.
                BQueryResult possiblePointsWithTag = getNeqlResults(pointId); //it is theoretically possible for a query to return multiple results if two points have the same tag value
                Iterator<? extends BIObject> resultIterator = possiblePointsWithTag.cursor().iterator();
                int numResults = 0;
                while (resultIterator.hasNext())
                {
                    numResults++;

                    // Two or more tagged points with the same hon:CloudId value make the id
                    // ambiguous, so no point is returned at all rather than picking one. The count
                    // is checked before next() so the second match is never resolved.
                    if (numResults > 1)
                    {
                        log.warning("Multiple tags have a hon:CloudId value of " + pointId);
                    	return null;
                    }

                    BControlPoint srcPt = (BControlPoint)resultIterator.next();
                    // Only the first device of the cloud network is searched for the proxy ext of
                    // the tagged source point. A tagged point without a proxy ext under that
                    // device gives a null proxyExt, and the exception is logged at CONFIG.
                    BCloudProxyExt proxyExt = ((BCloudDevice)BNiagaraCloudNetwork.getNiagaraCloudNetwork().getDevices()[0].as(BCloudDevice.class)).getPoints().getProxyExtBySource(srcPt);//from the source point (this is the point with the hon:CloudId tag) get its proxyExt
                    ptOrd = proxyExt.getParentPoint().getAbsoluteOrd();//from the proxyExt get the corresponding connected point
                }
                log.finest(String.format("Number of points found %s", numResults));
            }
            catch(Exception e)
            {
                log.log(Level.CONFIG, "Error getting point by CloudId", e);
            }

            //if this pointId is NOT using the hon:CloudId tag check if it is the CloudPoint.
            if (ptOrd == null)
            {
                log.finest("Point Id does not exist as a tag of hon:CloudId.  Checking if this is a CloudPoint.");

                // substring throws StringIndexOutOfBoundsException when pointId is shorter than
                // the station name; the outer catch then logs a warning and null is returned.
                if (stationName.equalsIgnoreCase(pointId.substring(0, stationNameLen)))//pointId begins with StationName
                {
                    // charAt throws when pointId is exactly the station name with nothing after
                    // it, which also ends in the outer catch and a null result.
                    char delim = pointId.charAt(stationNameLen);
                    String abbrevPointId = "";

                    if (delim == STATION_DELIMITER) //this must be a CloudPoint with an id of <StationName>!<handle or slot path below the points folder>
                    {
                        abbrevPointId = pointId.substring(stationNameLen + 1); //this is everything after the station name and first !
                        BNiagaraCloudNetwork net = BNiagaraCloudNetwork.getNiagaraCloudNetwork();//pick the first device from the Network
                        BCloudDevice dev = (BCloudDevice)net.getDevices()[0].as(BCloudDevice.class);
                        if (dev.getPoints().getUseHandleForPointId())
                        {
                            // The text after the delimiter is used as a handle only when the first
                            // device uses handles. Ids built the other way by makePointId will not
                            // resolve after this setting changes.
                            ptOrd = BOrd.make("local:|station:|h:" + abbrevPointId);
                        }
                        else
                        {
                            ptOrd = BOrd.make("local:|station:|" + net.getSlotPathOrd() + "/" + dev.getName() + "/points/" + abbrevPointId);
                        }
                    }
                    else if (delim == OLD_STATION_DELIMITER) //this must be a CloudPoint with an id of <StationName>|<proxyExtSlotPath>
                    {
                        // Older ids carry the whole slot path after the station name and a pipe,
                        // so the rest of the id is used as the ord after station:.
                        abbrevPointId = pointId.substring(pointId.indexOf(OLD_STATION_DELIMITER) + 1); //this is everything after the station name and first |
                        ptOrd = BOrd.make("local:|station:|" + abbrevPointId);
                    }
                    
                    if (log.isLoggable(Level.FINER)) log.finer(String.format("getPoint(%s): abbrevPointId:%s, ptOrd:%s", pointId, abbrevPointId, ptOrd));

                    // Keeps the rebuilt ord to the local, station, h and slot schemes, so text in
                    // a received id cannot add other schemes such as a query or a different host.
                    if (ptOrd != null && !isOrdAllowed(ptOrd))
                    {
                        ptOrd = null;
                    }
                }
            }

            if (ptOrd == null)
            {
                ptLog.warning(String.format("Received ord %s not for this system", pointId));
            }

            // A point is only returned when the ord resolves to a control point whose proxy ext is
            // a BCloudProxyExt. Anything else logs a warning and gives null.
            BValue value = ptOrd != null ? (BValue)ptOrd.get() : null; //this should be a ControlPoint
            if (value instanceof BControlPoint)
            {
                if (((BControlPoint)value.as(BControlPoint.class)).getProxyExt().getType().is(BCloudProxyExt.TYPE))
                {
                    point = (BControlPoint)value;
                }
                else
                {
                    ptLog.warning(String.format("Received ord %s is a Control Point on the System but does not have a BCloud Proxy Ext.", pointId));
                }
            }
            else
            {
                ptLog.warning(String.format("Received ord %s is not a Control Point on the System", pointId));
            }
        }
        catch (Exception e)
        {
            ptLog.warning(String.format("Could not resolve point ord: %s", pointId));
        }

        if (ptLog.isLoggable(Level.FINER)) ptLog.finer(String.format("Resolved pointId %s to point %s", pointId, point != null ? String.valueOf(point.getSlotPath()) : "null"));
        return point;
    }

    /**
     * Get a CloudPointExt given a parent point
     * @param pt The parent point to get the CloudPointExt
     * @return The CloudPointExt corresponding to the parent point
     */
    public static BCloudProxyExt cloudProxy(BControlPoint pt)
     {
         return (BCloudProxyExt)pt.getProxyExt().as(BCloudProxyExt.class);
     }

    /**
     * Determines if a point is allowed to be read.  This first checks the read setting on the network
     * to determine if any points can be read at all.  Then the point's ord must only use the local,
     * station, h or slot schemes, and the point's operator or admin read permission is checked.
     * @return True if the provided point can be read according to the network and point permissions.
     */
    public static boolean isPointReadAllowed(BNiagaraCloudNetwork network, BControlPoint point, Context cx)
    {
        if (!network.getPointReadAllowed())//point reading is disabled at the network level
        {
            return false;
        }

        BOrd absoluteOrd = point.getAbsoluteOrd();
        if(absoluteOrd == null || !isOrdAllowed(absoluteOrd))
        {
            return false;
        }

        // The operator flag on the point's slot in its parent decides whether operator or admin
        // read permission is needed.
        if(Flags.isOperator(point.getParent(), point.getPropertyInParent()))
        {
            return point.getPermissions(cx).hasOperatorRead();
        }
        else
        {
            return point.getPermissions(cx).hasAdminRead();
        }
    }

    /**
     * Checks if a point is writable.  This will first check if points on
     * the given network are allowed to be written to.  Then the point's ord must only
     * use the local, station, h or slot schemes, and the point's operator or admin
     * write permission is checked.
     * @return  True if the provided point can be written to according to the network and
     * point permissions.
     */
    public static boolean isPointWriteAllowed(BNiagaraCloudNetwork network, BControlPoint point, Context cx)
    {
        if (!network.getPointWriteAllowed())//point writing is disabled at the network level
        {
            return false;
        }

        BOrd absoluteOrd = point.getAbsoluteOrd();
        if(absoluteOrd == null || !isOrdAllowed(absoluteOrd))
        {
            return false;
        }

        // The same operator flag rule as for reading applies here, with write permissions.
        if(Flags.isOperator(point.getParent(), point.getPropertyInParent()))
        {
            return point.getPermissions(cx).hasOperatorWrite();
        }
        else
        {
            return point.getPermissions(cx).hasAdminWrite();
        }
    }

    /**
     * Checks that every query of the given ord uses one of the local, station, h or slot schemes
     * @param parentOrd the Ord to check
     * @return true if the Ord uses only those schemes
     */
    private static boolean isOrdAllowed(BOrd parentOrd)
    {
        // The ord is allowed only when every query uses an allowed scheme. The first other scheme
        // stops the loop.
        boolean allowed = true;
        OrdQuery[] queryList = parentOrd.parse();
        for (OrdQuery ord : queryList)
        {
            String scheme = ord.getScheme();
            if (
                "local".equals(scheme)   ||
                "station".equals(scheme) ||
                "h".equals(scheme)       ||
                "slot".equals(scheme)
               )
            {
                continue;
            }
            allowed = false;
            break;
        }
        return allowed;
    }

    /**
     * Runs a neql query for components whose hon:CloudId tag equals the given pointId
     * @param pointId the tag value to search for
     * @return the query result
     */
    private static BQueryResult getNeqlResults(String pointId)
    {
        // These characters would close the quoted neql value or start a new ord query, so such ids
        // are rejected before the ord is built. For example, an id of abc"def would end the string
        // after abc.
        if (pointId.indexOf('"') >= 0 || pointId.indexOf('|') >= 0 || pointId.indexOf('\\') >= 0)
        {
            throw new IllegalArgumentException("pointId cannot be used as a neql string value: " + pointId);
        }
        BOrd ord = BOrd.make(String.format("station:|slot:/|neql:%s=\"%s\"", CLOUD_TAG_ID, pointId));
        BQueryResult result = (BQueryResult)ord.get();
        return result;
    }

    /**
     * Messages can only be sent when the device and its network are both present and enabled, and
     * the connector resolves and is connected.
     */
    public static boolean canSendMessage(BCloudDevice cloudDevice)
    {
        return cloudDevice != null &&
            !cloudDevice.isDisabled() &&
            cloudDevice.getNiagaraCloudNetwork() != null &&
            !cloudDevice.getNiagaraCloudNetwork().isDisabled() &&
            cloudDevice.resolveConnector() != null &&
            cloudDevice.resolveConnector().isConnected();
    }
    
    public static String emptyJsonObject()
    {
        JSONWriter writer = new JSONStringer();
        writer.object();
        writer.endObject();
        return writer.toString();
    }

    /**
     * The body correlates the response to the request by messageId, under key names taken from the
     * device's constants. The list always holds exactly one event.
     */
    public static List<EventData> buildEvent(BCloudDevice cloudDevice, String messageId, int responseCode, String responseText)
    {
        BICloudConnector connector = cloudDevice.resolveConnector();

        ArrayList<EventData> events = new ArrayList<>();

        JSONObject body = new JSONObject();
        body.put(cloudDevice.getConstant("CORRELATIONID"), messageId);
        body.put(cloudDevice.getConstant("RESPONSE_CODE"), responseCode);
        body.put(cloudDevice.getConstant("ERROR_MESSAGE"), responseText);

        EventData event = new EventData(
            UUID.randomUUID().toString(),
            BAbsTime.now().encodeToString(),
            connector.getId(),
            messageId,
            "command",
            body,
            null,
            "system command update");


        events.add(event);
        return events;
    }

    /**
     * The int values are fixed codes given by getValue, so they do not depend on the declaration
     * order.
     */
    public enum CommandStatus
    {
        Unknown(0),
        Success(1),
        Error(2),
        ;

        private final int value;

        CommandStatus(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }
    }

    /**
     * Simple helper function to return a string inside quotes
     * @param s
     * @return
     */
    public static String toStatusString(BStatus s)
    {
        return "\"" + s.toString() + "\"";
    }

    /**
     * Simple helper to remove ALL instances of the given property type from the
     * given complex and all sub complexes.
     * @param comp
     * @param cls
     */
    public static void removeAll(BComponent comp, Class cls)
    {
        // The property array is taken before the loop, so removing a property does not disturb the
        // iteration. Matching values are removed and are not searched any further.
        Property[] props = comp.getPropertiesArray();
        for (Property p : props)
        {
            if (cls.isInstance(comp.get(p)))
            {
                comp.remove(p);
            }
            else if (comp.get(p).isComponent())
            {
                removeAll(comp.get(p).asComponent(), cls);
            }
        }
    }
    
    public static BCloudSentienceDevice getCloudSentienceDevice()
    {
        BDriverContainer driverContainer = (BDriverContainer)Sys.getService(BDriverContainer.TYPE);
        // Only the first cloud network and its first sentience device are used. Null is returned
        // when either one is absent.
        BNiagaraCloudNetwork[] cloudNetworks = (BNiagaraCloudNetwork[])driverContainer.getChildren(BNiagaraCloudNetwork.class);

        if (cloudNetworks.length > 0)
        {
            BNiagaraCloudNetwork network = cloudNetworks[0];
            BCloudSentienceDevice[] devices = (BCloudSentienceDevice[])network.getChildren(BCloudSentienceDevice.class);
            if (devices.length > 0)
            {
                return devices[0];
            }
        }
        return null;
    }

    /**
     * Equality is by identity and every instance shares hash code 1, so only this single instance
     * equals itself.
     */
    public static final Context fallbackContext =
      new BasicContext()
      {
        @Override
        public boolean equals(Object obj) { return this == obj; }

        @Override
        public int hashCode() { return 1; }

        @Override
        public String toString() { return "nchsd:fallbackContext"; }
      };    

    // separates the station name from the rest of a point id
    public static final char STATION_DELIMITER = '!';

    /**
     * An older id format separated the station name with a pipe. getPoint still reads it, but
     * makePointId never builds it.
     */
    private static final char OLD_STATION_DELIMITER = '|';
    public static final String WRITE_LINK_PREFIX = "writeLink_";
    public static final String WRITE_INFO_PREFIX = "cloudWrite_";
    public static final String ESCAPED_QUOTE = "\""; //double quotes only for jsonString
    private static final Logger log = Logger.getLogger("ncloud");
    private static final Logger ptLog = Logger.getLogger("ncloud.point");

}
