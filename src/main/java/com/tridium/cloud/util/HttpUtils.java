/*
 * Declares an HTTP client contract. Each call takes an optional body writer, an optional response
 * reader and an optional response-header consumer. Static helpers build those pieces:
 * makeAuthHeaderMap gives the header map, fromStringToOutputStreamFunc gives the body writer, and
 * the two JSON readers give the response functions passed to get, post, put, delete and http.
 * makeConnection opens the raw connection, with the HTTPS socket factory and default timeouts,
 * before an implementation configures the request on it.
 */
package com.tridium.cloud.util;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.baja.net.HttpsConnection;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public interface HttpUtils
{
  /**
   * PATCH has no wrapper method in this interface and is reached only through http.
   */
  enum Method { GET, POST, PUT, DELETE, PATCH }

  String JSON_MIME_TYPE = "application/json; charset=utf-8";
  /**
   * Ten minutes: 10 * 60 * 1000 = 600000 ms. The read timeout default reuses the same value.
   */
  int DEFAULT_CONNECT_TIMEOUT_MILLIS = 10 * 60 * 1000;
  int DEFAULT_READ_TIMEOUT_MILLIS = DEFAULT_CONNECT_TIMEOUT_MILLIS;

  /**
   * Timeouts are in milliseconds, the unit HttpURLConnection.setConnectTimeout and setReadTimeout
   * expect.
   */
  int getConnectTimeout();

  void setConnectTimeout( int connectTimeout );

  int getReadTimeout();

  void setReadTimeout( int readTimeout );

  <R> R get( String uri,
             Map<String, Object> requestHeaders,
             Optional<Function<InputStream, R>> responseFunction,
             Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException;

  <R> R delete( String uri,
                Map<String, Object> requestHeaders,
                Optional<Function<InputStream, R>> responseFunction,
                Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException;

  <R> R post( String uri,
              String mimeType,
              Map<String, Object> requestHeaders,
              long contentLength,
              Optional<Consumer<OutputStream>> contentSupplier,
              Optional<Function<InputStream, R>> responseFunction,
              Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException;

  <R> R put( String uri,
             String mimeType,
             Map<String, Object> requestHeaders,
             long contentLength,
             Optional<Consumer<OutputStream>> contentSupplier,
             Optional<Function<InputStream, R>> responseFunction,
             Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer )
    throws IOException, HttpStatusException;

  <R> R http( Method httpMethod,
              String uri,
              String mimeType,
              Map<String, Object> requestHeaders,
              long contentLength,
              Optional<Consumer<OutputStream>> contentSupplier,
              Optional<Function<InputStream, R>> responseFunction,
              Optional<Consumer<Map<String, List<String>>>> responseHeaderConsumer
  )
    throws IOException, HttpStatusException;

  static Map<String, Object> makeAuthHeaderMap( String accessToken )
  {
    // Builds an immutable one-entry map, e.g. token abc gives Authorization: Bearer abc. A caller
    // that needs more headers must copy it into a mutable map first.
    return Collections.singletonMap( "Authorization", "Bearer " + accessToken );
  }

  static JSONObject fromInputStreamToJsonObject( InputStream stream )
  {
    // The reader decodes with the platform default charset. Closing it also closes the response
    // stream, so the stream cannot be read again afterwards.
    try ( InputStreamReader inputStreamReader = new InputStreamReader( stream ) )
    {
      return new JSONObject( new JSONTokener( inputStreamReader ) );
    }
    catch ( IOException e )
    {
      // Wraps the checked exception so the helper fits the Function<InputStream, R> shape used for
      // responseFunction.
      throw new RuntimeException( e );
    }
  }

  static JSONArray fromInputStreamToJsonArray( InputStream stream )
  {
    try ( InputStreamReader inputStreamReader = new InputStreamReader( stream ) )
    {
      // Expects the body to be a top-level JSON array; an object body needs
      // fromInputStreamToJsonObject instead.
      return new JSONArray( new JSONTokener( inputStreamReader ) );
    }
    catch ( IOException e )
    {
      throw new RuntimeException( e );
    }
  }

  /**
   * Returns a body writer for contentSupplier that sends object.toString() as UTF-8 and leaves the
   * stream open for the caller to close. A fixed contentLength must count bytes, not characters:
   * "é" is one character but two UTF-8 bytes.
   */
  static Consumer<OutputStream> fromStringToOutputStreamFunc( Object object )
  {
    return outputStream ->
    {
      try
      {
        outputStream.write( object.toString().getBytes( "UTF-8" ) );
      }
      catch ( IOException e )
      {
        throw new RuntimeException( e );
      }
    };
  }

  static HttpURLConnection makeConnection( final URI uri ) throws IOException
  {
    final URL url = new URL( uri.toString() );
    final String protocol = url.getProtocol().toLowerCase();
    final HttpURLConnection huc = ( HttpURLConnection ) url.openConnection();
    // Only https URLs get the socket factory from HttpsConnection; plain http keeps the JDK
    // default.
    if ( "https".equalsIgnoreCase( protocol ) )
    {
      // The cast to HttpsURLConnection holds because an https URL opens that connection type.
      final SSLSocketFactory sslSocketFactory = ( SSLSocketFactory ) HttpsConnection.getDefaultSocketFactory();
      ( ( HttpsURLConnection ) huc ).setSSLSocketFactory( sslSocketFactory );
    }
    // These are only defaults; StandardHttpUtils.http then sets its instance timeouts on the first
    // connection it opens.
    huc.setConnectTimeout( DEFAULT_CONNECT_TIMEOUT_MILLIS );
    huc.setReadTimeout( DEFAULT_READ_TIMEOUT_MILLIS );
    return huc;
  }
}
