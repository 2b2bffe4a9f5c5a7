package com.tridium.ccn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnAHTable;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnPocTable;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import station.Station;

/**
 * The CCN driver against the CCN bus stand-in (examples/ccn.bus) behind the line driver service,
 * started as examples/ccn.station does. The licence checks stay in force (the network faults
 * unlicensed, the line driver is not loaded): the jobs run behind them (ccnopen).
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CcnDriverTest
{
  Station st;
  BCcnNetwork net;
  BCcnDevice chiller;

  /**
   * The order matters. The bus is loaded before the network exists, and the high element is set to
   * 20 before start so discovery reaches element 12. Each job must end before the next one reads
   * the list the previous job learned.
   */
  @BeforeAll
  void start() throws Exception
  {
    st = new Station(new PrintStream(new ByteArrayOutputStream()));
    st.exec("ccnbus examples/ccn.bus");
    st.add("/", "Drivers", "baja:Folder");
    net = (BCcnNetwork)st.add("/Drivers", "CcnNetwork", "ccn:CcnNetwork");
    net.setHighElemNo(20);
    st.start();
    assertTrue(net.isFault(), "unlicensed");
    assertThrows(IllegalStateException.class, net::openComm, "line driver not loaded (ccnl)");
    st.exec("ccnopen /Drivers/CcnNetwork");
    run(net.submitDeviceDiscoveryJob());
    run(net.submitAddDevicesJob(new BCcnControllerList(net.getLearnedDevices().getControllerList())));
    chiller = (BCcnDevice)net.get("CHILLER1");
    run(chiller.submitTableDiscoveryJob());
    run(chiller.submitAddTablesJob(new BCcnTableList(chiller.getLearnedTables().getTableList())));
  }

  @AfterAll
  void stop() { st.stop(); }

  /**
   * Polls for up to 200 × 20 ms = 4 s. A job still running then fails the success assertion
   * instead of blocking the test.
   */
  static BJob run(BOrd ord) throws InterruptedException
  {
    BJob job = (BJob)ord.get();
    for (int i = 0; i < 200 && !job.getJobState().isComplete(); i++) Thread.sleep(20);
    assertEquals(BJobState.success, job.getJobState());
    return job;
  }

  @Test
  void discoveryFindsTheControllersInRangeAndAddsThem() throws Exception
  {
    // With a high element of 20 both controllers are found, including the bridge at element 12.
    assertEquals(2, net.getLearnedDevices().getControllerList().length);
    BCcnDevice bridge = (BCcnDevice)net.get("BRIDGE12");
    assertEquals(12, bridge.getElemNo());
    assertEquals("Bridge", bridge.getDeviceType().getTag());
    bridge.doPing();
    assertFalse(bridge.isDown());
    // Lowering the range to 10 leaves element 12 out. The range goes back to 20 afterwards because
    // every test shares this network.
    net.setHighElemNo(10);
    run(net.submitDeviceDiscoveryJob());
    assertEquals(1, net.getLearnedDevices().getControllerList().length, "element 12 is out of range");
    net.setHighElemNo(20);
  }

  /**
   * Finds a table by its group folder and its name under the chiller's points.
   */
  BCcnPicTable pic(String group, String name) { return (BCcnPicTable)((javax.baja.sys.BComponent)chiller.getPoints().get(group)).get(name); }

  @Test
  void pointsAreWritableWhenForceableOrInAConfigurationTable() throws Exception
  {
    BCcnPicTable status = pic("Display", "STATUS01"), config = pic("Configuration", "CONFIG01");
    run(status.submitPointDiscoveryJob());
    run(status.submitAddPointsJob(new BCcnPointList(status.getPointList().getPointList())));
    // LWT is a numeric point but not a writable one, while SETPT is writable because it is
    // forceable.
    assertTrue(status.get("LWT") instanceof BNumericPoint && !(status.get("LWT") instanceof BNumericWritable));
    assertTrue(status.get("SETPT") instanceof BNumericWritable, "forceable");
    assertTrue(status.get("MODE") instanceof BStringPoint);
    BCcnProxyExt lwt = (BCcnProxyExt)((BControlPoint)status.get("LWT")).getProxyExt();
    assertTrue(lwt instanceof BCcnNonForcableProxy);
    assertEquals("Leaving water temp", lwt.getDescription());
    assertEquals("degF", lwt.getUnitsEnum());
    assertEquals(60, lwt.getHiLimit(), 0.001);
    run(config.submitPointDiscoveryJob());
    run(config.submitAddPointsJob(new BCcnPointList(config.getPointList().getPointList())));
    // PUMPENA becomes writable from its table kind alone.
    assertTrue(config.get("PUMPENA") instanceof BBooleanWritable, "configuration table");
  }

  @Test
  void dataTablesOfAPocTableAndTheirSchedule() throws Exception
  {
    BCcnPocTable poc = (BCcnPocTable)((javax.baja.sys.BComponent)chiller.getPoints().get("POC")).get("POC01");
    run(poc.submitDataTableDiscoveryJob());
    BCcnTableEntry[] tables = poc.getLearnedDataTables().getTableList();
    // The POC table yields two data tables, and both are added.
    assertEquals(2, tables.length);
    run(poc.submitAddDataTablesJob(new BCcnTableList(tables)));
    BCcnDataTableWithTimeSchedule occ = (BCcnDataTableWithTimeSchedule)poc.get("OCCPC01");
    BCcnTimeScheduleEntry[] periods = occ.getTimeScheduleList().getTimeScheduleList();
    assertEquals(8, periods.length);
    // The first period covers Monday but not Saturday and ends at 18:00.
    assertTrue(periods[0].getMon() && !periods[0].getSat());
    assertEquals("18:00", periods[0].getTo());
    // Replaces only the second period. It is read back from the table after saving.
    periods[1] = new BCcnTimeScheduleEntry(false, false, false, false, false, true, true, false, "09:30", "13:15", "2");
    occ.saveTimeSchedule(new BCcnTimeScheduleList(periods));
    BCcnTimeScheduleEntry p2 = occ.getTimeScheduleList().getTimeScheduleList()[1];
    assertTrue(p2.getSun());
    assertEquals("13:15", p2.getTo());
  }

  @Test
  void alarmHistoryIsRead() throws Exception
  {
    BCcnAHTable ah = (BCcnAHTable)((javax.baja.sys.BComponent)chiller.getPoints().get("AlarmHistory")).get("ALARMHIS");
    run(ah.submitAlarmHistoryJob());
    // Reads the second alarm history entry.
    assertEquals("Loss of chilled water flow", ah.getLearnedAlarms().getAlarmHistoryList()[1].getAlarmTextSummary());
  }
}
