// Stand-in for the framework's service manager: keeps the service listeners and tells them,
// for each of its service types, about a service added to or removed from the running station.
package com.tridium.sys.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Type;

public class ServiceManager
{
  public void addServiceListener(ServiceListener l) { listeners.add(l); }
  public void removeServiceListener(ServiceListener l) { listeners.remove(l); }

  public void fire(int id, BAbstractService service)
  {
    for (Type t : service.getServiceTypes())
      for (ServiceListener l : listeners) l.serviceEvent(new BServiceEvent(id, t, service));
  }

  private final List<ServiceListener> listeners = new CopyOnWriteArrayList<>();
}
