package com.tridium.nd.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.nd.point.BNiagaraProxyExt;

import javax.baja.control.BControlPoint;

import org.junit.jupiter.api.Test;

import station.Script;

/** The point manager on a remote station's points, the remote a second station process. */
class NiagaraPointManagerTest
{
  @Test
  void discoversBrowsesAndAddsRemotePoints() throws Exception
  {
    Script s = new Script();
    try
    {
      String out = s.run("remote start 20611 examples/nd-remote.station 4.10.0.0\n"
        + "add /Services N niagaraDriver:NiagaraNetwork\nadd /Services/N R niagaraDriver:NiagaraStation\n"
        + "set /Services/N/R stationName Remote1\nset /Services/N/R address 127.0.0.1\nset /Services/N/R foxPort 20611\n"
        + "view /Services/N/R/points\ncommand Discover\nselect learn expand 0\n"
        + "select learn 0,20\nanswer ok displayName=Supply\ncommand Add\n");
      // The browsed point lists its out slot.
      assertTrue(out.contains("    out | status:StatusNumeric"), out);
      BControlPoint supply = (BControlPoint)s.get("/Services/N/R/points/SupplyTemp");
      // The proxy keeps the remote slot path as point id and takes the remote facets.
      assertEquals("slot:/Points/SupplyTemp", ((BNiagaraProxyExt)supply.getProxyExt()).getPointId());
      assertEquals("units=s:°C", supply.getFacets().encodeToString());
      assertEquals("SupplyTemp=Supply", s.get("/Services/N/R/points/displayNames").toString());
      assertNotNull(s.get("/Services/N/R/points/Fan"));
      // A slot gone from the remote station fails the add (it read a null result before).
      AssertionError e = assertThrows(AssertionError.class, () -> s.run("remote exec 20611 remove /Points/Plant/Mode\nselect learn 21\nanswer ok\ncommand Add\n"));
      assertTrue(e.getMessage().contains("error: javax.baja.sys.BajaRuntimeException: Could not discover slots for slot:/Points/Plant/Mode"), e.getMessage());
    }
    finally { s.run("remote stop 20611\n"); }
  }

  @Test
  void pointAddedByPartialBatchGetsTheRemotePointsFacets() throws Exception
  {
    // Not browsed first: the 4.10 station's batch slot info of the point itself carries its facets.
    Script s = new Script();
    try
    {
      // Its own port, 20612, so its remote does not clash with the other test's.
      s.run("remote start 20612 examples/nd-remote.station 4.10.0.0\n"
        + "add /Services N niagaraDriver:NiagaraNetwork\nadd /Services/N R niagaraDriver:NiagaraStation\n"
        + "set /Services/N/R stationName Remote1\nset /Services/N/R address 127.0.0.1\nset /Services/N/R foxPort 20612\n"
        + "view /Services/N/R/points\ncommand Discover\nselect learn 0\nanswer ok\ncommand Add\n");
      BControlPoint supply = (BControlPoint)s.get("/Services/N/R/points/SupplyTemp");
      // The facets come from the batch slot info alone, as deviceFacets.
      assertEquals("units=s:°C", supply.getProxyExt().get(BNiagaraProxyExt.deviceFacets).toString());
    }
    finally { s.run("remote stop 20612\n"); }
  }
}
