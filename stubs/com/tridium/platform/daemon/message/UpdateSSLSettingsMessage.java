// Stand-in for the framework's daemon message that replaces the platform SSL settings
// (com.tridium.platform.daemon.message): every setting is sent, one "name=text" line each.
package com.tridium.platform.daemon.message;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.xml.XElem;

import com.tridium.platform.BPlatformSSLSettings;
import com.tridium.platform.daemon.BDaemonSession;

public class UpdateSSLSettingsMessage extends XmlResponseMessage
{
  public UpdateSSLSettingsMessage(BPlatformSSLSettings settings, boolean restart) { this.settings = settings; this.restart = restart; }

  public String getMessageString() { return "updateSSLSettings"; }

  public XElem respond(BDaemonSession session) throws Exception
  {
    List<String> words = new ArrayList<>(List.of("updatessl", String.valueOf(restart)));
    for (Property p : settings.getPropertiesArray()) words.add(p.getName() + "=" + ((BSimple)settings.get(p)).encodeToString());
    session.request(words.toArray(new String[0]));
    return null;
  }

  private final BPlatformSSLSettings settings;
  private final boolean restart;
}
