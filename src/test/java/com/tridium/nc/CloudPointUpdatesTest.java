package com.tridium.nc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import station.Script;

/**
 * Job 5 as examples/nc.station runs it: a learned point's batch updates at the fast interval reach
 * the cloud through the station's cloud connector (the IoT Hub stand-in on its fixed port 8883),
 * behind the licence checks (ncloud open, cloud open).
 */
class CloudPointUpdatesTest
{
  @Test
  void fastPointValuesAreSentThroughTheConnector() throws Exception
  {
    // A fresh user home for each run.
    System.setProperty("niagara.user.home", Files.createTempDirectory("ncup").toString());
    Script s = new Script();
    String points = "/Drivers/CloudNetwork/station1/points";
    try
    {
      // The hub on 8883 starts before the connector, which retries every 2000 ms; points are
      // learned after ncloud open, and cloud open comes last.
      s.run("add / Drivers driver:DriverContainer\nadd / Building baja:Folder\nadd /Building zone1Temp control:NumericPoint\n"
        + "add /Drivers CloudNetwork nCloudDriver:NiagaraCloudNetwork\nadd /Drivers/CloudNetwork station1 nCloudDriver:CloudSentienceDevice\n"
        + "cloud hub 8883 examples/cloud.hub\nadd /Services CloudConnector cloudConnector:CloudConnector\nset /Services/CloudConnector id station1\n"
        + "set /Services/CloudConnector connectRetryInterval 2000ms\nset /Services/CloudConnector connectorImpl cloudIotHubConnector:IotHubConnectorImpl\n"
        + "set /Services/CloudConnector/connectorImpl connectionString HostName=127.0.0.1;DeviceId=station1;SharedAccessKey=fe1mAIv1svVwBH3txg0+kyMUhAGg0JozUgasRNMCkt4=\n"
        + "set /Services/CloudConnector/connectorImpl/messageClient transport mqtt\nstart\nncloud open /Drivers/CloudNetwork\n"
        + "set " + points + " useHandleForPointId false\ninvoke " + points + " learnPoints pointOrds=station:|slot:/Building/zone1Temp\n"
        + "cloud open /Services/CloudConnector\n");
      // Waits up to about 10 s for the learned point.
      for (int i = 0; i < 200 && ((com.tridium.nc.point.BCloudPointDeviceExt)s.get(points)).getPoints().length == 0; i++) Thread.sleep(50);
      // Fast polling and a 1000 ms update interval make a batch go out soon.
      s.run("set " + points + "/zone1Temp/proxyExt pollFrequency fast\nset " + points + " priorityUpdateInterval 1000ms\n");
      String out = "";
      // Up to 300 shows at 100 ms, about 30 s; (?s) lets .* cross lines.
      for (int i = 0; i < 300 && !(out = s.run("cloud hub show\n")).matches("(?s).*CloudPointValues.*zone1Temp.*"); i++) Thread.sleep(100);
      assertTrue(out.matches("(?s).*CloudPointValues.*zone1Temp.*"), out);
    }
    finally { s.run("cloud hub stop\nstop\n"); }
  }
}
