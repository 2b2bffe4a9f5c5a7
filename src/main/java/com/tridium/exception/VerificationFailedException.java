package com.tridium.exception;

/**
 * Thrown when the contents of an archive or folder do not match the digests of its manifest.
 */
public class VerificationFailedException extends RuntimeException
{
  /**
   * Unchecked, so callers need not declare it.
   */
  public VerificationFailedException(String message)
  {
    super(message);
  }
}
