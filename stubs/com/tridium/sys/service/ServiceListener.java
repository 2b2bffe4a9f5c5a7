// Stand-in for the framework's service listener: told when a service is added to or removed from the station.
package com.tridium.sys.service;

public interface ServiceListener
{
  void serviceEvent(BServiceEvent event);
}
