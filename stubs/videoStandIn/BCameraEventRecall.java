// Stand-in for a video driver's event recaller (a device's part, not this tree's code): it pages the
// events the camera recorded (its children): a negative count the newest ones before the time index,
// newest first; a positive count the oldest ones from it on.
package videoStandIn;

import java.util.Arrays;
import java.util.Comparator;

import com.tridium.videoDriver.event.BRetrieveActionParam;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCameraEventRecall extends BVideoEventRecall
{
  public void doRetrieveEvents(BRetrieveActionParam param)
  {
    long at = param.getTimeIndex().getMillis();
    int n = param.getNumEvents();
    BVideoEvent[] all = getChildren(BVideoEvent.class);
    Comparator<BVideoEvent> byTime = Comparator.comparingLong(e -> e.getTimestamp().getMillis());
    BVideoEvent[] page = n < 0
      ? Arrays.stream(all).filter(e -> e.getTimestamp().getMillis() <= at).sorted(byTime.reversed()).limit(-n).toArray(BVideoEvent[]::new)
      : Arrays.stream(all).filter(e -> e.getTimestamp().getMillis() >= at).sorted(byTime).limit(n).toArray(BVideoEvent[]::new);
    eventListRetrieved(page, param);
  }

  public static final Type TYPE = Sys.loadType(BCameraEventRecall.class);
  public Type getType() { return TYPE; }
}
