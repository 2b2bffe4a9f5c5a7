/*
 * Exposes exporters to box and web clients as static RPC methods. Two lookups, by type spec or by
 * ord, collect the baja:Exporter agents and describe each one as a JSON object. Each object holds
 * the type spec, display name, icon, id and a props object with the mime type, file extension and
 * the response type to fetch it with. exportToFile resolves an ord, picks an exporter, applies
 * client-supplied slot values and writes the exporter's stream to a target file through the shared
 * default file writer.
 */
package com.tridium.export.rpc;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.file.BExporter;
import javax.baja.file.BajaFileUtil;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.Registry;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BExporterRpc provides RPC use of baja:Exporters
 *
 */
@NiagaraType
public final class BExporterRpc
  extends BObject
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BExporterRpc.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private BExporterRpc()
  {
    // disallow instantiation
  }
  
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {
      @Transport (type = TransportType.box),
      @Transport (type = TransportType.web)
    })
  public static JSONArray getExportersForType(String typeSpec, Context cx) 
  {
      
    // Null or empty input yields an empty array rather than an error.
    if (typeSpec == null || typeSpec.isEmpty()) 
    {
      return new JSONArray();
    }
    
    Registry reg = Sys.getRegistry();
    // Exceptions from the registry lookup or from getExporterProps are not caught here and reach
    // the caller, unlike in getExportersForOrd.
    AgentList expAgents = reg.getAgents(reg.getType(typeSpec));
    return getExportersForAgents(expAgents, cx);
  }
  
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {
      @Transport (type = TransportType.box),
      @Transport (type = TransportType.web)
    })
  public static JSONArray getExportersForOrd(String ord, Context cx) 
  {
      
    if (ord == null || ord.isEmpty()) 
    {
      return new JSONArray();
    }
    
    try 
    {
      final BOrd ordTarget = BOrd.make(ord);
      // The ord is resolved with no base object. Any exception from resolution or from building
      // the list, including getExporterProps failures, is logged and turned into the empty array
      // below.
      BObject targetObj = ordTarget.get((BObject) null, cx);
      return getExportersForAgents(targetObj.getAgents(cx), cx);
    }
    catch (Exception ex) 
    {
      LOG.error("Failed to get Exporters.", ex);
    }
    return new JSONArray();
  }
  
  private static JSONObject getExporterProps(String exporterTypeSpec)
  {
    JSONObject exporterProps = new JSONObject();
    try
    {
      BTypeSpec exporterSpec = BTypeSpec.make(exporterTypeSpec);
      // A NULL type spec leaves the props object empty.
      if (!exporterSpec.equals(BTypeSpec.NULL))
      {
        BExporter exporter = (BExporter)exporterSpec.getInstance();      
        if (exporter != null)
        {
          exporterProps.put("mimeType", exporter.getFileMimeType());
          exporterProps.put("fileExt", exporter.getFileExtension());
          
          String responseType = isBinaryMimeType(exporter.getFileMimeType()) ? "blob" : "text";
          exporterProps.put("responseType", responseType);
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure while creating the exporter or reading its properties is printed and rethrown
      // as IllegalArgumentException carrying the type spec, which aborts the whole list being
      // built.
      ex.printStackTrace();
      throw new IllegalArgumentException(exporterTypeSpec);
    }

    return exporterProps;
  }
  
  /**
   * Returns true if the mime type is binary data (e.g. pdf) and should be
   * fetched as a blob rather than as text.
   */
  private static boolean isBinaryMimeType(String mimeType)
  {
    // Only application/pdf counts as binary; every other mime type, including null, maps to a text
    // response.
    if ("application/pdf".equals(mimeType))
    {
      return true;
    }
    return false;
  }

  private static JSONArray getExportersForAgents(AgentList expAgents, final Context cx)
  {
    JSONArray exporters = new JSONArray();
    // The filter drops agents of other types, and each remaining agent adds one object to the
    // array.
    Arrays.stream(expAgents.filter(AgentFilter.is("baja:Exporter")).list())
    .forEach(agent ->
    {
      JSONObject expInfo = new JSONObject();
      final String agentTypeSpec = agent.getAgentType().getTypeSpec().toString();
      expInfo.put("typeSpec", agentTypeSpec);
      expInfo.put("displayName", agent.getDisplayName(cx));
      expInfo.put("icon", agent.getIcon(cx));
      expInfo.put("id", agent.getAgentId());
      expInfo.put("props", getExporterProps(agent.getAgentType().getTypeSpec().toString()));
      exporters.put(expInfo);
    });
    
    return exporters;
  }

  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {
    @Transport(type = TransportType.box),
    @Transport(type = TransportType.web)
            })
  public static void exportToFile(String ordToExport, String ordToFile, String exporterTypeSpec, Map<String, String> params, Context cx)
  throws IOException
  {
    final BOrd fileOrd = BOrd.make(ordToFile);
    // Writability is checked before the exporter is created or the ord is resolved, so an
    // unwritable target fails without running an export.
    if (!fileWriter.isWritable(fileOrd, cx))
    {
      throw new PermissionException("Not writable");
    }

    BExporter exporter = getExporterInstance(exporterTypeSpec);

    BOrd ord = BOrd.make(ordToExport);
    OrdTarget exportTarget = ord.resolve((BObject) null, cx);
    BObject result = exportTarget.get();
    ViewQuery viewQuery = exportTarget.getViewQuery();
    // When the resolved ord names a view whose agent instance is an exporter, that view replaces
    // the exporter named by exporterTypeSpec. The type spec is still instantiated and checked
    // first.
    if (viewQuery != null && viewQuery.getViewId() != null)
    {
      AgentList agents = result.getAgents(cx);
      AgentInfo info = agents.get(viewQuery.getViewId());
      if (info != null)
      {
        BObject viewInstance = info.getInstance();
        if (viewInstance instanceof BExporter)
        {
          exporter = (BExporter) viewInstance;
        }
      }
    }

    // Parameters are applied to whichever exporter was chosen above, after the view selection.
    applyParams(exporter, params);

    InputStream in = exporter.transform(exportTarget, cx);
    try (in)
    {
      fileWriter.replaceFile(fileOrd, in, cx);
    }
  }

  private static BExporter getExporterInstance(String exporterTypeSpec)
  {
    BObject exporter = Sys.getRegistry().getType(exporterTypeSpec).getInstance();
    if (!(exporter instanceof BExporter))
    {
      throw new IllegalArgumentException("Not a baja:Exporter subclass: " + exporterTypeSpec);
    }
    return (BExporter)exporter;
  }

  private static void applyParams(BComplex exporter, Map<String, String> params)
  {
    params.forEach((key, value) ->
    {
      try
      {
        // Keys that match no slot on the exporter are ignored. Each matching value is decoded from
        // its string form by BsonDecoderPlugin before it is set.
        if (exporter.getSlot(key) != null)
        {
          exporter.set(key, BsonDecoderPlugin.unmarshal(value));
        }
      }
      catch (JSONException e)
      {
        // JSON decoding errors pass through unchanged, and any other failure is wrapped in
        // RuntimeException. The first failing key stops the loop, leaving the keys before it
        // already set.
        throw e;
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
  }
  
//////////////////////////////////////////////////////////////////////////////
/// Fields
//////////////////////////////////////////////////////////////////////////////

  private final static Log LOG = Log.getLog("com.tridium.file");

  /**
   * One default file writer is shared by every exportToFile call.
   */
  private static BajaFileUtil.BajaFileWriter fileWriter = BajaFileUtil.getDefaultFileWriter();

}
