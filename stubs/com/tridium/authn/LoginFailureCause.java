// Stand-in for the framework's causes of a failed login or a closed session (com.tridium.authn).
package com.tridium.authn;

public enum LoginFailureCause
{
  INVALID_CREDENTIALS,
  SESSION_EXPIRED,
  SSO_FAILURE
}
