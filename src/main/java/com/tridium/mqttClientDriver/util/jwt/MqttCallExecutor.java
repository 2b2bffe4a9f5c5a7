package com.tridium.mqttClientDriver.util.jwt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the callbacks of incoming messages on one thread. A connection loss shuts the executor
 * down; the next call makes a new one.
 */
public class MqttCallExecutor
{
  public synchronized ExecutorService getExecutorService()
  {
    // A shut-down executor takes no tasks, so a fresh single-thread one replaces it.
    if (executorService == null || executorService.isShutdown())
    {
      executorService = Executors.newSingleThreadExecutor(r -> new Thread(r, "mqttCallExecutor"));
    }
    return executorService;
  }

  private ExecutorService executorService;
}
