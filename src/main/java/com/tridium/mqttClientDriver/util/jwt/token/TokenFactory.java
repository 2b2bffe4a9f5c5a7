package com.tridium.mqttClientDriver.util.jwt.token;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tridium.mqttClientDriver.authenticator.gcp.BGcpAuthenticator;
import com.tridium.mqttClientDriver.authenticator.gcp.datatypes.BJwtEncAlgorithm;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.jackson.io.JacksonSerializer;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;

/**
 * Handles the logic for making a JWT builder based on the selected hashing algorithm.
 *
 */
public final class TokenFactory
{
  private TokenFactory() {}

  /**
   * Generates a JWT token with the provided parameters
   * This only supports RSA for enc, signature
   *
   * @param token
   *           The existing token holder to update, or null to create a new one
   * @param privateKey
   *           The private key used to sign the token
   * @param expirationInterval
   *           The time the token will remain valid from its generation
   * @param alg
   *           This the algorithm to use
   *
   * @param projectId
   *           This is the GCP project id name.
   *
   * @throws InvalidKeySpecException
   *           The private key specification is invalid
   * @throws NoSuchAlgorithmException
   *           The private key algorithm is not supported
   * @throws IOException
   *           Object mapper could not serialize
   */

  public static BToken update(BToken token,
                              PrivateKey privateKey,
                              BRelTime expirationInterval,
                              BJwtEncAlgorithm alg,
                              String projectId)
      throws InvalidKeySpecException, NoSuchAlgorithmException, IOException
  {
    BToken retTok;
    // Ordinals 0 and 1 both produce RS256 tokens; any other ordinal is only logged.
    switch (alg.getOrdinal())
    {
      case 0:
      case 1:
        retTok = make(token, privateKey, expirationInterval, SignatureAlgorithm.RS256, "RSA", projectId);
        break;

      default:
        log.severe("JWT Enc Algorithm Unsupported " + alg.getTag());
        // For an unsupported algorithm a fresh, empty token is returned and the passed holder is
        // left untouched, so isValid reports it invalid.
        retTok = new BToken();
        break;
    }

    return retTok;
  }

  /**
   * Make JWT token.
   *
   * @param token             The holder for information about the generated token.
   * @param privateKey        The private key
   * @param expirationInterval  Life of the token
   * @param algorithm           The signature algorithm
   * @param keyFactoryType      The type of algorithm like RSA, EC
   * @param projectId           The GCP project id, used as the audience
   * @return The token which contains information about the token
   */
  private static BToken make(BToken token, final PrivateKey privateKey,
                             BRelTime expirationInterval,
                             SignatureAlgorithm algorithm,
                             String keyFactoryType, String projectId)
      throws IOException, NoSuchAlgorithmException, InvalidKeySpecException
  {
    if(log.isLoggable(Level.FINE)) {
      log.fine("Creating JWT with " + algorithm);
    }

    final ObjectMapper objectMapper = new ObjectMapper();

    // Create the JWT Claims object
    BAbsTime now = BAbsTime.now();
    // The expiry is the generation time plus the validity, e.g. 20 minutes after now with the
    // default validity.
    BAbsTime expiration = now.add(expirationInterval);


    // The claims are the issue time, the expiry and the project id as audience; Date values carry
    // whole milliseconds from the BAbsTime.
    final JwtBuilder jwtBuilder = Jwts
        .builder()
        .serializeToJsonWith(new JacksonSerializer<>(objectMapper))
        .setIssuedAt(new Date(now.getMillis()))
        .setExpiration(new Date(expiration.getMillis()))
        .setAudience(projectId);

    // The key must suit the chosen algorithm; a mismatched key makes the library reject the
    // signing.
    jwtBuilder.signWith(privateKey, algorithm);

    final String tokenValue = jwtBuilder.compact();

    // A null holder gives a new unparented BToken; otherwise the same holder is updated, with the
    // same times written to the component and the claims.
    if(token == null)
    {
      token = new BToken(now, expiration, tokenValue);
    }
    else
    {
      token.updateToken(now, expiration, tokenValue);
    }

    return token;
  }

  final static Logger log = BGcpAuthenticator.log;
}
