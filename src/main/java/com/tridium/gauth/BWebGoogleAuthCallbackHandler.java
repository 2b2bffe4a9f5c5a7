/*
 * Handles the browser side of the gauth login over several POSTs to the same handler instance. A
 * client-first SCRAM message creates the SCRAM server and records the username. A client-final
 * message completes the handshake. A sendGoogleToken action stores the one-time code. handle then
 * passes the stored server, username and token to the login module's callbacks. handleRequest
 * returns 1 for each login-support POST it answers, 0 once the token has arrived, and 3 for any
 * other request.
 */
package com.tridium.gauth;

import com.tridium.authn.ScramServerCallback;
import com.tridium.authn.UserKeyFactory;
import com.tridium.net.HttpUtil;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.ScramServer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.authn.BWebCallbackHandler;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@NiagaraType (
   agent = @AgentOn(types = "gauth:GoogleAuthenticationScheme")
)
public class BWebGoogleAuthCallbackHandler
   extends BWebCallbackHandler

{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.gauth.BWebGoogleAuthCallbackHandler(1339009972)1.0$ @*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebGoogleAuthCallbackHandler.class);

  //endregion Type

  
  //region Method

    @Override
    public int handleRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        Map<String, String> params = new HashMap<String, String>();

        // After the token arrives, every later call returns 0 without reading the request.
        if (this.finalRequest)
        {
            return 0;
        }

        if ((req.getContentType() != null) && (req.getContentType().startsWith("application/x-niagara-login-support")))
        {
            int contentLength = req.getContentLength();
            // A length of -1 means the length is unknown, so the body is refused with 400 rather
            // than read.
            if (contentLength < 0)
            {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return 1;
            }
            byte[] buf = readBody(req.getInputStream(), contentLength);

            // The bytes are decoded with the platform default charset.
            String contents = new String(buf);

            // A body such as action=sendGoogleToken&token=123456 gives action mapped to
            // sendGoogleToken and token mapped to 123456.
            String[] pairs = TextUtil.split(contents, '&');
            for (String pair : pairs)
            {
                int index = pair.indexOf('=');
                String key = pair.substring(0, index);
                String value = pair.substring(index + 1);
                // Keys are always URL-decoded, while decodeValue leaves the two SCRAM message
                // values undecoded.
                params.put(HttpUtil.decodeUrl(key),
                        decodeValue(key, value));
            }

            if (params.get("action").equals("sendClientFirstMessage"))
            {

                String clientFirstMessage = params.get("clientFirstMessage");

                // A new server is created on each client-first message, so repeating that step
                // discards any earlier handshake state.
                this.scramServer = new ScramServer(NiagaraStationAlgorithmBundle.getInstance(), new UserKeyFactory(BGoogleAuthenticationScheme.TYPE));

                this.username = ScramServer.extractUsername(clientFirstMessage);

                String serverFirstMessage = this.scramServer.createServerFirstMessage(clientFirstMessage);

                resp.setStatus(HttpServletResponse.SC_OK);
                resp.setContentType("text/plain");
                resp.getWriter().print(serverFirstMessage);
                resp.getWriter().flush();

                return 1;
            }
            if (params.get("action").equals("sendClientFinalMessage"))
            {

                String clientFinalMessage =  params.get("clientFinalMessage");

                // A client-final message with no preceding client-first message fails here instead
                // of reaching a null server.
                if (this.scramServer == null)
                {
                    throw new AuthenticationException("CallbackHandler in incorrect state");
                }

                String serverFinalMessage = null;
                try
                {
                    // If this throws, serverFinalMessage stays null, PrintWriter.print writes the
                    // text null, and the server remains unauthenticated for the login module to
                    // reject.
                    serverFinalMessage = this.scramServer.createServerFinalMessage(clientFinalMessage);
                }
                // a failed handshake is detected later by the login module
                catch(Exception exc) {}

                resp.setStatus(HttpServletResponse.SC_OK);
                resp.setContentType("text/plain");
                resp.getWriter().print(serverFinalMessage);
                resp.getWriter().flush();

                return 1;
            }
            if(params.get("action").equals("sendGoogleToken"))
            {
                // The decoded token is stored as text; parsing it as a number happens in the login
                // module.
                this.token = params.get("token");
                this.finalRequest = true;
                return 1;
            }
            else
            {
                // Any action other than the three known ones gets a 400 response.
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return 1;
            }
        }

        return 3;
    }


    @Override
    public String getUsername()
    {
        return this.username;
    }


    @Override
    public void handle(Callback[] callbacks)
            throws IOException, UnsupportedCallbackException
    {
        // Fields never set by handleRequest are passed as null, which makes the login module's
        // login return false.
        for (Callback callback : callbacks)
        {
            if (callback instanceof ScramServerCallback)
            {
                ((ScramServerCallback)callback).setServer(this.scramServer);

                ((ScramServerCallback)callback).setUsername(this.username);
            }
            else if(callback instanceof TextInputCallback)
            {
                ((TextInputCallback)callback).setText(this.token);
            }
            else
            {
                throw new UnsupportedCallbackException(callback, "Callback " + callback.getClass().getName() + " is not supported.");
            }
        }
    }


    // Reads exactly length bytes in chunks of at most 8192. For example, 20000 bytes arrive as
    // 8192, 8192 and 3616 when each read is full. An early end of stream throws EOFException.
    private static byte[] readBody(InputStream in, int length) throws IOException
    {
        byte[] chunk = new byte[8192];
        // The initial capacity is capped at one chunk, so a large declared length does not presize
        // the buffer.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk.length));
        int remaining = length;
        while (remaining > 0)
        {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0)
            {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }


    // The two SCRAM message keys return their values raw; every other value is URL-decoded.
    private static String decodeValue(String key, String value)
    {
        if ((key.equals(KEY_CLIENT_FIRST_MESSAGE)) || (key.equals(KEY_CLIENT_FINAL_MESSAGE)))
        {
            return value;
        }

        return HttpUtil.decodeUrl(value);
    }

    //endregion Method

    


    private ScramServer scramServer = null;

    private String username = null;

    // Once true, handleRequest stops processing further requests on this instance.
    private boolean finalRequest = false;

    private String token = null;

    public static final String ACTION_CLIENT_FIRST_MESSAGE = "sendClientFirstMessage";
    public static final String ACTION_CLIENT_FINAL_MESSAGE = "sendClientFinalMessage";

    public static final String KEY_CLIENT_FIRST_MESSAGE = "clientFirstMessage";
    public static final String KEY_CLIENT_FINAL_MESSAGE = "clientFinalMessage";

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
