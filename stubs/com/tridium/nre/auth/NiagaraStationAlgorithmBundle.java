// Stand-in for the framework's station SCRAM algorithms: SHA-256 with PBKDF2 at 4096 iterations
// (com.tridium.nre.auth).
package com.tridium.nre.auth;

public final class NiagaraStationAlgorithmBundle
{
  public static NiagaraStationAlgorithmBundle getInstance() { return INSTANCE; }
  public String getHmac() { return "HmacSHA256"; }
  public String getDigest() { return "SHA-256"; }
  public String getPbkdf2() { return "PBKDF2WithHmacSHA256"; }
  public int getIterations() { return 4096; }
  private static final NiagaraStationAlgorithmBundle INSTANCE = new NiagaraStationAlgorithmBundle();
}
