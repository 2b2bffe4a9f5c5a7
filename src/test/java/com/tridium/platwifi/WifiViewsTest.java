package com.tridium.platwifi;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import station.Script;

/** The Wi-Fi views on the platform session and on the station's service, against the daemon's qnxwifi servlet. */
class WifiViewsTest
{
  private static String session(int port) { return "host TITAN qnx\ndaemon " + port + "\nwifi examples/platwifi.wifi\nplatform platWifi:WifiNavNodeFactory\n"; }

  private static String service(int port)
  {
    return "host TITAN qnx\ndaemon " + port + "\nwifi examples/platwifi.wifi\nadd /Services PlatformServices platform:PlatformServiceContainer\n"
      + "add /Services/PlatformServices SystemPlatformService platform:SystemPlatformService\n"
      + "add /Services/PlatformServices WifiService platWifi:WifiPlatformService\nstart\nview /Services/PlatformServices/WifiService\n";
  }

  private static final String DISCOVER_ADD_BOTH = "answer ok\ncommand Discover\n"
    + "enter apBorder/content/content 0\nanswer ok NetworkKey=office-secret\ncommand Add\n"
    + "enter apBorder/content/content 1\nanswer ok NetworkKey=warehouse-key\ncommand Add\n";

  @Test
  void wifiOffAndCountryReachTheController() throws Exception
  {
    Script s = new Script();
    String out = s.run(session(19401) + "enter CountryCode FR-France\nenter WiFiEnabled false\nwidgets top\n"
      + "platform platWifi:WifiNavNodeFactory\nwidgets CountryCode\ndaemon stop\n");
    assertTrue(out.contains("MonitorState (bajaui:Label) \"Disabled\""), out);
    assertTrue(out.contains("*FR-France"), out);
  }

  @Test
  void discoveredNetworkAddedAndConnected() throws Exception
  {
    Script s = new Script();
    String out = s.run(session(19402) + DISCOVER_ADD_BOTH
      + "enter dhcpBorder/content/content 0\ncommand Connect\ncommand Refresh\nwidgets wifiSettings\ndaemon stop\n");
    assertTrue(out.contains("ConnectedSsid (ui:TextField) \"OfficeNet\""), out);
    assertTrue(out.contains("ClientIpAddress (ui:TextField) \"10.20.0.31\""), out);
  }

  @Test
  void connectAfterARemoveUsesTheSavedBlock() throws Exception
  {
    Script s = new Script();
    String out = s.run(session(19403) + DISCOVER_ADD_BOTH
      + "enter dhcpBorder/content/content 0\nanswer yes\ncommand Remove\n"
      + "enter dhcpBorder/content/content 0\ncommand Connect\ncommand Refresh\nwidgets wifiSettings\ndaemon stop\n");
    assertTrue(out.contains("ConnectedSsid (ui:TextField) \"Warehouse\""), out);
  }

  @Test
  void removingANetworkOutOfRangeKeepsTheConnection() throws Exception
  {
    Script s = new Script();
    String out = s.run(session(19407) + DISCOVER_ADD_BOTH + "answer ok SSID=LabNet NetworkKey=lab-secret-1\ncommand New\n"
      + "enter dhcpBorder/content/content 0\ncommand Connect\ncommand Refresh\n"
      + "enter dhcpBorder/content/content 2\nanswer yes\ncommand Remove\ncommand Refresh\nwidgets wifiSettings\ndaemon stop\n");
    assertTrue(out.contains("Remove network LabNet?") && out.contains("ConnectedSsid (ui:TextField) \"OfficeNet\""), out);
  }

  @Test
  void accessPointInEn0SubnetIsRefused() throws Exception
  {
    Script s = new Script();
    String out = s.run(session(19404) + "enter AdapterAddress 192.168.1.20\ncommand Save\n"
      + "platform platWifi:WifiNavNodeFactory\nwidgets AdapterAddress\ndaemon stop\n");
    assertTrue(out.contains("tiw_sap0: The access point subnet is that of another adapter"), out);
    assertTrue(out.contains("\"192.168.50.1\""), out);
  }

