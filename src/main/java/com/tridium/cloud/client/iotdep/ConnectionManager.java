package com.tridium.cloud.client.iotdep;

import com.microsoft.azure.sdk.iot.device.IotHubConnectionStatusChangeCallback;
import com.microsoft.azure.sdk.iot.device.IotHubConnectionStatusChangeReason;
import com.microsoft.azure.sdk.iot.device.transport.IotHubConnectionStatus;

/**
 * The device client's connection status callback: keeps the last status and hands each change to
 * the message client.
 */
class ConnectionManager
  implements IotHubConnectionStatusChangeCallback
{
  ConnectionManager(BIotHubMessageClient client) { this.client = client; }

  public void execute(IotHubConnectionStatus status, IotHubConnectionStatusChangeReason reason, Throwable throwable, Object callbackContext)
  {
    // The status is stored before dispatch, so the client's handlers already see the new status
    // through getStatus.
    this.status = status;
    // Any status other than CONNECTED and DISCONNECTED_RETRYING is treated as a dropped
    // connection.
    switch (status)
    {
      case CONNECTED: client.connectionSuccess(callbackContext); break;
      case DISCONNECTED_RETRYING: client.connectionDroppedRetrying(callbackContext, reason); break;
      default: client.connectionDropped(callbackContext, reason); break;
    }
  }

  /** The last status the device client told; it is registered once open, so it starts connected. */
  IotHubConnectionStatus getStatus() { return status; }

  private final BIotHubMessageClient client;
  /**
   * The field is volatile because the device client's thread writes it while other threads read
   * it.
   */
  private volatile IotHubConnectionStatus status = IotHubConnectionStatus.CONNECTED;
}
