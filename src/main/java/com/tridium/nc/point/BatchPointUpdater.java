package com.tridium.nc.point;

import com.tridium.nc.BCloudDevice;
import com.tridium.nc.CloudUtilities;
import com.tridium.nc.devices.CloudEncodeMsg;
import com.tridium.nc.devices.CloudPointData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatusValue;

/**
 * Sends the values of an extension's cloud points of one poll frequency to the cloud, in messages
 * of at most the extension's batch size.
 */
public class BatchPointUpdater
  implements Runnable
{
  public BatchPointUpdater(BCloudPointDeviceExt ext, BPollFrequency frequency)
  {
    this.ext = ext;
    this.frequency = frequency;
  }

  @Override
  public void run()
  {
    try
    {
      BCloudDevice device = ext.getCloudDevice();
      // Checked once per run; the sends below do not check again.
      if (!CloudUtilities.canSendMessage(device))
      {
        return;
      }
      List<CloudPointData> batch = new ArrayList<>();
      for (BControlPoint point : ext.getPoints())
      {
        BCloudProxyExt proxy = CloudUtilities.cloudProxy(point);
        // Points of another frequency, or whose source cannot be resolved, are skipped and not
        // marked read ok.
        if (!proxy.getPollFrequency().equals(frequency) || proxy.getPoint() == null)
        {
          continue;
        }
        BStatusValue value = proxy.getPointValue();
        // Marked ok before the send, so the status stays ok even if the send fails.
        proxy.readOk(value);
        batch.add(new CloudPointData(proxy.getPointId(), value.getStatus().toString(), value.getValueValue().toString()));
        // With a batch size of 50 and 120 points, messages go out as 50, 50 and 20. A size of 0 or
        // less sends each point alone.
        if (batch.size() >= ext.getBatchSize())
        {
          send(device, batch);
          batch = new ArrayList<>();
        }
      }
      // Sends what is left after the last full batch; nothing goes out when no point matched.
      if (!batch.isEmpty())
      {
        send(device, batch);
      }
    }
    catch (Exception e)
    {
      // An exception ends this run; batches already sent stay sent.
      log.log(Level.WARNING, "Batch point update (" + frequency + ") failed", e);
    }
  }

  private static void send(BCloudDevice device, List<CloudPointData> batch)
  {
    CloudEncodeMsg msg = device.getFactory().createPointValuesMsg();
    Map<String, Object> params = new HashMap<>();
    params.put(device.getConstant("POINTVALUES"), batch);
    device.resolveConnector().sendMessage(msg.encode(params), msg.getProperties(params));
  }

  private final BCloudPointDeviceExt ext;
  private final BPollFrequency frequency;
  private static final Logger log = Logger.getLogger("ncloud.batch");
}
