// Stand-in for the framework's failure to encode a password when the station's encoding key is
// missing (javax.baja.security).
package javax.baja.security;

public class MissingEncodingKeyException extends RuntimeException
{
  public MissingEncodingKeyException(String message) { super(message); }
}
