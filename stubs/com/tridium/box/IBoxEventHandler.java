// Stand-in for the framework's sink of box messages sent to a session (com.tridium.box).
package com.tridium.box;

import javax.baja.sys.Context;

public interface IBoxEventHandler
{
  void writeBoxEvents(String serverSessionId, byte[] event, Context cx);
}
