// Station command "ncloud" for the cloud driver's runs: "ncloud open NETWORK" (the network's tries
// behind its licence check, as mqttopen); "ncloud discover EXT QUERY" (the point manager's Discover:
// the extension's discovery preferences with that point query, submitted); "ncloud invoke USER PATH
// ACTION [TEXT]" (an action invoked in the context of the user at USER, as the cloud's requests
// come); "ncloud tag PATH ID VALUE" (a tag on the component: a dynamic string slot named by the id).
package station;

import com.tridium.nc.point.BCloudPointDeviceExt;
import com.tridium.nc.point.BCloudPointDiscoveryPreferences;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Flags;
import javax.baja.user.BUser;

public final class NcCloud
{
  public static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "open":
        MqttBroker.open(st, new String[] { a[1] });
        break;
      case "discover":
        BCloudPointDeviceExt ext = (BCloudPointDeviceExt)st.resolve(a[1]);
        BCloudPointDiscoveryPreferences prefs = (BCloudPointDiscoveryPreferences)ext.getDiscoveryPreferences().newCopy();
        prefs.setPointQuery(BOrd.make(Station.join(a, 2)));
        st.print("=> " + ext.submitDiscoveryJob(prefs));
        break;
      case "invoke":
        BComponent target = (BComponent)st.resolve(a[2]);
        Action action = target.getAction(a[3]);
        st.print("=> " + target.invoke(action, a.length > 4 ? Station.decode(action.getParameterDefault(), Station.join(a, 4)) : null,
          new BasicContext((BUser)st.resolve(a[1]))));
        break;
      case "tag":
        ((BComponent)st.resolve(a[1])).add(SlotPath.escape(a[2]), BString.make(a[3]), Flags.METADATA);
        st.print(a[1] + " tagged " + a[2] + "=" + a[3]);
        break;
      default: throw new IllegalArgumentException("ncloud open|discover|invoke|tag ...");
    }
  }
}
