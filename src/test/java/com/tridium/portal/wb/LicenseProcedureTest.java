package com.tridium.portal.wb;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import station.Script;

/** The licence wizard and form against the licensing portal stand-in, which finds no licence. */
class LicenseProcedureTest
{
  @Test
  void wizardRequestsALicenseOnlineWhenThePortalHasNone() throws Exception
  {
    Script s = new Script();
    try
    {
      String out = s.run("portal 20631\nportal license\n");
      // Past the refusal to the online request: the request page opened, or no browser to open it.
      assertTrue(out.contains("frame \"License Requested\"") || out.contains("frame \"Request Failed\""), out);
      assertFalse(out.contains("License Installed"), out);
    }
    finally { s.run("portal stop\n"); }
  }

  @Test
  void padRefusesAnEmptyRequiredField() throws Exception
  {
    Script s = new Script();
    String out = s.run("portal pad Name=Ann Company=Acme Email=ann@example.com PurchaseOrder=\n");
    assertTrue(out.endsWith("not saved\n"), out);
    out = s.run("portal pad PurchaseOrder=PO-1\n");
    assertTrue(out.contains("name: Ann\ncompany: Acme\nemail: ann@example.com\npo: PO-1\n"), out);
  }
}