  @Test
  void serviceViewSavesIntoTheServiceAndTheController() throws Exception
  {
    Script s = new Script();
    String out = s.run("host TITAN qnx\ndaemon 19405\nwifi examples/platwifi.wifi\n"
      + "add /Services PlatformServices platform:PlatformServiceContainer\n"
      + "add /Services/PlatformServices SystemPlatformService platform:SystemPlatformService\n"
      + "add /Services/PlatformServices WifiService platWifi:WifiPlatformService\nstart\n"
      + "view /Services/PlatformServices/WifiService\n"
      + "enter SSID/ssid Station-AP\nanswer ok SSID=LabNet Priority=4 NetworkKey=lab-secret-1\ncommand New\nenter UpdateGateway true\n"
      + "invoke /Services/PlatformServices/WifiService poll\ndaemon stop\n");
    BWifiPlatformService service = (BWifiPlatformService)s.get("/Services/PlatformServices/WifiService");
    BSupplicantNetBlock block = service.getSettings().getSupplicantNetworkBlocks().getChildren(BSupplicantNetBlock.class)[0];
    assertEquals("LabNet", block.getSsid());
    assertEquals(4, block.getPriority());
    assertEquals("Station-AP", service.getSettings().getSapSsid());
    assertTrue(service.getSettings().getStaSwitchDefaultGateway(), out);
    assertFalse(out.contains("dialog \"Error\""), out);
  }

  @Test
  void serviceViewChannelDialogListsTheChannels() throws Exception
  {
    Script s = new Script();
    String out = s.run(service(19408) + "answer ok Mode=802.11a Channel=40\ncommand Channels\ndaemon stop\n");
    BWifiPlatformService service = (BWifiPlatformService)s.get("/Services/PlatformServices/WifiService");
    assertEquals(40, service.getSettings().getSapChannel(), out);
  }

  @Test
  void serviceViewClientListShowsTheClients() throws Exception
  {
    String out = new Script().run(service(19409) + "command Clients\ndaemon stop\n");
    assertTrue(out.contains("3c:5a:b4:01:02:03 connected for 125 secs"), out);
  }

  @Test
  void serviceViewWhiteListReachesTheController() throws Exception
  {
    String out = new Script().run(service(19410) + "answer ok add= MacAddressFE=3c:5a:b4:01:02:03\ncommand White List\n"
      + "platform platWifi:WifiNavNodeFactory\ncommand White List\ndaemon stop\n");
    assertTrue(out.contains("content (ui:TextField) \"3c:5a:b4:01:02:03\""), out);
  }

  @Test
  void readonlyServiceViewWritesNothingToTheController() throws Exception
  {
    Script s = new Script();
    String refused = assertThrows(AssertionError.class, () -> s.run("host TITAN qnx\ndaemon 19406\nwifi examples/platwifi.wifi\n"
      + "add /Services PlatformServices platform:PlatformServiceContainer\n"
      + "add /Services/PlatformServices SystemPlatformService platform:SystemPlatformService\n"
      + "add /Services/PlatformServices WifiService platWifi:WifiPlatformService\nstart\n"
      + "set /Services/PlatformServices/SystemPlatformService isServiceReadonly true\n"
      + "view /Services/PlatformServices/WifiService\n"
      + "enter SSID/ssid Readonly-AP\ncommand Save\nanswer ok SSID=SneakyNet NetworkKey=sneaky-secret\ncommand New\n")).getMessage();
    assertTrue(refused.contains("Command disabled: Save") && refused.contains("Command disabled: New"), refused);
    String out = s.run("platform platWifi:WifiNavNodeFactory\nwidgets SSID\nwidgets dhcpBorder/content/content\ndaemon stop\n");
    assertTrue(out.contains("ssid (ui:TextField) \"Controller-AP\""), out);
    assertFalse(out.contains("SneakyNet"), out);
  }
}
