/*
 * Implements the HttpUtils contract on HttpURLConnection. It offers one lazily created shared
 * instance and separately constructed instances, each holding its own connect and read timeouts.
 * The get, delete, post and put methods all funnel into http. http runs inside
 * AccessController.doPrivileged, builds the connection with the private makeConnection (which also
 * writes any request body), then reads the status code. One 307 redirect is followed for body-less
 * methods, and redirectHeaders drops the Authorization header when isSameOrigin reports that the
 * target leaves the original origin. Status 200 or 201 feeds the optional header consumer and
 * response function; any other status becomes an HttpStatusException carrying the server's error
 * text.
 */
package com.tridium.cloud.util;

import com.tridium.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class StandardHttpUtils implements HttpUtils
{
  private StandardHttpUtils() {}

  /**
   * Holder idiom: the JVM initializes INSTANCE once, on the first getInstance call, without
   * explicit locking.
   */
  private static final class HttpUtilsHolder
  {
    private static final StandardHttpUtils INSTANCE = new StandardHttpUtils();
  }

  /**
   * Every caller of getInstance shares one object, so setConnectTimeout or setReadTimeout on it
   * changes the timeouts for all of them. make gives an instance with private settings.
   */
  public static StandardHttpUtils getInstance() { return HttpUtilsHolder.INSTANCE; }

  public static StandardHttpUtils make() { return new StandardHttpUtils(); }

  @Override
  public int getConnectTimeout() { return connectTimeout; }

  @Override
  public void setConnectTimeout( final int connectTimeout ) { this.connectTimeout = connectTimeout; }

  @Override
  public int getReadTimeout() { return readTimeout; }

  @Override
  public void setReadTimeout( final int readTimeout ) { this.readTimeout = readTimeout; }

  @Override
  public <R> R get( final String uri,
                    final Map<String, Object> requestHeaders,
                    final Optional<Function<InputStream, R>> responseFunction,
                    Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException
  {
    // An empty mimeType skips the Content-Type header and -1 means no declared length. Neither
    // matters here because GET sends no body.
    return http( Method.GET, uri, "", requestHeaders, -1, Optional.empty(), responseFunction, responseHeaderConsumer );
  }

  @Override
  public <R> R delete( final String uri,
                       final Map<String, Object> requestHeaders,
                       final Optional<Function<InputStream, R>> responseFunction,
                       Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException
  {
    // DELETE is treated as body-less like GET, so no content supplier is passed.
    return http( Method.DELETE, uri, "", requestHeaders, -1, Optional.empty(), responseFunction, responseHeaderConsumer );
  }

  @Override
  public <R> R post( final String uri,
                     final String mimeType,
                     final Map<String, Object> requestHeaders,
                     final long contentLength,
                     final Optional<Consumer<OutputStream>> contentSupplier,
                     final Optional<Function<InputStream, R>> responseFunction,
                     Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException
  {
    // The POST body is written inside makeConnection, before any response is read.
    return http( Method.POST, uri, mimeType, requestHeaders, contentLength, contentSupplier, responseFunction, responseHeaderConsumer );
  }

  @Override
  public <R> R put( final String uri,
                    final String mimeType,
                    final Map<String, Object> requestHeaders,
                    final long contentLength,
                    final Optional<Consumer<OutputStream>> contentSupplier,
                    final Optional<Function<InputStream, R>> responseFunction,
                    Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException
  {
    return http( Method.PUT, uri, mimeType, requestHeaders, contentLength, contentSupplier, responseFunction, responseHeaderConsumer );
  }

  @Override
  public <R> R http( final Method httpMethod,
                     final String uri,
                     final String mimeType,
                     final Map<String, Object> requestHeaders,
                     final long contentLength,
                     final Optional<Consumer<OutputStream>> contentSupplier,
                     final Optional<Function<InputStream, R>> responseFunction,
                     Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException
  {
    try
    {
      // The request runs with this code's own privileges instead of its callers'. Checked
      // exceptions thrown inside come back wrapped in PrivilegedActionException and are unwrapped
      // in the catch below.
      return AccessController.doPrivileged( ( PrivilegedExceptionAction<R> )
                                              () ->
                                              {
                                                R retVal = null;

                                                // For POST, PUT and PATCH this call already sends
                                                // the body, so the request is committed before
                                                // getResponseCode.
                                                HttpURLConnection conn = makeConnection( new URI( uri ),
                                                                                         httpMethod,
                                                                                         mimeType,
                                                                                         requestHeaders,
                                                                                         contentLength,
                                                                                         contentSupplier );

                                                // Replaces the ten-minute defaults set by
                                                // HttpUtils.makeConnection with this instance's
                                                // values.
                                                conn.setConnectTimeout( connectTimeout );
                                                conn.setReadTimeout( readTimeout );

                                                // getResponseCode performs the exchange if it has
                                                // not happened yet and blocks for up to the read
                                                // timeout.
                                                int responseCode = conn.getResponseCode();
                                                log.fine( "HTTP Response Code:" + responseCode );
                                                if ( log.isLoggable( Level.FINEST ) )
                                                {
                                                  // The header is looked up only when FINEST is
                                                  // enabled, and nothing is logged when it is absent.
                                                  String activityId = conn.getHeaderField( HDR_X_ACTIVITY_ID );
                                                  if ( activityId != null )
                                                  {
                                                    log.finest( "Activity ID: " + activityId );
                                                  }
                                                }
                                                // temporary redirect: followed once, only for methods without a body
                                                if ( responseCode == 307 )
                                                {
                                                  // A 307 requires the same method and body to be
                                                  // repeated, but the body was already written into
                                                  // the first connection. Body methods therefore fail
                                                  // with the 307 status.
                                                  if ( httpMethod == Method.POST ||
                                                    httpMethod == Method.PUT ||
                                                    httpMethod == Method.PATCH
                                                  )
                                                  {
                                                    log.warning( "Redirects for POST, PUT or PATCH aren't currently supported" );
                                                    throw new HttpStatusException( responseCode );
                                                  }

                                                  // Objects.toString maps a missing header to "", so a
                                                  // null and an empty Location take the same failure
                                                  // path.
                                                  final String newUri = Objects.toString( conn.getHeaderField( "Location" ), "" );
                                                  if ( newUri.isEmpty() )
                                                  {
                                                    log.warning( "Redirects Location header is missing or empty" );
                                                    throw new HttpStatusException( responseCode );
                                                  }
                                                  else
                                                  {
                                                    // A relative Location is resolved against the
                                                    // original URI.
                                                    final URI redirectUri = new URI( uri ).resolve( newUri );
                                                    conn = makeConnection( redirectUri,
                                                                           httpMethod,
                                                                           mimeType,
                                                                           redirectHeaders( new URI( uri ), redirectUri, requestHeaders ),
                                                                           contentLength,
                                                                           contentSupplier );

                                                    responseCode = conn.getResponseCode();

                                                    if ( log.isLoggable( Level.FINEST ) )
                                                    {
                                                      final String activityId = conn.getHeaderField( HDR_X_ACTIVITY_ID );
                                                      if ( activityId != null )
                                                      {
                                                        log.finest( "Activity ID: " + activityId );
                                                      }
                                                    }
                                                  }
                                                }
                                                // only HTTP_OK and HTTP_CREATED count as success, anything else is an error
                                                if ( responseCode == HttpURLConnection.HTTP_OK ||
                                                  responseCode == HttpURLConnection.HTTP_CREATED
                                                )
                                                {
                                                  // The stream is closed when this block ends, so
                                                  // responseFunction must finish reading inside apply.
                                                  try ( InputStream in = conn.getInputStream() )
                                                  {
                                                    // Headers are delivered before the body function
                                                    // runs, and a null header map is passed on as an
                                                    // empty one.
                                                    if ( responseHeaderConsumer.isPresent() )
                                                    {
                                                      Map<String, List<String>> headers = conn.getHeaderFields();
                                                      responseHeaderConsumer.get()
                                                                            .accept( null != headers ? headers : Collections.emptyMap() );
                                                    }

                                                    // Without a responseFunction the body is never read
                                                    // and http returns null.
                                                    if ( responseFunction.isPresent() )
                                                    {
                                                      retVal = responseFunction.get().apply( in );
                                                    }
                                                  }
                                                }
                                                else
                                                {
                                                  String message;
                                                  // Starts empty so that a JSON error response without
                                                  // a body still yields a message, namely the text {}.
                                                  JSONObject jsonErr = new JSONObject();
                                                  try ( InputStream err = conn.getErrorStream() )
                                                  {
                                                    // Objects.toString turns a missing Content-Type into
                                                    // "null", which contains no "json", so that case
                                                    // takes the raw-text branch.
                                                    if ( Objects.toString( conn.getHeaderField( HDR_CONTENT_TYPE ) )
                                                               .toLowerCase()
                                                               .contains( "json" )
                                                    )
                                                    {
                                                      if ( null != err )
                                                      {
                                                        jsonErr = HttpUtils.fromInputStreamToJsonObject( err );
                                                      }
                                                      // Prefers the message field: {"message":"Bad token"}
                                                      // gives Bad token, while {"code":5} gives its whole
                                                      // JSON text.
                                                      message = jsonErr.optString( "message", Objects.toString( jsonErr ) );
                                                    }
                                                    else
                                                    {
                                                      ByteArrayOutputStream result = new ByteArrayOutputStream();
                                                      if ( null != err )
                                                      {
                                                        // Copies the error body in 1 KB chunks until read
                                                        // returns -1. getErrorStream can return null, which
                                                        // leaves the message empty.
                                                        byte[] buffer = new byte[ 1024 ];
                                                        int length;
                                                        while ( ( length = err.read( buffer ) ) != -1 )
                                                        {
                                                          result.write( buffer, 0, length );
                                                        }
                                                      }

                                                      // there's a chance that there is no error info, just an empty body...
                                                      message = result.toString( StandardCharsets.UTF_8.name() );
                                                    }
                                                  }

                                                  // The thrown status is the final one, so after a
                                                  // followed redirect it reflects the redirected
                                                  // response.
                                                  throw new HttpStatusException( responseCode, message );
                                                }

                                                return retVal;
                                              }
      );
    }
    catch ( PrivilegedActionException actionException )
    {
      // doPrivileged wraps only checked exceptions; unchecked ones propagate directly. IOException
      // and HttpStatusException are restored to their declared types. Anything else, such as a
      // URISyntaxException from a malformed uri, is rethrown unchecked.
      Exception inner = actionException.getException();
      if ( inner instanceof IOException )
      {
        throw ( IOException ) inner;
      }
      else if ( inner instanceof HttpStatusException )
      {
        throw ( HttpStatusException ) inner;
      }
      else if ( inner instanceof RuntimeException )
      {
        throw ( RuntimeException ) inner;
      }
      throw new RuntimeException( inner );
    }
  }

  /**
   * Opens the connection via HttpUtils.makeConnection and turns off automatic redirects, so http
   * handles 307 itself. Method, headers and body are then set in that order because
   * HttpURLConnection rejects header changes once getOutputStream has connected.
   */
  private static HttpURLConnection makeConnection( final URI uri,
                                                   final Method httpMethod,
                                                   final String mimeType,
                                                   final Map<String, Object> requestHeaders,
                                                   final long contentLength,
                                                   final Optional<Consumer<OutputStream>> contentSupplier )
    throws URISyntaxException, IOException
  {
    HttpURLConnection conn = HttpUtils.makeConnection( uri );

    conn.setInstanceFollowRedirects( false );
    conn.setUseCaches( false );

    if ( httpMethod == Method.POST ||
      httpMethod == Method.PUT ||
      httpMethod == Method.PATCH
    )
    {
      // setDoOutput must come before getOutputStream; GET and DELETE leave it off and never send a
      // body.
      conn.setDoOutput( true );
    }

    conn.setRequestMethod( httpMethod.toString() );

    if ( !mimeType.isEmpty() )
    {
      conn.setRequestProperty( HDR_CONTENT_TYPE, mimeType );
    }

    // Entries are applied after Content-Type, so a Content-Type key in requestHeaders overrides
    // mimeType. Each value is sent as its toString().
    requestHeaders.forEach( ( key, val ) -> conn.setRequestProperty( key,
                                                                     val.toString()
    ) );

    if ( httpMethod == Method.POST ||
      httpMethod == Method.PUT ||
      httpMethod == Method.PATCH
    )
    {
      if ( contentSupplier.isPresent() )
      {
        // -1 means unknown length, which leaves HttpURLConnection's default of buffering the whole
        // body before sending. A non-negative length streams the body and must equal the number of
        // bytes written.
        if ( contentLength > -1 )
        {
          conn.setFixedLengthStreamingMode( contentLength );
        }

        // Closing the output stream completes the request body; http reads the response
        // afterwards.
        try ( OutputStream out = conn.getOutputStream() )
        {
          contentSupplier.get().accept( out );
        }
      }
      else
      {
        // A body method with no supplier sends an explicit zero-length body.
        conn.setFixedLengthStreamingMode( 0 );
      }
    }
    return conn;
  }

  /**
   * Returns the same map for same-origin redirects. Otherwise it returns a copy without
   * Authorization, matched ignoring case, so the bearer token is not sent to a different scheme,
   * host or port.
   */
  private static Map<String, Object> redirectHeaders( final URI from,
                                                     final URI to,
                                                     final Map<String, Object> requestHeaders )
  {
    if ( isSameOrigin( from, to ) )
    {
      return requestHeaders;
    }
    final Map<String, Object> headers = new HashMap<>();
    requestHeaders.forEach( ( key, val ) ->
    {
      if ( !HDR_AUTHORIZATION.equalsIgnoreCase( key ) )
      {
        headers.put( key, val );
      }
    } );
    return headers;
  }

  private static boolean isSameOrigin( final URI a, final URI b )
  {
    return a.getScheme() != null && a.getScheme().equalsIgnoreCase( b.getScheme() ) &&
      a.getHost() != null && a.getHost().equalsIgnoreCase( b.getHost() ) &&
      effectivePort( a ) == effectivePort( b );
  }

  private static int effectivePort( final URI uri )
  {
    // Fills in the port when the URI has none: 443 for https, 80 for any other scheme.
    if ( uri.getPort() != -1 )
    {
      return uri.getPort();
    }
    return "https".equalsIgnoreCase( uri.getScheme() ) ? 443 : 80;
  }

  private static final Logger log = Logger.getLogger( "cloud.connector.http" );

  /**
   * Per-instance timeouts in milliseconds, read by http on every call. Both start at the
   * ten-minute default.
   */
  private int connectTimeout = DEFAULT_CONNECT_TIMEOUT_MILLIS;
  private int readTimeout = DEFAULT_CONNECT_TIMEOUT_MILLIS;

  /**
   * Only logged, at FINEST level, after each response is received.
   */
  private static final String HDR_X_ACTIVITY_ID = "x-activity-id";
  private static final String HDR_CONTENT_TYPE = "Content-Type";
  private static final String HDR_AUTHORIZATION = "Authorization";
}
