package com.tridium.nc;

import com.tridium.nc.devices.CloudDecodeMsg;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudMessage;

import java.util.Map;

import javax.baja.sys.Context;

/**
 * Handles one type of message from the cloud; a disabled one is answered with its response
 * message and the parameters of the refusal.
 */
public interface CloudMessageCallback
{
  void onMessage(String messageId, CloudMessage decodedMessage, Context cx);

  /**
   * When false the device replies with getResponse and the refusal parameters instead of calling
   * onMessage.
   */
  boolean enabled();

  CloudEncodeMsg getResponse();

  /**
   * The returned map must be mutable: the device adds the correlation id and response code to it.
   */
  Map<String, Object> getResponseParams(String messageId, CloudDecodeMsg decodedMessage, int code, String message);
}
