/*
 * Fetches the NVR password for the HTTP helpers through whatever session the NVR reports. A local
 * host session asks the NVR directly, a Fox proxy session makes a remote RPC, and any failure is
 * logged at SEVERE and rethrown.
 */
package com.tridium.maxpro.util;

import com.tridium.maxpro.nvr.BMaxproNvr;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.fox.BFoxProxySession;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;

public class Helper {
    public static String getPasswordString(BMaxproNvr nvr, String RPCMethodCall) throws Exception {
        BISession session = null;
        try {
          session = nvr.getSession();
          if (session instanceof BLocalHost)
            return nvr.getPasswordRpc(session.getSessionContext()); 
          if (session instanceof BFoxProxySession) {
            try {
              // If the RPC against the navigation ord throws, the same call is retried against the
              // slot path ord. An empty Optional makes get() throw, which also triggers this
              // retry.
              Optional<String> passwordValue = ((BFoxProxySession)session).rpc(nvr.getNavOrd(), RPCMethodCall, new Object[0]);
              return passwordValue.get();
            } catch (Exception e) {
              Optional<String> passwordValue = ((BFoxProxySession)session).rpc(nvr.getSlotPathOrd(), RPCMethodCall, new Object[0]);
              return passwordValue.get();
            } 
          } 
          // Any other session type, or a null session, ends here.
          throw new Exception("Failed to make remote rpc call");
        } catch (Exception ex) {
          helperLog.log(Level.SEVERE, "Failed to make remote rpc call", ex);
          throw ex;
        } 
      }
      
      public static final Logger helperLog = Logger.getLogger("maxpro.Helper");

}
