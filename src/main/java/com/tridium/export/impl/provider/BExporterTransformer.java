/*
 * Wraps an exporter agent as a transformer. The agent supplies the display name and icon without
 * creating an exporter. The BExporter itself is created from the agent on first use and reused for
 * the mime type and transform calls, and transform passes the OrdTarget and context straight to
 * it.
 */
package com.tridium.export.impl.provider;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BExporter;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.transform.BITransformer;

/**
 * BExporterTransformer uses a BExporter as a BITransform
 * to transform an OrdTarget to an InputStream
 *
 */
@NiagaraType
public class BExporterTransformer
  extends BObject
  implements BITransformer<OrdTarget, Context>
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type 
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BExporterTransformer.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BExporterTransformer(AgentInfo agent)
  {
    // Only agents whose type is BExporter or a subtype are accepted, which keeps the cast in
    // getExporter valid.
    if (!agent.getAgentType().is(BExporter.TYPE))
    {
      throw new IllegalArgumentException("Agent must be on BExporter");
    }

    this.agent = agent;
  }

  public BExporter getExporter()
  {
    // The exporter is created on the first call and cached in the field for later calls.
    if (instance == null)
    {
      instance = (BExporter)agent.getInstance();
    }
    return instance;
  }

  public String getDisplayName(Context cx)
  {
    return agent.getDisplayName(cx);
  }

  public BIcon getIcon(Context cx)
  {
    return agent.getIcon(cx);
  }

  public String getMimeType()
  {
    return getExporter().getFileMimeType();
  }

/// BITransformer Methods
  @Override
  public InputStream transform(OrdTarget data, Context context)
    throws IOException
  {
    return getExporter().transform(data, context);
  }

  private final AgentInfo agent;

  private BExporter instance;

}
