package com.tridium.bql.fox;

import com.tridium.bql.BIBqlResolver;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.data.BDataChannel;
import com.tridium.fox.sys.data.BFoxQueryHandler;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.RemoteQueryable;
import javax.baja.nav.BINavNode;
import javax.baja.space.BISpaceNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFoxBqlResolver is the remote implementation of a {@link BIBqlResolver}.
 */
public class BFoxBqlResolver
  extends BSingleton
  implements BIBqlResolver
{

/*
//////////////////////////////////////////////////////////////////
// Fox
//////////////////////////////////////////////////////////////////
*/

    @Override
    public OrdTarget resolve(BISession session, OrdTarget base, BqlQuery query)
    {
        // The session is cast to BFoxSession without a check, so any other session type throws
        // ClassCastException.
        BFoxSession foxSession = (BFoxSession)session;

        // first check if target in querable space, and handle
        // right away with queryable space;
        BObject baseObject = base.get();
        BOrd baseNavOrd = null;
        // By default the base ord plus the query is sent. A nav-node base replaces it with its nav ord
        // plus the query, so the remote side resolves from the node's own location.
        BOrd remoteOrd = BOrd.make(base.getOrd(), query).normalize().relativizeToSession();
        if (baseObject instanceof BINavNode)
        {
            baseNavOrd = ((BINavNode)baseObject).getNavOrd();
            // The nav ord and the query are joined and normalized, then made session-relative so
            // the far end resolves it against its own host.
            BOrd absOrd = BOrd.make(baseNavOrd, query).normalize();
            // Remote BQL should never have a session base!
            remoteOrd = absOrd.relativizeToSession();
        }

        OrdTarget qbase = base;
        // This walks outward through the base targets looking for an object or space that can run
        // the query itself. It stops at the session, so it never climbs past the connection
        // boundary.
        while (qbase != null)
        {
            BObject o = qbase.get();
            if (o == session) break;
            if (o instanceof RemoteQueryable)
                return new OrdTarget(base, ((RemoteQueryable)o).bqlQuery(remoteOrd));
            if (o instanceof BISpaceNode)
            {
                BSpace space = ((BISpaceNode)o).getSpace();
                if (space instanceof RemoteQueryable)
                    return new OrdTarget(base, ((RemoteQueryable)space).bqlQuery(remoteOrd));
            }
            qbase = qbase.getBaseOrdTarget();
        }

        // get look ahead id for real target in VM (or null if not
        // applicable)
        remoteOrd = BFoxQueryHandler.getLookAheadOrd(foxSession, base, baseNavOrd, query);
        // A null result means look-ahead does not apply, and the base is returned unresolved.
        if (remoteOrd == null) return base;

        // do synch resolve over channel
        BFoxClientConnection conn = foxSession.getConnection();
        // The channel is looked up by the name "data" and must be a BDataChannel.
        BDataChannel channel = (BDataChannel)conn.getChannels().get("data");
        try
        {
            return new OrdTarget(base, channel.resolve(remoteOrd));
        }
        catch (RuntimeException e)
        {
            // Runtime exceptions pass through unchanged, and checked ones are wrapped in
            // BajaRuntimeException.
            throw e;
        }
        catch (Exception e)
        {
            throw new BajaRuntimeException(e);
        }
    }

    public static final BFoxBqlResolver INSTANCE = new BFoxBqlResolver();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BFoxBqlResolver.class);
}
