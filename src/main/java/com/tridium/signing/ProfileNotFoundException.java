package com.tridium.signing;

/**
 * Thrown when a signing profile file cannot be found or its type cannot be determined.
 */
public class ProfileNotFoundException extends RuntimeException
{
  /**
   * Unchecked, so callers need not declare it.
   */
  public ProfileNotFoundException(String message)
  {
    super(message);
  }
}
