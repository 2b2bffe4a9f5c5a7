// Stand-in for the framework's fox data channel: the client asks the remote station to resolve an
// ord and gets the result. The remote station here is the station in this process; it resolves the
// ord as the session's user (its user service's user of that name; a name the user service does
// not know is refused as a failed login). A remote session's station is another process: the ord
// goes there (RemoteResult) (com.tridium.fox.sys.data).
package com.tridium.fox.sys.data;

import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

public class BDataChannel extends BComponent
{
  public BDataChannel() { this(null); }
  public BDataChannel(BFoxSession session) { this.session = session; }

  /** The remote station's result of the ord, resolved from its host. */
  public BObject resolve(BOrd ord) throws Exception
  {
    if (session != null && session.isRemote()) return RemoteResult.make(session, ord, session.getConnection().request("resolve", ord.toString()));
    BComponent[] users = Sys.getStation() == null ? new BComponent[0] : Sys.getServices(BUserService.TYPE);
    BUser user = users.length == 0 || session == null ? null : ((BUserService)users[0]).getUser(session.getUsername());
    if (user == null && users.length > 0 && session != null) throw new NiagaraFailedLoginException(session.getUsername(), "Login failed: Invalid username or password.");
    return ord.get(null, user == null ? null : new BasicContext(user));
  }

  private final BFoxSession session;
  public static final Type TYPE = Sys.loadType(BDataChannel.class);
  public Type getType() { return TYPE; }
}
