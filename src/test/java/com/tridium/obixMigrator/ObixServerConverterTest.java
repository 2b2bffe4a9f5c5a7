package com.tridium.obixMigrator;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.authn.BAuthenticationService;
import com.tridium.authn.BHTTPBasicAuthenticationScheme;

import javax.baja.sys.BComponent;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BServiceContainer;

import org.junit.jupiter.api.Test;

/** The converter run on a migrated station that has neither an authentication nor a user service. */
class ObixServerConverterTest
{
  @Test void addsBasicSchemeAndObixUsers()
  {
    BComponent root = new BComponent();
    BServiceContainer services = new BServiceContainer();
    root.add("Services", services);
    BObixServerConverter c = new BObixServerConverter();
    // Two runs on the same root: the Basic scheme is added only once and the two users must have
    // different names.
    c.convertComplex(root, null, new BComponent(), null);
    c.convertComplex(root, null, new BComponent(), null);

    // Both services exist only because the converter added them.
    BAuthenticationService auth = services.getChildren(BAuthenticationService.class)[0];
    assertEquals(1, auth.getAuthenticationSchemes().getChildren(BHTTPBasicAuthenticationScheme.class).length);
    BUserService users = services.getChildren(BUserService.class)[0];
    BUser[] obix = users.getChildren(BUser.class);
    assertEquals(2, obix.length);
    assertEquals("HTTPBasicScheme", obix[1].getAuthenticationSchemeName());
    assertNotEquals(obix[0].getName(), obix[1].getName());
  }
}
