// Stand-in for the framework's security auditor: each audit event is logged to "security.audit".
package com.tridium.sys;

import java.util.logging.Logger;

import javax.baja.security.SecurityAuditEvent;

public final class SecurityAuditor
{
  public void audit(SecurityAuditEvent event) { Logger.getLogger("security.audit").info(event.toString()); }
}
