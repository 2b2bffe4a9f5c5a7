// Stand-in for the framework's service event: id 0 a service added, 1 removed, with the service and its type.
package com.tridium.sys.service;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class BServiceEvent
{
  public static final int SERVICE_ADDED = 0;
  public static final int SERVICE_REMOVED = 1;

  public BServiceEvent(int id, Type serviceType, BComponent service) { this.id = id; this.serviceType = serviceType; this.service = service; }

  public int getId() { return id; }
  public Type getServiceType() { return serviceType; }
  public BComponent getService() { return service; }

  private final int id;
  private final Type serviceType;
  private final BComponent service;
}
