package com.tridium.portal.wb;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileReader;
import java.util.Properties;

import com.tridium.portal.api.PortalApi;

import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;

import org.junit.jupiter.api.Test;

import station.Script;

/** The licence wizard and form against the licensing portal stand-in, which finds no licence. */
class LicenseProcedureTest
{
  @Test
  void wizardRequestsALicenseOnlineWhenThePortalHasNone() throws Exception
  {
    Script s = new Script();
    // The portal is stopped in finally, so a failed assertion does not leave port 20631 taken.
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
    // The empty PurchaseOrder makes the save refuse.
    String out = s.run("portal pad Name=Ann Company=Acme Email=ann@example.com PurchaseOrder=\n");
    assertTrue(out.endsWith("not saved\n"), out);
    // The same script keeps the fields entered before, so only the purchase order is given.
    out = s.run("portal pad PurchaseOrder=PO-1\n");
    assertTrue(out.contains("name: Ann\ncompany: Acme\nemail: ann@example.com\npo: PO-1\n"), out);
  }

  @Test
  void oneBrandGivesTheFormItsFieldsAndTheRequestItsLines() throws Exception
  {
    // The brand settings are read once a run: the example's are put in for this test only.
    java.lang.reflect.Field f = PortalApi.class.getDeclaredField("BRAND");
    f.setAccessible(true);
    // A copy is kept so the same object can be restored in place for the tests that follow.
    Properties brand = (Properties)f.get(null), kept = (Properties)brand.clone();
    try (FileReader r = new FileReader("examples/portal.brand"))
    {
      brand.load(r);
      String out = new Script().run("portal pad Name=Ann Company=Acme Email=ann@example.com PurchaseOrder=PO-1 ProjectName=Tower\n");
      // A brand field left unset is written empty.
      assertTrue(out.contains("project: Tower\nsite: \n"), out);
      BWidget w = LicenseProcedure.createRequestEmailContent("Linux-Other-Host", null);
      String text = ((BLabel)javax.baja.ui.BDialog.find(w, "center/content/content")).getText();
      assertEquals("Host Id: Linux-Other-Host\nName: <name>\nCompany: <company>\nVersion: 4.0.0\n", text);
    }
    finally { brand.clear(); brand.putAll(kept); }
  }
}
