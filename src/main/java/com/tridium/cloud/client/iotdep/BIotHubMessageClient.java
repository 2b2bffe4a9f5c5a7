package com.tridium.cloud.client.iotdep;

import com.microsoft.azure.sdk.iot.device.DeviceClient;
import com.microsoft.azure.sdk.iot.device.IotHubConnectionStatusChangeReason;
import com.microsoft.azure.sdk.iot.device.IotHubMessageResult;
import com.microsoft.azure.sdk.iot.device.IotHubStatusCode;
import com.microsoft.azure.sdk.iot.device.Message;
import com.microsoft.azure.sdk.iot.device.MessageProperty;
import com.microsoft.azure.sdk.iot.device.transport.IotHubConnectionStatus;
import com.tridium.cloud.client.MessageCallback;
import com.tridium.cloud.client.NiagaraMessageType;
import com.tridium.cloud.client.iothub.BAbstractIotHubConnectorImpl;
import com.tridium.cloud.client.iothub.BMessageClient;
import com.tridium.cloud.client.iothub.MessageClientConnectionState;
import com.tridium.cloud.util.IResettableOutputMemoryStream;
import com.tridium.cloud.util.ResettableDeflaterOutputMemoryStream;
import com.tridium.cloud.util.ResettableGZIPOutputMemoryStream;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.ExecutorUtil;
import javax.baja.util.Lexicon;

