package com.tridium.ccn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPicTable;

import javax.baja.control.BNumericWritable;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import station.Station;

/**
 * The CCN managers opened through the workbench stand-in on the live driver, against the CCN bus
 * stand-in, behind the licence checks (ccnopen), as examples/ccn.station runs them.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CcnManagersTest
{
  /**
   * PTS is the points folder of the device that discovery names CHILLER1.
   */
  static final String NET = "/Drivers/CcnNetwork", PTS = NET + "/CHILLER1/points";
  Station st;
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  BCcnNetwork net;

  @BeforeAll
  void start() throws Exception
  {
    // Autoflush makes the output already sit in out when run() returns.
    st = new Station(new PrintStream(out, true));
    st.exec("ccnbus examples/ccn.bus");
    st.add("/", "Drivers", "baja:Folder");
    net = (BCcnNetwork)st.add("/Drivers", "CcnNetwork", "ccn:CcnNetwork");
    net.setHighElemNo(20);
    st.start();
    st.exec("ccnopen " + NET);
    // Each line drives the manager: discover, wait, select learned rows, add. The second line adds
    // five table groups.
    run("view " + NET + " ccn:CcnDeviceManager", "command Discover", "wait 500", "select learn 0,1", "command Add", "wait 500");
    run("view " + PTS + " ccn:CcnTableManager", "command Discover", "wait 500", "select learn 0,1,2,3,4", "command Add", "wait 500");
  }

  @AfterAll
  void stop() { st.stop(); }

  /**
   * Clears the buffer first, so the result holds only the output of these lines.
   */
  String run(String... lines) throws Exception
  {
    out.reset();
    for (String l : lines)
    {
      if (l.startsWith("wait ")) awaitJobs();  // the managers' jobs run on threads of their own: a slow machine needs more than the wait
      st.exec(l);
    }
    return out.toString();
  }

  static void awaitJobs() throws InterruptedException
  {
    BJobService jobs = (BJobService)Sys.getService(BJobService.TYPE);
    // Waits up to 500 × 20 ms = 10 s while any job under the job service is not complete.
    for (int i = 0; i < 500 && java.util.Arrays.stream(jobs.getChildren(BJob.class)).anyMatch(j -> !j.getJobState().isComplete()); i++) Thread.sleep(20);
  }

  @Test
  void networkViewPutsBackABadRangeAndRefusesTheAckerOffBusZero() throws Exception
  {
    run("view " + NET + " ccn:CcnNetworkView");
    // A low element of 30 above the high of 20 is refused and put back to 1.
    String o = run("enter lowElemNo 30", "command Save");
    assertTrue(o.contains("First Element Number Should be always less than Last Element Number"));
    assertEquals(1, net.getLowElemNo());
    // The acknowledger may only be on at bus address 0. The address 5 is saved, but the
    // acknowledger stays false.
    o = run("enter busAddress 5", "enter alarmAcknowledger true", "command Save");
    assertTrue(o.contains("Alarm Acknowldger should be Enabled when Bus address=0"));
    assertFalse(net.getAlarmAcknowledger());
    assertEquals(5, net.getBusAddress());
    run("enter busAddress 0", "enter alarmAcknowledger true", "command Save");
    assertTrue(net.getAlarmAcknowledger());
  }

  @Test
  void deviceManagerAddsTheDiscoveredControllersAndMarksThemExisting() throws Exception
  {
    String o = run("view " + NET + " ccn:CcnDeviceManager", "command Discover", "wait 500", "widgets");
    assertTrue(o.contains("= CHILLER1 | 0 | 1 | 1"), o);
    assertEquals("Bridge", ((BCcnDevice)net.get("BRIDGE12")).getDeviceType().getTag());
  }

  @Test
  void pointManagerAddsLearnedPointsAndRefusesANameStartingWithADigit() throws Exception
  {
    BCcnPicTable t = (BCcnPicTable)((BComponent)st.resolve(PTS + "/Display")).get("STATUS01");
    run("view " + PTS + "/Display/STATUS01 ccn:CcnPointListManager", "command Discover", "wait 500", "select learn 0,2", "command Add", "wait 500");
    assertTrue(t.get("SETPT") instanceof BNumericWritable);
    // The queued answers reply, in order, to the dialogs that "New" opens.
    String o = run("answer ok type=control:NumericWritable", "answer ok name=2ndStage", "command New");
    assertTrue(o.contains("The Point Name Should Start With a Letter!"));
    assertNull(t.get("2ndStage"));
  }

  @Test
  void timeScheduleSavedOnlyWithValidTimes() throws Exception
  {
    run("view " + PTS + "/POC/POC01 ccn:CcnDataTableManager", "command Discover", "wait 500", "select learn 0", "command Add", "wait 500");
    BCcnDataTableWithTimeSchedule occ = (BCcnDataTableWithTimeSchedule)st.resolve(PTS + "/POC/POC01/OCCPC01");
    run("view " + PTS + "/POC/POC01/OCCPC01 ccn:CcnTimeScheduleManager");
    // Per the assertions, textField19 edits the end of the second period. The value 25:00 is
    // refused and the old 12:00 stays.
    String o = run("enter textField19 25:00", "command Save Time Schedules");
    assertTrue(o.contains("User value 25:00 out of limits"));
    assertEquals("12:00", occ.getTimeScheduleList().getTimeScheduleList()[1].getTo());
    run("enter checkBox16 true", "enter textField19 13:15", "command Save Time Schedules");
    assertEquals("13:15", occ.getTimeScheduleList().getTimeScheduleList()[1].getTo());
    assertTrue(occ.getTimeScheduleList().getTimeScheduleList()[1].getSun());
    o = run("view " + PTS + "/AlarmHistory/ALARMHIS ccn:CcnAlarmHistoryManager", "command Discover", "wait 500", "widgets");
    assertTrue(o.contains("Loss of chilled water flow"));
  }
}
