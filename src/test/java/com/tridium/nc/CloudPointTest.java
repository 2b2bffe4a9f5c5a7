package com.tridium.nc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.tridium.nc.point.BCloudLearnConfig;
import com.tridium.nc.point.BCloudPointDeviceExt;
import com.tridium.nc.point.BCloudProxyExt;
import com.tridium.nc.point.BSetCovParameter;
import com.tridium.nc.point.BSubscribePointParameter;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.user.BUser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import station.Station;

/**
 * The cloud points of a cloud device over station points, set up as examples/nc.station does
 * (the network's licence check in force, the tries behind it).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CloudPointTest
{
  static final String EXT = "/Drivers/CloudNetwork/station1/points";
  Station st;
  BCloudPointDeviceExt ext;
  BNumericWritable setpoint;

  @BeforeAll
  void start() throws Exception
  {
    // A fresh user home for the station's files on each run.
    System.setProperty("niagara.user.home", Files.createTempDirectory("nc").toString());
    st = new Station(new PrintStream(new ByteArrayOutputStream(), true));
    st.add("/", "Drivers", "driver:DriverContainer");
    st.add("/", "Building", "baja:Folder");
    st.add("/Building", "zone1Temp", "control:NumericPoint");
    setpoint = (BNumericWritable)st.add("/Building", "zone1Setpoint", "control:NumericWritable");
    st.add("/Building", "fanStatus", "control:BooleanPoint");
    // The CloudId tag lets getPoint find zone1Temp by "zone-1-temp".
    st.exec("ncloud tag /Building/zone1Temp hon:CloudId zone-1-temp");
    st.add("/Drivers", "CloudNetwork", "nCloudDriver:NiagaraCloudNetwork");
    st.add("/Drivers/CloudNetwork", "station1", "nCloudDriver:CloudSentienceDevice");
    st.start();
    // Opens the network past its licence check; without it no points would be learned.
    st.exec("ncloud open /Drivers/CloudNetwork");
    ext = (BCloudPointDeviceExt)st.resolve(EXT);
    BCloudLearnConfig cfg = new BCloudLearnConfig();
    // Two ords, comma separated, so two cloud points are awaited.
    cfg.setString(BCloudLearnConfig.pointOrds, "station:|slot:/Building/zone1Temp,station:|slot:/Building/zone1Setpoint", null);
    ext.learnPoints(cfg);
    await(() -> ext.getPoints().length == 2);
  }

  @AfterAll
  void stop() throws Exception { st.stop(); }

  /**
   * Polls up to 200 times at 50 ms, about 10 s.
   */
  static void await(BooleanSupplier c) throws InterruptedException
  {
    boolean ok = false;
    for (int i = 0; i < 200 && !(ok = c.getAsBoolean()); i++) Thread.sleep(50);
    assertTrue(ok);
  }

  BControlPoint cloudPoint(String name) { return (BControlPoint)ext.get(name); }

  @Test
  void discoveryFindsTheQuerysPointsOutsideTheExtension() throws Exception
  {
    st.exec("ncloud discover " + EXT + " station:|slot:/|bql:select * from control:ControlPoint");
    // The discovery job is taken as the JobService's second child.
    BJob job = (BJob)st.resolve("/Services/JobService").asComponent().getChildComponents()[1];
    await(() -> job.getJobState().toString().equals("success"));
    // point2 but no point3: only the three points under /Building are listed, not the two cloud
    // points the query also matches.
    assertNotNull(job.get("point2"));
    assertNull(job.get("point3"), "the cloud points under the extension are left out");
  }

  @Test
  void pointsResolveByTagHandleAndSlotPath() throws Exception
  {
    // A point is found by its tag id, its proxy point id or "station|slot:" with its slot path; an
    // unknown handle or name gives null.
    assertSame(cloudPoint("zone1Temp"), CloudUtilities.getPoint("zone-1-temp"));
    BCloudProxyExt px = CloudUtilities.cloudProxy(cloudPoint("zone1Setpoint"));
    assertSame(cloudPoint("zone1Setpoint"), CloudUtilities.getPoint(px.getPointId()));
    assertSame(cloudPoint("zone1Setpoint"), CloudUtilities.getPoint("station|slot:" + cloudPoint("zone1Setpoint").getSlotPath()));
    assertNull(CloudUtilities.getPoint("station!999"));
    assertNull(CloudUtilities.getPoint("nowhere"));
  }

  @Test
  void writeLinksIntoThePriorityInputUntilItExpires() throws Exception
  {
    BControlPoint cp = cloudPoint("zone1Setpoint");
    // Priority 8 for 1 s: the write links into in8 through writeLink_in8 and records
    // cloudWrite_in8 on the cloud point; both go when it expires and in8 returns to null.
    assertTrue(BCloudPointDeviceExt.writePoint(cp, 55.0, 8, BRelTime.makeSeconds(1), "cloud", "m1", null));
    await(() -> setpoint.getOut().getValue() == 55.0);
    assertNotNull(setpoint.get("writeLink_in8"));
    await(() -> setpoint.get("writeLink_in8") == null && cp.get("cloudWrite_in8") == null);
    assertTrue(((BStatusNumeric)setpoint.get("in8")).getStatus().isNull());

    // Priority 17 is outside 1 to 16 and goes to the fallback; with no duration the value is there
    // at once.
    assertTrue(BCloudPointDeviceExt.writePoint(cp, 12, 17, null, "cloud", "m2", null));
    assertEquals(12.0, setpoint.getOut().getValue());
    assertNotNull(cp.get("cloudWrite_fallback"));
    // A write without a source is refused.
    assertFalse(BCloudPointDeviceExt.writePoint(cp, 1, 3, null, null, "m3", null), "no source");
  }

  @Test
  void covModeEndsByItself() throws Exception
  {
    BasicContext admin = new BasicContext(new BUser());
    // A 1 s COV mode duration lets the await see COV end.
    ext.getNiagaraCloudNetwork().getTuningPolicy().set(com.tridium.nc.point.BCloudTuningPolicy.covModeDuration, BRelTime.makeSeconds(1));
    BCloudProxyExt px = CloudUtilities.cloudProxy(cloudPoint("zone1Temp"));
    assertEquals(BBoolean.TRUE, ext.invoke(BCloudPointDeviceExt.setCovActive, BSetCovParameter.make("zone-1-temp"), admin));
    assertTrue(px.getBoolean(BCloudProxyExt.isCovActive));
    assertNotNull(px.get("covLink"));
    await(() -> !px.getBoolean(BCloudProxyExt.isCovActive) && px.get("covLink") == null);
    st.setText("/Building/zone1Temp", "out", "value=21");
    // An unknown handle makes setCovActive answer FALSE.
    assertEquals(BBoolean.FALSE, ext.invoke(BCloudPointDeviceExt.setCovActive, BSetCovParameter.make("station!999"), admin));
  }

  @Test
  void renewedSubscriptionLastsItsNewDuration() throws Exception
  {
    BasicContext admin = new BasicContext(new BUser());
    BCloudProxyExt px = CloudUtilities.cloudProxy(cloudPoint("zone1Setpoint"));
    BSubscribePointParameter p = BSubscribePointParameter.make(px.getPointId());
    p.set(BSubscribePointParameter.duration, BRelTime.makeSeconds(1));
    ext.invoke(BCloudPointDeviceExt.subscribePoint, p, admin);
    // The second subscribe, 3 s, replaces the first one of 1 s.
    p.set(BSubscribePointParameter.duration, BRelTime.makeSeconds(3));
    ext.invoke(BCloudPointDeviceExt.subscribePoint, p, admin);
    // 1800 ms is past the first duration but short of the second.
    Thread.sleep(1800);
    assertTrue(px.getBoolean(BCloudProxyExt.subscribed), "still subscribed past the first duration");
    await(() -> !px.getBoolean(BCloudProxyExt.subscribed));
  }
}
