package com.tridium.cloud.client;

/**
 * The kinds of message sent to the cloud, carried in the "NiagaraMessageType" property.
 */
public enum NiagaraMessageType
{
  /**
   * Declaration order fixes ordinal(). Add new kinds at the end to keep existing ordinals.
   */
  alarm,
  history,
  hiPriPoint,
  loPriPoint,
  cmdResp
}
