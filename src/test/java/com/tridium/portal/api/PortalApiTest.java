package com.tridium.portal.api;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import com.tridium.gradle.plugins.niagara.util.LicenseDownloader;

import javax.baja.xml.XElem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import station.Script;

/** The portal client against the licensing portal stand-in, which issues nothing. */
class PortalApiTest
{
  /**
   * Shared by all tests: the portal starts once on port 19840 and stops after the last test.
   */
  static Script s;

  @BeforeAll
  static void portal() throws Exception { s = new Script(); s.run("portal 19840\n"); }

  @AfterAll
  static void stop() throws Exception { s.run("portal stop\n"); }

  @Test
  void refusedRequestsGiveNoLicenceOrCertificate() throws Exception
  {
    assertTrue(PortalApi.checkConnectivity());
    // No licence found gives null, not an exception.
    assertNull(PortalApi.getLicenses("Qnx-TITAN-0000-1111", null, "4.0"));
    PortalApiException e = assertThrows(PortalApiException.class, () -> PortalApi.getCertificate("acme"));
    assertEquals("No certificate is issued to this requester.", e.getMessage());
    // Updates that are refused give an empty array, not null.
    assertEquals(0, PortalApi.getLicenseUpdates(new XElem[] { new XElem("license") }).length);
  }

  @Test
  void downloaderWritesNothingWhenNoLicenceIsFound() throws Exception
  {
    File dir = Files.createTempDirectory("licenses").toFile();
    assertTrue(LicenseDownloader.fetchLicenses(new File(dir, "licenses"), "Qnx-TITAN-0000-1111").isEmpty());
    // With no licence, the licences directory is not even created.
    assertFalse(new File(dir, "licenses").exists());
  }
}