/**
 * {@code BIotHubMessageClient} handles the incoming and outgoing messages
 * of the IoT Hub connector through an Azure {@link DeviceClient}, queueing,
 * compressing and throttling outgoing messages and keeping metrics on them.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "transport",
    type = "cloudIotHubConnector:IotHubTransport",
    defaultValue = "BIotHubTransport.amqps_ws"
  ),
  @NiagaraProperty(
    name = "messageTimeout",
    type = "baja:RelTime",
    defaultValue = "BRelTime.make(300000)",
    facets = @Facet(name = "BFacets.MIN", value = "BRelTime.make(15000)")
  ),
  @NiagaraProperty(
    name = "compression",
    type = "BCompressionMode",
    defaultValue = "BCompressionMode.GZip"
  ),
  @NiagaraProperty(
    name = "highPriorityQueue",
    type = "BMessageQueue",
    defaultValue = "new BMessageQueue()"
  ),
  @NiagaraProperty(
    name = "lowPriorityQueue",
    type = "BMessageQueue",
    defaultValue = "new BMessageQueue()"
  ),
  @NiagaraProperty(
    name = "pendingMessageLimit",
    type = "int",
    defaultValue = "50",
    facets = @Facet(name = "BFacets.MIN", value = "1"),
    flags = 4
  ),
  @NiagaraProperty(
    name = "sentienceMessageRateLimit",
    type = "int",
    defaultValue = "5",
    facets = {
      @Facet(name = "BFacets.MIN", value = "0"),
      @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
    }
  )
})
@NiagaraAction(
  name = "resetMetrics",
  flags = 128
)
public class BIotHubMessageClient extends BMessageClient {

    /*-
     class BIotHubMessageClient metadata
    -*/
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Properties

    ////////////////////////////////////////////////////////////////
    // Interfaces
    ////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////
    // Properties
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code transport} property.
     * @see #getTransport
     * @see #setTransport
     */
    public static final Property transport = newProperty(0, BIotHubTransport.amqps_ws, null);

    /**
     * Get the {@code transport} property.
     * @see #transport
     */
    public BIotHubTransport getTransport() { return (BIotHubTransport)get(transport); }

    /**
     * Set the {@code transport} property.
     * @see #transport
     */
    public void setTransport(BIotHubTransport v) { set(transport, v, null); }

    /**
     * Slot for the {@code messageTimeout} property.
     * @see #getMessageTimeout
     * @see #setMessageTimeout
     */
    public static final Property messageTimeout = newProperty(0, BRelTime.make(300000L), BFacets.make("min", BRelTime.make(15000L)));

    /**
     * Get the {@code messageTimeout} property.
     * @see #messageTimeout
     */
    public BRelTime getMessageTimeout() { return (BRelTime)get(messageTimeout); }

    /**
     * Set the {@code messageTimeout} property.
     * @see #messageTimeout
     */
    public void setMessageTimeout(BRelTime v) { set(messageTimeout, v, null); }

    /**
     * Slot for the {@code compression} property.
     * @see #getCompression
     * @see #setCompression
     */
    public static final Property compression = newProperty(0, BCompressionMode.GZip, null);

    /**
     * Get the {@code compression} property.
     * @see #compression
     */
    public BCompressionMode getCompression() { return (BCompressionMode)get(compression); }

    /**
     * Set the {@code compression} property.
     * @see #compression
     */
    public void setCompression(BCompressionMode v) { set(compression, v, null); }

    /**
     * Slot for the {@code highPriorityQueue} property.
     * @see #getHighPriorityQueue
     * @see #setHighPriorityQueue
     */
    public static final Property highPriorityQueue = newProperty(0, new BMessageQueue(), null);

    /**
     * Get the {@code highPriorityQueue} property.
     * @see #highPriorityQueue
     */
    public BMessageQueue getHighPriorityQueue() { return (BMessageQueue)get(highPriorityQueue); }

    /**
     * Set the {@code highPriorityQueue} property.
     * @see #highPriorityQueue
     */
    public void setHighPriorityQueue(BMessageQueue v) { set(highPriorityQueue, v, null); }

    /**
     * Slot for the {@code lowPriorityQueue} property.
     * @see #getLowPriorityQueue
     * @see #setLowPriorityQueue
     */
    public static final Property lowPriorityQueue = newProperty(0, new BMessageQueue(), null);

    /**
     * Get the {@code lowPriorityQueue} property.
     * @see #lowPriorityQueue
     */
    public BMessageQueue getLowPriorityQueue() { return (BMessageQueue)get(lowPriorityQueue); }

    /**
     * Set the {@code lowPriorityQueue} property.
     * @see #lowPriorityQueue
     */
    public void setLowPriorityQueue(BMessageQueue v) { set(lowPriorityQueue, v, null); }

    /**
     * Slot for the {@code pendingMessageLimit} property.
     * @see #getPendingMessageLimit
     * @see #setPendingMessageLimit
     */
    public static final Property pendingMessageLimit = newProperty(4, 50, BFacets.make("min", 1));

    /**
     * Get the {@code pendingMessageLimit} property.
     * @see #pendingMessageLimit
     */
    public int getPendingMessageLimit() { return getInt(pendingMessageLimit); }

    /**
     * Set the {@code pendingMessageLimit} property.
     * @see #pendingMessageLimit
     */
    public void setPendingMessageLimit(int v) { setInt(pendingMessageLimit, v, null); }

    /**
     * Slot for the {@code sentienceMessageRateLimit} property.
     * @see #getSentienceMessageRateLimit
     * @see #setSentienceMessageRateLimit
     */
    public static final Property sentienceMessageRateLimit = newProperty(0, 5, BFacets.make(BFacets.make("min", 0), BFacets.make("max", Integer.MAX_VALUE)));

    /**
     * Get the {@code sentienceMessageRateLimit} property.
     * @see #sentienceMessageRateLimit
     */
    public int getSentienceMessageRateLimit() { return getInt(sentienceMessageRateLimit); }

    /**
     * Set the {@code sentienceMessageRateLimit} property.
     * @see #sentienceMessageRateLimit
     */
    public void setSentienceMessageRateLimit(int v) { setInt(sentienceMessageRateLimit, v, null); }

    //endregion Properties

    //region Actions

    ////////////////////////////////////////////////////////////////
    // Action
    ////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code resetMetrics} action.
     * @see #resetMetrics()
     */
    public static final Action resetMetrics = newAction(128, null);

    /**
     * Invoke the {@code resetMetrics} action.
     * @see #resetMetrics
     */
    public void resetMetrics() { invoke(resetMetrics, null, null); }

    //endregion Actions

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BIotHubMessageClient.class);

    //endregion Type

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    /*-
     class BIotHubMessageClient metadata
    -*/

    /**
     * Reference to the registered {@link DeviceClient}
     * Access to this MUST be thread safe.
     */

    private volatile DeviceClient client;

    private final Object metricLock = new Object(); // Locks while updating metric values.

    private long messagesSentOkTotalCount; // Total number of messages sent OK.
    private long messagesSentOkConnectionCount; // Current connection number of messages sent OK.
    private long lastMessageSentOkTime; // Time last message was sent OK.

    private long alarmMessagesSentOkTotalCount; // Total number of alarm messages sent OK.
    private long alarmMessagesSentOkConnectionCount; // Current connection number of alarm messages sent OK.

    private long historyMessagesSentOkTotalCount; // Total number of history messages sent OK.
    private long historyMessagesSentOkConnectionCount; // Current connection number of history messages sent OK.

    private long pointMessagesSentOkTotalCount; // Total number of point messages sent OK.
    private long pointMessagesSentOkConnectionCount; // Current connection number of point messages sent OK.

    private long commandMessagesSentOkTotalCount; // Total number of command messages sent OK.
    private long commandMessagesSentOkConnectionCount; // Current connection number of command messages sent OK.

    private long otherMessagesSentOkTotalCount; // Total number of other messages sent OK.
    private long otherMessagesSentOkConnectionCount; // Current connection number of other messages sent OK.

    private long messagesSendFailureTotalCount; // Total number of messages sent unsuccessfully.
    private long messagesSendFailureConnectionCount; // Current connection number of messages sent unsuccessfully.
    private long lastMessageSendFailureTime; // Time a message last was sent unsuccessfully.

    private long alarmMessagesSentFailureTotalCount; // Total number of alarm messages sent unsuccessfully.
    private long alarmMessagesSentFailureConnectionCount; // Current connection number of alarm messages sent unsuccessfully.

    private long historyMessagesSentFailureTotalCount; // Total number of history messages sent unsuccessfully.
    private long historyMessagesSentFailureConnectionCount; // Current connection number of history messages sent unsuccessfully.

    private long pointMessagesSentFailureTotalCount; // Total number of point messages sent unsuccessfully.
    private long pointMessagesSentFailureConnectionCount; // Current connection number of point messages sent unsuccessfully.

    private long commandMessagesSentFailureTotalCount; // Total number of command messages sent unsuccessfully.
    private long commandMessagesSentFailureConnectionCount; // Current connection number of command messages sent unsuccessfully.

    private long otherMessagesSentFailureTotalCount; // Total number of other messages sent unsuccessfully.
    private long otherMessagesSentFailureConnectionCount; // Current connection number of other messages sent unsuccessfully.

    private long messagesReceivedTotalCount; // Total number of messages received.
    private long messagesReceivedConnectionCount; // Current connection number of messages received.
    private long lastMessageReceivedTime; // Time of last message received.

    private long messageCompressionFailureCount; // Number of times message compression failed.
    private long lastMessageCompressionFailureTime; // Time a compression last failed.

    private long clientCreationCount; // Number times device client object is created.
    private long connectionSuccessCount; // Number of successful connections to IoTHub.
    private long lastConnectionTime; // Time a successful connection to IoTHub was last established.
    private long connectionDropCount; // Number of lost connections from IoTHub.

    private long messageWindowFullConnectionCount; // Number of times message throttler window is full during current connection.
    private long messageWindowFullTotalCount; // Number of times message throttler has been holding back messages due to rate limits being reached.
    private long messageWindowFullTime; // Time message throttler was last holding back messages.

    private long bytesSentTotalCount; // Total bytes sent to the cloud.
    private long bytesSentConnectionCount; // Total bytes sent to the cloud during current connection.

    private long alarmBytesSentTotalCount; // Total alarm bytes sent to the cloud.
    private long alarmBytesSentConnectionCount; // Total alarm bytes sent to the cloud during current connection.

    private long historyBytesSentTotalCount; // Total history bytes sent to the cloud.
    private long historyBytesSentConnectionCount; // Total history bytes sent to the cloud during current connection.

    private long pointBytesSentTotalCount; // Total point bytes sent to the cloud.
    private long pointBytesSentConnectionCount; // Total point bytes sent to the cloud during current connection.

    private long commandBytesSentTotalCount; // Total command bytes sent to the cloud.
    private long commandBytesSentConnectionCount; // Total command bytes sent to the cloud during current connection.

    private long otherBytesSentTotalCount; // Total other bytes sent to the cloud.
    private long otherBytesSentConnectionCount; // Total other bytes sent to the cloud during current connection.

    private long bytesReceivedTotalCount; // Total bytes received from the cloud.
    private long bytesReceivedConnectionCount; // Total bytes received from the cloud during current connection.

    private long lastResetTime; // Time metric counters were last reset.

    private int errorCount;

    private long sasTokenExpiryTime;
    private IResettableOutputMemoryStream compressor;
    private String contentType;
    public static final String MESSAGE_CONTENT_TYPE = "MessageContentType";

    private ConnectionManager connectionManager;

    /**
     * Number of messages handed to the device client and not yet completed.
     */
    private AtomicInteger pendingMessages = new AtomicInteger(0);
    private int messageWindowCount; // Current sends this window - locked
    private long messageCount; // Sequence number for priority order - locked
    private long messageWindowEnd; // Time current window lasts until - locked
    private boolean activeMessages; // Are messages in the queue not sent -- locks on messageControlLock
    private boolean activeManager = false; // Is someone trying to send messages -- locks on messageControlLock

    private ExecutorService manager;

    private static final ReentrantLock messageControlLock = new ReentrantLock();

    /**
     * Minimum length to attempt compression.
     */
    private static final int compressionCutoff = 150;

    public static final String APPLICATION_JSON = "application/json";
    public static final String COMPRESSION_GZIP = "+gzip";
    public static final String COMPRESSION_DEFLATE ="+deflate";

    private String compressionType;

    /**
     * Number of authorization or not-found errors after which the connection is reported as failed.
     */
    private static final int ERROR_COUNT = 10;

    private static final Logger log = Logger.getLogger("cloud.iotmsg");

    private static final Lexicon lex = Lexicon.make(BIotHubMessageClient.class);

    ///////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void started() throws Exception
    {
        super.started();
        // This is the token lifetime in seconds, read from a system property that defaults to
        // 3600. It is passed to each new device client.
        sasTokenExpiryTime = Long.parseLong(System.getProperty("niagara.cloud.sasTokenExpiryTime","3600"));

        setupCompression();

        // A single background thread runs the pump, so at most one sendToTransport runs at a time.
        manager = ExecutorUtil.newSingleThreadBackgroundExecutor("iotdep.messageDeliveryManager", 1, TimeUnit.MINUTES);

        resetTotalCounters();
    }

    @Override
    public void stopped() throws Exception
    {
        super.stopped();

        // The compressor is closed and cleared, and the executor is shut down, after the
        // superclass stops.
        if (compressor != null)
        {
            compressor.close();
            compressor = null;
        }
        if (manager != null)
        {
            manager.shutdown();
            manager = null;
        }
    }

    //region Change

    @Override
    public void changed(Property property, Context context)
    {
        super.changed(property, context);
        if (!isRunning()) { return; }

        if (property.equals(transport))
        {
            // Changing the transport takes effect only through a reconnect, because the protocol
            // is fixed when the device client is built.
            getImpl().getCloudConnector().reconnectAsync();  // Reconnect using the new transport
        }

        if (compression.equals(property))
        {
            setupCompression();
        }
    }

    //endregion Change

    ///////////////////////////////////////////////////////////////////////
    // BIMessageClient implementation
    ///////////////////////////////////////////////////////////////////////

    public BAbstractIotHubConnectorImpl getImpl() { return (BAbstractIotHubConnectorImpl) getParent(); }

    // Connection Status Callback Methods -----------------------------------
    void connectionSuccess(Object callbackContext)
    {
        connectionSuccessCount++;
        // Only events from the current client report the connector as connected. The success
        // counter still rises for all of them.
        if (callbackContext == client)
        {
            getImpl().getCloudConnector().connectOk();
        }
        else
        {
            log.fine("BIotHubMessageClient received CONNECTION_SUCCESS from unknown source: " + callbackContext);
        }
    }

    void connectionDroppedRetrying(Object callbackContext, IotHubConnectionStatusChangeReason iotHubConnectionStatusChangeReason)
    {
        connectionDropCount++;
        // An expired SAS token forces a full reconnect whichever client sent the event. Queued
        // alarms are discarded first.
        if (iotHubConnectionStatusChangeReason == IotHubConnectionStatusChangeReason.EXPIRED_SAS_TOKEN)
        {
            clearAlarmsFromQueue();
            log.warning("Received SAS Token Expiration message from IoT Hub Device Client: " + callbackContext);
            getImpl().getCloudConnector().reconnectAsync();
        }
        else if (callbackContext == client)
        {
            log.fine(() -> "BIotHubMessageClient received DISCONNECTED_RETRYING from client: " + client);
        }
        else
        {
            log.fine(() -> "BIotHubMessageClient received DISCONNECTED_RETRYING from unknown source: " + callbackContext);
        }
    }

    private void clearAlarmsFromQueue()
    {
        // remove pending alarms from the high priority queue
        getHighPriorityQueue().remove(NiagaraMessageType.alarm);
    }

    void connectionDropped(Object callbackContext, IotHubConnectionStatusChangeReason iotHubConnectionStatusChangeReason)
    {
        connectionDropCount++;
        if (callbackContext == client)
        {
            // Pending high priority alarms are dropped when the connection drops. A reconnect is
            // requested unless the drop came from the client being closed on purpose.
            clearAlarmsFromQueue();

            log.fine("BIotHubMessageClient received CONNECTION_DROPPED from: " + callbackContext
                + " Status change reason: " + iotHubConnectionStatusChangeReason);
            if (iotHubConnectionStatusChangeReason != IotHubConnectionStatusChangeReason.CLIENT_CLOSE)
            {
                // connection was unexpectedly closed; attempt a reconnect
                getImpl().getCloudConnector().reconnectAsync();
            }
        }
        else
        {
            log.fine("BIotHubMessageClient received CONNECTION_DROPPED from unknown source: " + callbackContext);
        }
    }

    /**
     * Call onConnect() to start up the IoTHub client. This method also kicks off the process of delivering messages.
     * @param connectionString the IoT Hub device connection string.
     * @throws Exception if the client cannot be created or opened.
     */
    public void onConnect(String connectionString) throws Exception {
        try
        {
            // Any earlier client is closed before a new one is built, so only one client is live
            // at a time.
            if (client != null)
            {
                client.closeNow();
            }

            // For DeviceClient construction is fast as we don't actually open a connect until the open call
            // DeviceClient privileged due to network access
            AccessController.doPrivileged((PrivilegedExceptionAction<Object>)() ->
            {
                client = new DeviceClient(connectionString, getTransport().getProtocol());
                synchronized (metricLock) { clientCreationCount++; }
                connectionManager = new ConnectionManager(this); // Set up connection manager
                client.setOperationTimeout(getMessageTimeout().getMillis());

                client.setMessageCallback( (msg, context) -> {
                    MessageProperty[] properties = msg.getProperties();
                    Map<String, String> propMap = new HashMap<>(properties.length);
                    for (MessageProperty p : properties)
                    {
                        // Property names are lowercased for listeners, but CorrelationId is then
                        // added with its own case.
                        propMap.put(p.getName().toLowerCase(), p.getValue());
                    }
                    propMap.put("CorrelationId", msg.getCorrelationId());

                    synchronized (metricLock)
                    {
                        bytesReceivedTotalCount += msg.getBytes().length;
                        bytesReceivedConnectionCount += msg.getBytes().length;

                        messagesReceivedTotalCount++;
                        messagesReceivedConnectionCount++;

                        lastMessageReceivedTime = System.currentTimeMillis();
                    }

                    getImpl().getCloudConnector().pingOk();

                    log.info(() -> String.format("Received message[%s]: message id=%s correlation id=%s",
                            client, msg.getMessageId(), msg.getCorrelationId()));

                    // Callback to all current message listeners
                    for (MessageCallback cb : getImpl().getMessageCallbacks())
                    {
                        // Each listener is isolated so that one failing listener does not stop the
                        // others, and the message is still completed.
                        try
                        {
                            cb.onMessage(msg.getMessageId(), msg.getBytes(), propMap);
                        }
                        catch (Exception err1)
                        {
                            log.log(Level.WARNING, "Processing Received Cloud Connector Message " + msg.getMessageId(), err1);
                        }
                    }

                    // The message is always acknowledged as complete, even if listeners threw.
                    return IotHubMessageResult.COMPLETE;
                }, "receivedMessage");

                client.setOption("SetSASTokenExpiryTime", sasTokenExpiryTime);
                resetConnectionCounters();

                client.open(); // This could take some time if no network
                // The status callback is registered with the client itself as context. The
                // connection handlers compare this context to the current client to ignore events
                // from older clients.
                client.registerConnectionStatusChangeCallback(connectionManager, client);

                getImpl().getCloudConnector().connectOk();

                // The pending count and the sequence number reset for the new connection. A pump
                // is started only if messages were already queued before connecting.
                messageControlLock.lock();
                activeMessages = !(getHighPriorityQueue().isEmpty() && getLowPriorityQueue().isEmpty());
                pendingMessages.set(0);
                messageCount = 0;
                messageControlLock.unlock();

                if (activeMessages)
                {
                    manager.execute( this::sendToTransport );
                }

                return null;
            });
        }
        catch (PrivilegedActionException err)
        {
            throw err.getException();
        }
    }

    /**
     * Call onDisconnect() to shutdown the IoTClient and close the connection to the IoT Client.
     * @throws Exception if closing the client fails.
     */
    public void onDisconnect() throws Exception
    {
        try
        {
            // The field is copied once so that a concurrent change cannot null it between the
            // check and the close. The finally block clears client even if close fails.
            DeviceClient dc = client; // Get a copy
            if (dc != null)
            {
                try
                {
                    AccessController.doPrivileged((PrivilegedExceptionAction<Object>) () ->
                    {
                        dc.closeNow();
                        return null;
                    });
                }
                catch (PrivilegedActionException err)
                {
                    throw err.getException();
                }
            }
        }
        finally
        {
            client = null;
        }
    }

    /**
     * Prepare the message to be sent to the IoT client. This will prepare the message and put it on the correct queue.
     * The message will be delivered when the IoTClient has capacity.
     * @param payload the message
     * @param props meta data associated with the message.
     * @param completableFuture completed when the message has been sent or has failed.
     */
    public void sendMessage(byte[] payload, Map<String, String> props, CompletableFuture<String> completableFuture)
    {
        // The volatile field is read once, so the whole method works with a single client even if
        // a reconnect swaps it midway.
        DeviceClient dc = client; // snapshot -- thread safety as this field is marked volatile.
        final String messageId = UUID.randomUUID().toString();

        log.finer(() -> String.format("MsgClient[%s].sendMessage() called for msgId %s and uncompressed message size %d", dc, messageId, payload.length));
        log.finest(() -> String.format("MsgClient[%s].sendMessage() called for msgId %s with %s -> %s", dc, messageId, props, new String(payload)));

        /* Set up a callback to monitor if the message failed to send */
        String msgType = null;
        if (props.containsKey("NiagaraMessageType"))
        {
            msgType = props.get("NiagaraMessageType");
        }
        final String messageType = msgType;
        // The callback is registered before any path can complete the future, so every outcome,
        // including an immediate failure, is counted. valueOf throws for a type name that
        // NiagaraMessageType does not define.
        completableFuture.whenComplete((resp, err) -> {

            if (err != null)
            {
                synchronized (metricLock)
                {
                    messagesSendFailureTotalCount++;
                    messagesSendFailureConnectionCount++;
                    lastMessageSendFailureTime = System.currentTimeMillis();

                    if (messageType != null)
                    {
                        switch (NiagaraMessageType.valueOf(messageType))
                        {
                            case alarm:
                                alarmMessagesSentFailureTotalCount++;
                                alarmMessagesSentFailureConnectionCount++;
                                break;

                            case history:
                                historyMessagesSentFailureTotalCount++;
                                historyMessagesSentFailureConnectionCount++;
                                break;

                            case hiPriPoint:
                            case loPriPoint:
                                pointMessagesSentFailureTotalCount++;
                                pointMessagesSentFailureConnectionCount++;
                                break;

                            case cmdResp:
                                commandMessagesSentFailureTotalCount++;
                                commandMessagesSentFailureConnectionCount++;
                                break;

                            default:
                                otherMessagesSentFailureTotalCount++;
                                otherMessagesSentFailureConnectionCount++;
                                break;
                        }
                    }
                    else
                    {
                        otherMessagesSentFailureTotalCount++;
                        otherMessagesSentFailureConnectionCount++;
                    }
                }

                //Message did not send correctly -- log and continue
                log.fine(() -> String.format("MsgClient[%s].sendMessage() failed for msgId %s", dc, messageId));
            }
            else
            {
                getImpl().getCloudConnector().pingOk();
                log.finer(() -> String.format("MsgClient[%s].sendMessage() succeeded for msgId %s", dc, messageId));
            }
        });

        // With no client the future fails at once. The queues and the compressor are never
        // touched.
        if (dc == null)
        {
            completableFuture.completeExceptionally(new IOException("Not connected to IoT Hub"));
        }
        else
        {
            if (props.containsKey("CorrelationId"))
            {
                log.info(String.format("Sending message with id %s in response to %s", messageId, props.get("CorrelationId")));
            }

            BIMessageQueue queue = getLowPriorityQueue();
            // Command responses, alarms and high priority points go to the high priority queue.
            // Everything else, including messages with no type, goes to the low priority queue.
            if (msgType != null)
            {
                NiagaraMessageType msgTypeValue = NiagaraMessageType.valueOf(msgType);
                if (msgTypeValue == NiagaraMessageType.cmdResp ||
                    msgTypeValue == NiagaraMessageType.alarm ||
                    msgTypeValue == NiagaraMessageType.hiPriPoint)
                {
                    queue = getHighPriorityQueue();
                    log.finer(() -> String.format("Sending message to high priority queue. %s", messageId));
                }
            }

            // When the target queue is full, the future fails at once with an IOException. The
            // metrics callback above then counts it as a send failure.
            if (queue.isFull())
            {
                completableFuture.completeExceptionally( new IOException("Queue full, try again later."));
                return;
            }

            // See if we want to and can compress this packet of data
            // If the payload is less than the cutoff size, we will not attempt to compress the message
            DeviceClientMessage dcMessage;
            boolean compressed = false;
            // Payloads under 150 bytes are sent as they are. For larger ones, the compressed bytes
            // are used only if they are strictly smaller, so a 200-byte payload that compresses to
            // 210 bytes goes out uncompressed.
            if (compressor != null && payload.length >= compressionCutoff)
            {
                try
                {
                    byte[] compressedPayload;
                    // The one compressor stream is shared by all callers. Write, finish, read and
                    // reset must happen as one unit so that two payloads never mix in the stream.
                    synchronized (compressor)
                    {
                        compressor.write(payload);
                        compressor.finish();
                        compressedPayload = compressor.toCompressedByteArray();
                        compressor.reset();
                    }

                    if (compressedPayload.length < payload.length)
                    {
                        compressed = true;
                        dcMessage = new DeviceClientMessage(compressedPayload);
                        log.finer(() -> String.format("MsgClient[%s].sendMessage() compressing message with msgId %s, compressed message size %d", dc, messageId, compressedPayload.length));
                    }
                    else
                    {
                        dcMessage = new DeviceClientMessage(payload);
                    }
                }
                catch (IOException ex)
                {
                    // On a compression error the payload is sent uncompressed. The failure
                    // counters are updated outside metricLock.
                    log.log(Level.WARNING, String.format(lex.getText("compress.error"), messageId), ex);
                    messageCompressionFailureCount++;
                    lastMessageCompressionFailureTime = System.currentTimeMillis();
                    dcMessage = new DeviceClientMessage(payload);
                }
            }
            else
            {
                dcMessage = new DeviceClientMessage(payload);
            }

            if (msgType != null)
            {
                // Pull out the message type
                dcMessage.setNiagaraMessageType(NiagaraMessageType.valueOf(msgType));
            }
            for (Map.Entry<String, String> p : props.entrySet())
            {
                // NiagaraMessageType is carried as a typed field on the message rather than as a
                // message property. Every other caller property is copied across.
                if (!p.getKey().equals("NiagaraMessageType"))
                {
                    dcMessage.setProperty(p.getKey(), p.getValue());
                }
            }
            dcMessage.setMessageId(messageId);
            if (props.containsKey("CorrelationId"))
            {
                dcMessage.setCorrelationId(props.get("CorrelationId"));
            }

            String msgContentType = dcMessage.getProperty(MESSAGE_CONTENT_TYPE);
            if (msgContentType == null)
            {
                msgContentType = APPLICATION_JSON;
            }

            // The compression suffix is added only when the compressed bytes were really used. For
            // example, "application/json" becomes "application/json+gzip".
            if (compressed)
            {
                dcMessage.setProperty(MESSAGE_CONTENT_TYPE, msgContentType + compressionType);
            }
            else
            {
                dcMessage.setProperty(MESSAGE_CONTENT_TYPE, msgContentType);
            }

            // The message is queued before the pump check, so a pump that is already running, or
            // the one started next, will pick it up.
            queue.enqueueMessage(dcMessage, completableFuture);

            // Check if we need to start a message thread to start sending the messages
            messageControlLock.lock();
            // Only the caller that flips activeMessages from false to true starts a pump. The lock
            // is released before execute so that a busy executor never blocks other senders
            // holding the lock.
            if (!activeMessages)
            {
                activeMessages = true;  // Claim the right to start a message loop
                messageControlLock.unlock();
                // Start to push messages, which will run until the queues are empty
                manager.execute( this::sendToTransport );
            }
            else
            {
                messageControlLock.unlock();
            }
        }
        log.finer(() -> String.format("MsgClient[%s].sendMessage() exiting for msgId %s", dc, messageId));
    }

    /**
     * Get the connection status of the DeviceClient.
     * @return the connection status of the Device client
     * @throws IllegalStateException if the connection status of the device client cannot be determined.
     */
    public MessageClientConnectionState getConnectionState() throws IllegalStateException
    {
        // This is a little different since we will allow the state request when client is null... basically DISCONNECTED.
        if (client == null)
        {
            return MessageClientConnectionState.DISCONNECTED;
        }

        IotHubConnectionStatus status = connectionManager.getStatus(); // the device client keeps its transport status to itself

        switch (status)
        {
            case CONNECTED:
                return MessageClientConnectionState.CONNECTED;
            case DISCONNECTED_RETRYING:
                return MessageClientConnectionState.DISCONNECTED_RETRYING;
            case DISCONNECTED:
                return MessageClientConnectionState.DISCONNECTED;
            default:
                log.warning("Unrecognized connection state returned by IotHub Device Client: " + status);
                throw new IllegalStateException("DeviceClient returned unknown connection state " + status);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Internal methods
    ///////////////////////////////////////////////////////////////////////

    private void sendToTransport()
    {
        if (client == null)
        {
            log.info("sendToTransport called while not connected.");
            return;
        }

        messageControlLock.lock();
        activeManager = true;
        messageControlLock.unlock();

        DeviceClient dc = client;

        BIMessageQueue hpQueue = getHighPriorityQueue();
        BIMessageQueue lpQueue = getLowPriorityQueue();
        final int highPriorityWeight = hpQueue.getWeight();

        // Widened to long before adding so that two large weights cannot overflow int. A total of
        // zero would make the modulo below throw, so the weights are expected to sum to at least
        // one.
        long totalWeight = (long) lpQueue.getWeight() + highPriorityWeight;

        // We run the pump till the number of pending messages reaches the limit allowable.
        // As messages complete, the pump will be reinvoked to fill the pending messages
        // and given that each new pump execution re-checks the limit this is an OK way to go.
        while (pendingMessages.get() < getPendingMessageLimit())
        {
            // Check if we lost the connection from the time we started the loop
            if (dc != client)
            {
                log.info("sendToTransport lost connection.");
                messageControlLock.lock();
                activeManager = false;
                messageControlLock.unlock();
                return;
            }

            long now = Clock.ticks();
            // The rate window is one second long. When it has passed, a new window starts at the
            // current tick and the send count goes back to zero.
            if (messageWindowEnd < now)
            {
                messageWindowEnd = now + 1000;  // Capture the time
                messageWindowCount = 0;
            }

            // If the last window is full, wait till the next window is opened
            if (messageWindowCount >= getSentienceMessageRateLimit() && getSentienceMessageRateLimit() > 0)
            {
                try
                {
                    synchronized (metricLock)
                    {
                        messageWindowFullConnectionCount++;
                        messageWindowFullTotalCount++;
                        messageWindowFullTime = System.currentTimeMillis();
                    }

                    long sleepTime = messageWindowEnd - now; // How much time is left on current window.
                    log.fine(() -> "MESSAGE THROTTLING window full, sleeping for " + sleepTime + " ms");
                    Thread.sleep(sleepTime); // Sleep the rest of the window out.
                    // After the sleep the next window begins where the old one ended, so windows
                    // stay aligned to whole seconds instead of drifting by scheduling delay.
                    messageWindowEnd += 1000; // Correct for sleep time
                    messageWindowCount = 0;
                }
                catch (InterruptedException e)
                {
                    // On interrupt the pump gives up its claim so that a later completion or send
                    // can start a new pump. activeMessages is left as it was, so the queued work
                    // is still marked as pending.
                    messageControlLock.lock();
                    activeManager = false;
                    messageControlLock.unlock();
                    return;
                }
            }

            // Try high priority if its a priority messageCount otherwise choose the low priority queue, but check in case
            // the desired queue is empty and pick the other.
            // Each WEIGHT is the number of transactions allowed per messageCount.  Messages will be sent in a round robin fashion.
            // This might end up with more high priority messages sent than expected because if the low priority messageCount
            // comes up, but there are no low priority messages then the high priority ones will be sent.
            // The round robin is mostly about when the low priority queue is full and there are not much/no high priority traffic.
            Message msg;
            BIMessageQueue msgQueue;
            // Weighted round robin: with high weight 3 and low weight 1 (total 4), counts 0,1,2
            // pick the high queue and count 3 picks the low one, so three high messages go for
            // every low one while both have traffic. If the chosen queue is empty the other is
            // tried, so neither weight holds back a lone busy queue.
            if ((messageCount % totalWeight) < highPriorityWeight)
            {
                msg = hpQueue.pullMessage();
                msgQueue = hpQueue;
                if (msg == null)
                {
                    msg = lpQueue.pullMessage();
                    msgQueue = lpQueue;
                }
            }
            else
            {
                msg = lpQueue.pullMessage();
                msgQueue = lpQueue;
                if (msg == null)
                {
                    msg = hpQueue.pullMessage();
                    msgQueue = hpQueue;
                }
            }

            // If msg is null we know BOTH queues are empty and no messages are left to send.
            if (msg == null)
            {
                // Both queues came back empty. Clearing activeMessages under the lock lets the
                // next sendMessage claim the right to start a new pump.
                messageControlLock.lock();
                activeMessages = false;
                activeManager = false; // Release claim on message transmission
                messageControlLock.unlock();
                return;
            }

            // messageCount, the pending count and the window count move together for every message
            // pulled, so the round-robin position and the throttle stay in step with what was
            // really handed to the client.
            synchronized (metricLock)
            {
                messageCount++;
                pendingMessages.getAndIncrement();
                messageWindowCount++;
            }

            log.finest(() -> "throttling message count at " + messageWindowCount);

            Message message = msg;
            BIMessageQueue queue  = msgQueue;
            try
            {
                // DeviceClient privileged due to network access
                AccessController.doPrivileged((PrivilegedExceptionAction<Object>) () ->{

                    log.finer( () -> String.format("MsgClient[%s]: Sending message id %s", dc, message.getMessageId()));

                    // The message expiry is set from messageTimeout each time it is sent, so
                    // retries pick up the current setting.
                    message.setExpiryTime(getMessageTimeout().getMillis());

                    try
                    {
                        dc.sendEventAsync(message, (responseStatus, contextObj) -> {

                            // The completion callback runs on a device client thread. Dropping the
                            // pending count first lets a backed-up pump restart once pending falls
                            // to half the limit: with a limit of 50, a new pump is queued when 25
                            // or fewer remain in flight.
                            pendingMessages.getAndDecrement();

                            // If we are not running and we have a backup of messages, launch more
                            if (!activeManager && activeMessages && pendingMessages.get() <= (getPendingMessageLimit() / 2))
                            {
                                // Restart if we had backed up messages
                                manager.execute( this::sendToTransport );
                            }

                            if (responseStatus == IotHubStatusCode.OK || responseStatus == IotHubStatusCode.OK_EMPTY)
                            {
                                // Success removes the message from its queue with no error.
                                queue.dequeueMessage(message.getMessageId(), null);

                                try
                                {
                                    synchronized (metricLock)
                                    {
                                        final int length = message.getBytes().length;
                                        bytesSentConnectionCount += length;
                                        bytesSentTotalCount += length;

                                        messagesSentOkTotalCount++;
                                        messagesSentOkConnectionCount++;

                                        lastMessageSentOkTime = System.currentTimeMillis();

                                        NiagaraMessageType messageType;
                                        if (message instanceof DeviceClientMessage &&
                                                ((messageType = ((DeviceClientMessage) message).getNiagaraMessageType()) != null))
                                        {
                                            switch (messageType)
                                            {
                                                case alarm:
                                                    alarmBytesSentTotalCount += length;
                                                    alarmBytesSentConnectionCount += length;
                                                    alarmMessagesSentOkTotalCount++;
                                                    alarmMessagesSentOkConnectionCount++;
                                                    break;

                                                case history:
                                                    historyBytesSentTotalCount += length;
                                                    historyBytesSentConnectionCount += length;
                                                    historyMessagesSentOkTotalCount++;
                                                    historyMessagesSentOkConnectionCount++;
                                                    break;

                                                case hiPriPoint:
                                                case loPriPoint:
                                                    pointBytesSentTotalCount += length;
                                                    pointBytesSentConnectionCount += length;
                                                    pointMessagesSentOkTotalCount++;
                                                    pointMessagesSentOkConnectionCount++;
                                                    break;

                                                case cmdResp:
                                                    commandBytesSentTotalCount += length;
                                                    commandBytesSentConnectionCount += length;
                                                    commandMessagesSentOkTotalCount++;
                                                    commandMessagesSentOkConnectionCount++;
                                                    break;

                                                default:
                                                    otherBytesSentTotalCount += length;
                                                    otherBytesSentConnectionCount += length;
                                                    otherMessagesSentOkTotalCount++;
                                                    otherMessagesSentOkConnectionCount++;
                                                    break;
                                            }
                                        }
                                        else
                                        {
                                            otherBytesSentTotalCount += length;
                                            otherBytesSentConnectionCount += length;
                                            otherMessagesSentOkTotalCount++;
                                            otherMessagesSentOkConnectionCount++;
                                        }
                                    }
                                }
                                catch (Exception ex)
                                {
                                    log.log(Level.FINE, "Error occurred recording metrics", ex);
                                }
                            }
                            else
                            {
                                handleIoTHubErrorCodes(responseStatus,message.getMessageId());
                                // A high priority message that is too large is failed instead of
                                // retried, because resending the same oversized payload would fail
                                // in the same way forever. Other high priority failures are
                                // retried. Low priority failures are always dropped with the
                                // status as the error.
                                if (queue == hpQueue && responseStatus == IotHubStatusCode.REQUEST_ENTITY_TOO_LARGE)
                                {
                                    queue.dequeueMessage(message.getMessageId(),  new IotHubMessageException(responseStatus));
                                }
                                else if (queue == hpQueue)
                                {
                                    queue.retryMessage(message.getMessageId());
                                }
                                else
                                {
                                    queue.dequeueMessage(message.getMessageId(),  new IotHubMessageException(responseStatus));
                                }
                            }
                        }, null);
                    }
                    catch (Exception ex)
                    {
                        log.warning(() -> String.format("Error passing message %s to IoT Client, %s", message.getMessageId(), ex));
                        // If the client rejects the hand-off outright, the same split applies:
                        // high priority messages are retried and low priority ones fail with the
                        // thrown exception.
                        if (queue == hpQueue)
                        {
                            // Highest priority is to get the message out, so we will have the queue retry immediately
                            queue.retryMessage(message.getMessageId());
                        }
                        else
                        {
                            queue.dequeueMessage(message.getMessageId(), ex);
                        }
                    }
                    return null;
                });
            }
            catch (PrivilegedActionException err)
            {
                // A checked exception escaping the privileged block fails the message whatever its
                // queue.
                queue.dequeueMessage(message.getMessageId(), err.getException());
            }
        }

        // The loop ended because the pending limit was reached. activeMessages stays true, so a
        // completion callback can restart the pump once enough sends finish.
        messageControlLock.lock();
        activeManager = false; // Release our interest in sending messages
        messageControlLock.unlock();
    }

    public void handleIoTHubErrorCodes(IotHubStatusCode responseStatus, String messageId)
    {
        switch (responseStatus)
        {
            case HUB_OR_DEVICE_ID_NOT_FOUND:
            case UNAUTHORIZED:
                // errorCount is only reset after connectFail succeeds. Exactly the tenth
                // authorization or not-found error reports the connection failed. If that report
                // throws, the count passes 10 and the equality check no longer triggers.
                errorCount++;
                if (getErrorCount() == ERROR_COUNT)
                {
                    try
                    {
                        getImpl().getCloudConnector().connectFail(lex.getText("iothub.failure", responseStatus));
                        errorCount = 0;
                    }
                    catch (Exception e)
                    {
                        log.severe(String.format("Something went wrong while trying to send the message %s: %s",
                                messageId, responseStatus));
                    }
                }
                break;

            case REQUEST_ENTITY_TOO_LARGE:
                log.warning("Request entity is too large, please decrease the batch size for outgoing messages and try sending the messages again "
                    + messageId);
                break;

            case TOO_MANY_DEVICES:
                log.severe(String.format("Too many devices connected to the IoT Hub, please contact support %s: %s",
                    messageId, responseStatus));
                break;

            default:
                log.severe(String.format("Something went wrong while trying to send the message %s: %s",
                        messageId, responseStatus));
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // doResetMetrics action implementation
    ///////////////////////////////////////////////////////////////////////

     public void doResetMetrics()
     {
         // Both sets of counters are cleared. Gauges like messageWindowFullTime and the last-event
         // times are kept.
         resetConnectionCounters();
         resetTotalCounters();
     }


    ///////////////////////////////////////////////////////////////////////
    // spy
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void spy(SpyWriter out) throws Exception
    {
        out.startProps("Messaging");
        out.trTitle("General", 2);
        out.prop("client", client);

        synchronized (metricLock)
        {
            out.prop("Last Connection Time", toDateTimeString(lastConnectionTime));
            out.prop("Client Creation Count", clientCreationCount);
            out.prop("Connection Success Count", connectionSuccessCount);
            out.prop("Connection Drop Count", connectionDropCount);
            out.prop("Messages Compression Failure Count", messageCompressionFailureCount);
            out.prop("Last Message Compression Failure Time", toDateTimeString(lastMessageCompressionFailureTime));
            out.prop("Total Message Window Full Count", messageWindowFullTotalCount);
            out.prop("Current Connection Message Window Full Count", messageWindowFullConnectionCount);
            out.prop("Last Message Window Full Time", toDateTimeString(messageWindowFullTime));
            out.prop("Metric Count Start Time", toDateTimeString(lastResetTime));

            out.trTitle("Messages Sent", 2);
            out.prop("Total Messages Sent OK Count", messagesSentOkTotalCount);
            out.prop("Current Connection Messages Sent OK Count", messagesSentOkConnectionCount);
            out.prop("Last Message Sent OK Time", toDateTimeString(lastMessageSentOkTime));
            out.prop("Total Alarm Messages Sent OK Count", alarmMessagesSentOkTotalCount);
            out.prop("Current Connection Alarm Messages Sent OK Count", alarmMessagesSentOkConnectionCount);
            out.prop("Total History Messages Sent OK Count", historyMessagesSentOkTotalCount);
            out.prop("Current Connection History Messages Sent OK Count", historyMessagesSentOkConnectionCount);
            out.prop("Total Point Messages Sent OK Count", pointMessagesSentOkTotalCount);
            out.prop("Current Connection Point Messages Sent OK Count", pointMessagesSentOkConnectionCount);
            out.prop("Total Command Messages Sent OK Count", commandMessagesSentOkTotalCount);
            out.prop("Current Connection Command Messages Sent OK Count", commandMessagesSentOkConnectionCount);
            out.prop("Total Other Messages Sent OK Count", otherMessagesSentOkTotalCount);
            out.prop("Current Connection Other Messages Sent OK Count", otherMessagesSentOkConnectionCount);

            out.trTitle("Message Send Failures", 2);
            out.prop("Total Messages Send Failure Count", messagesSendFailureTotalCount);
            out.prop("Current Connection Messages Send Failure Count", messagesSendFailureConnectionCount);
            out.prop("Last Message Send Failure Time", toDateTimeString(lastMessageSendFailureTime));
            out.prop("Total Alarm Messages Sent Failure Count", alarmMessagesSentFailureTotalCount);
            out.prop("Current Connection Alarm Messages Sent Failure Count", alarmMessagesSentFailureConnectionCount);
            out.prop("Total History Messages Sent Failure Count", historyMessagesSentFailureTotalCount);
            out.prop("Current Connection History Messages Sent Failure Count", historyMessagesSentFailureConnectionCount);
            out.prop("Total Point Messages Sent Failure Count", pointMessagesSentFailureTotalCount);
            out.prop("Current Connection Point Messages Sent Failure Count", pointMessagesSentFailureConnectionCount);
            out.prop("Total Command Messages Sent Failure Count", commandMessagesSentFailureTotalCount);
            out.prop("Current Connection Command Messages Sent Failure Count", commandMessagesSentFailureConnectionCount);
            out.prop("Total Other Messages Sent Failure Count", otherMessagesSentFailureTotalCount);
            out.prop("Current Connection Other Messages Sent Failure Count", otherMessagesSentFailureConnectionCount);

            out.trTitle("Messages Received", 2);
            out.prop("Total Messages Received Count", messagesReceivedTotalCount);
            out.prop("Current Connection Messages Received Count", messagesReceivedConnectionCount);
            out.prop("Last Message Received Time", toDateTimeString(lastMessageReceivedTime));

            out.trTitle("Data Usage", 2);
            out.prop("Total Bytes Sent", bytesSentTotalCount);
            out.prop("Current Connection Bytes Sent", bytesSentConnectionCount);
            out.prop("Total Alarm Bytes Sent", alarmBytesSentTotalCount);
            out.prop("Current Connection Alarm Bytes Sent", alarmBytesSentConnectionCount);
            out.prop("Total History Bytes Sent", historyBytesSentTotalCount);
            out.prop("Current Connection History Bytes Sent", historyBytesSentConnectionCount);
            out.prop("Total Point Bytes Sent", pointBytesSentTotalCount);
            out.prop("Current Connection Point Bytes Sent", pointBytesSentConnectionCount);
            out.prop("Total Command Bytes Sent", commandBytesSentTotalCount);
            out.prop("Current Connection Command Bytes Sent", commandBytesSentConnectionCount);
            out.prop("Total Other Bytes Sent", otherBytesSentTotalCount);
            out.prop("Current Connection Other Bytes Sent", otherBytesSentConnectionCount);

            out.prop("Total Bytes Received", bytesReceivedTotalCount);
            out.prop("Current Connection Bytes Received", bytesReceivedConnectionCount);
        }

        out.trTitle("Options", 2);
        out.prop("SAS Token Expiry Time", sasTokenExpiryTime);

        out.endProps();

        super.spy(out);
    }

    private static String toDateTimeString(long value)
    {
        // Zero means the event never happened and is shown as n/a.
        return value > 0 ? BAbsTime.make(value).encodeToString() : "n/a";
    }

    ///////////////////////////////////////////////////////////////////////
    // Helper methods
    ///////////////////////////////////////////////////////////////////////

    /**
     * Reset the connection metric counts.
     */
    private void resetConnectionCounters()
    {
        synchronized (metricLock)
        {
            // This also marks the start of the current connection.
            lastConnectionTime = System.currentTimeMillis();
            messagesSentOkConnectionCount = 0;
            messagesSendFailureConnectionCount = 0;
            alarmMessagesSentOkConnectionCount = 0;
            historyMessagesSentOkConnectionCount = 0;
            pointMessagesSentOkConnectionCount = 0;
            commandMessagesSentOkConnectionCount = 0;
            otherMessagesSentOkConnectionCount = 0;
            alarmMessagesSentFailureConnectionCount = 0;
            historyMessagesSentFailureConnectionCount = 0;
            pointMessagesSentFailureConnectionCount = 0;
            commandMessagesSentFailureConnectionCount = 0;
            otherMessagesSentFailureConnectionCount = 0;
            messagesReceivedConnectionCount = 0;
            messageWindowFullConnectionCount = 0;

            bytesSentConnectionCount = 0;
            bytesReceivedConnectionCount = 0;
            alarmBytesSentConnectionCount = 0;
            historyBytesSentConnectionCount = 0;
            pointBytesSentConnectionCount = 0;
            commandBytesSentConnectionCount = 0;
            otherBytesSentConnectionCount = 0;
        }
    }

    /**
     * Reset the total metric count.
     */
    private void resetTotalCounters()
    {
        synchronized (metricLock)
        {
            lastResetTime = System.currentTimeMillis();
            messagesSentOkTotalCount = 0;
            messagesSendFailureTotalCount = 0;
            alarmMessagesSentOkTotalCount = 0;
            historyMessagesSentOkTotalCount = 0;
            pointMessagesSentOkTotalCount = 0;
            commandMessagesSentOkTotalCount = 0;
            otherMessagesSentOkTotalCount = 0;
            alarmMessagesSentFailureTotalCount = 0;
            historyMessagesSentFailureTotalCount = 0;
            pointMessagesSentFailureTotalCount = 0;
            commandMessagesSentFailureTotalCount = 0;
            otherMessagesSentFailureTotalCount = 0;
            messagesReceivedTotalCount = 0;
            messageWindowFullTotalCount = 0;

            bytesSentTotalCount = 0;
            bytesReceivedTotalCount = 0;
            alarmBytesSentTotalCount = 0;
            historyBytesSentTotalCount = 0;
            pointBytesSentTotalCount = 0;
            commandBytesSentTotalCount = 0;
            otherBytesSentTotalCount = 0;
        }
    }

    /**
     * This sets up a stream for compressing or not compressing the data written into it.
     */
    private void setupCompression()
    {
        try
        {
            if (compressor!=null)
            {
                compressor.close();
                compressor = null;
            }

            // Any earlier stream is closed first. With None selected, compressor stays null, which
            // turns compression off in sendMessage. If stream creation fails, compression is also
            // off.
            if (getCompression() == BCompressionMode.None)
            {
                return;
            }

            // Any mode other than None or GZip uses deflate.
            if (getCompression() == BCompressionMode.GZip)
            {
                compressor = new ResettableGZIPOutputMemoryStream();
                contentType=APPLICATION_JSON+COMPRESSION_GZIP;
                compressionType=COMPRESSION_GZIP;

            }
            else
            {
                compressor = new ResettableDeflaterOutputMemoryStream();
                contentType=APPLICATION_JSON+COMPRESSION_DEFLATE;
                compressionType=COMPRESSION_DEFLATE;
            }
        }
        catch (IOException ex)
        {
            log.log(Level.WARNING, lex.getText("compress.error"), ex);
            compressor = null;
        }
    }


    public int getErrorCount()
    {
        return errorCount;
    }

    /**
     * This exception wraps an {@code IotHubStatusCode} as an exception.
     */
    public static final class IotHubMessageException extends java.io.IOException
    {

        private static final long serialVersionUID = 4344449008092008254L;

        /**
         *  Create a new instance holding the associated code. Note this is for indicating when a message
         *  has failed to send.
         */
        private IotHubMessageException(IotHubStatusCode code)
        {
            super("IoT Hub Message Exception: " + code);
            this.code = code;
        }

        /**
         * Get the underlying IotHubStatusCode.
         */
        public IotHubStatusCode getStatusCode()
        {
            return code;
        }

        private final IotHubStatusCode code;

    }

}
