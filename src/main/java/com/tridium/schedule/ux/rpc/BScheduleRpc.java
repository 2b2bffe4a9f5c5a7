/*
 * Exposes schedule-editor operations as RPC calls over box and fox, each receiving a source
 * component ORD and string-encoded values from the client. Every call that names a source resolves
 * it through getSourceComp, which checks the caller's permission, then finds the component's
 * BIScheduleSnapshotHandler agent and delegates the work to it. getTransportType reads the
 * transport from the context's "transportType" facet, and unmarshal and marshal use BSON for box
 * and the value document encoding otherwise, so replies are encoded the same way as the request's
 * arguments.
 */
package com.tridium.schedule.ux.rpc;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.schedule.BIScheduleSnapshotHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;

/**
 * Rpc for the Scheduler.
 */
@NiagaraType
@NiagaraSingleton
public class BScheduleRpc
  extends BSingleton
{
  private BScheduleRpc()
  {
  }

////////////////////////////////////////////////////////////////
// Impl
////////////////////////////////////////////////////////////////
  

  /**
   * Decodes a BSON-encoded value and returns its string form for the given context.
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {@Transport(type = TransportType.box)}
  )
  public static String toLocalizableString(String encodedBSON, Context cx)
    throws Exception
  {
    // Only box is declared as a transport here, so the value is decoded as BSON without consulting
    // the context facet.
    return unmarshal(encodedBSON, TransportType.box).toString(cx);
  }

  /**
   * Note : Fox/Box Only
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.fox)}
  )
  public static List<String> getHighlightedDates(String sourceOrd, String encodedSchedule, String encodedStart, String encodedEnd, Context cx)
    throws Exception
  {
    // The transport is read first because it decides how each following argument is decoded; the
    // casts throw ClassCastException if the client sent a different value type.
    final TransportType transportType = getTransportType(cx);
    final BAbstractSchedule sched = (BAbstractSchedule) unmarshal(encodedSchedule, transportType);
    final BDate start             = (BDate) unmarshal(encodedStart, transportType);
    final BDate end               = (BDate) unmarshal(encodedEnd, transportType);
    final BComponent sourceComp   = getSourceComp(sourceOrd, BPermissions.operatorRead, cx);

    final BIScheduleSnapshotHandler handler = getSnapshotHandler(sourceComp);
    // Each returned date is turned back into its string encoding with BDate.encodeToString, so the
    // client receives plain strings rather than transport-encoded values.
    return handler.getHighlightedDates(sourceComp, sched, start, end, cx)
      .stream()
      .map(BDate::encodeToString)
      .collect(Collectors.toList());
  }

  /**
   * Generates a summary, in text form, describing the schedule over the provided time period.
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.fox)}
  )
  public static List<Map<String, String>> getSummary(String sourceOrd,
                                                     String encodedSchedule,
                                                     String encodedStart,
                                                     String encodedEnd,
                                                     String encodedFacets,
                                                     Context cx)
    throws Exception
  {
    final TransportType transportType = getTransportType(cx);
    final BWeeklySchedule sched       = (BWeeklySchedule) unmarshal(encodedSchedule, transportType);
    final BDate start                 = (BDate) unmarshal(encodedStart, transportType);
    final BDate end                   = (BDate) unmarshal(encodedEnd, transportType);
    final BFacets facets              = (BFacets) unmarshal(encodedFacets, transportType);

    // The decoded facets are layered onto the caller's context so the handler builds the summary
    // with them, while the permission check below still uses the original cx.
    Context merged = new BasicContext(cx, facets);

    BComponent sourceComp = getSourceComp(sourceOrd, BPermissions.operatorRead, cx);
    final BIScheduleSnapshotHandler handler = getSnapshotHandler(sourceComp);
    return handler.getSummary(sourceComp, sched, start, end, merged);
  }

  /**
   * Save the new schedule to the underlying component
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.fox)}
  )
  public static String save(String sourceOrd, String newScheduleEnc, Context cx)
    throws Exception
  {
    // Saving needs operatorWrite rather than the operatorRead used by the other calls, and this
    // check runs before the new schedule is decoded.
    final BComponent sourceComp = getSourceComp(sourceOrd, BPermissions.operatorWrite, cx);
    final BIScheduleSnapshotHandler handler = getSnapshotHandler(sourceComp);
    final TransportType tt = getTransportType(cx);

    final BAbstractSchedule newSchedule = (BAbstractSchedule) unmarshal(newScheduleEnc, tt);
    try
    {
      final BAbstractSchedule updatedSchedule = handler.saveSnapshot(sourceComp, newSchedule, cx);

      // The handler's returned schedule, not the submitted one, is what gets marshalled back to
      // the client.
      return marshal(updatedSchedule, tt, cx);
    } catch (CannotValidateException err)
    {
      // A validation failure is logged to the "schedule" logger and rethrown as a plain Exception
      // whose message starts with the localized "validation.cannotValidate" text, keeping the
      // original as its cause.
      Lexicon lex = Lexicon.make("schedule", cx);
      String message = lex.get("validation.cannotValidate") + ": " + err.toString(cx);
      Logger.getLogger("schedule").log(Level.WARNING, message, err);
      throw new Exception(message, err);
    }
  }

  /**
   * Get the current editable schedule snapshot
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.fox)}
  )
  public static String getSnapshot(String sourceOrd, Context cx)
    throws Exception
  {
    final TransportType transportType = getTransportType(cx);
    final BComponent sourceComp = getSourceComp(sourceOrd, BPermissions.operatorRead, cx);
    final BIScheduleSnapshotHandler handler = getSnapshotHandler(sourceComp);
    final BAbstractSchedule snapShot = handler.getSnapshot(sourceComp, cx);
    // The snapshot comes from the handler rather than straight from the component, and marshal
    // includes its transient slots.
    return marshal(snapShot, transportType, cx);
  }

  /**
   * Note : Box Only
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {@Transport(type = TransportType.box)}
  )
  public static String getRefBase(String sourceOrd, Context cx)
  {
    final BComponent sourceComp = getSourceComp(sourceOrd, BPermissions.operatorRead, cx);
    final BIScheduleSnapshotHandler handler = getSnapshotHandler(sourceComp);
    // Nothing is decoded or marshalled here, so no transport lookup is needed; the reference base
    // ORD is returned in its toString form.
    return handler.getRefBaseOrd(sourceComp).toString();
  }

  /**
   * Note : Fox/Box Only
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.fox)}
  )
  public static List<String> findCalendarSchedules(String sourceOrd, Context cx)
  {
    final BComponent sourceComp = getSourceComp(sourceOrd, BPermissions.operatorRead, cx);
    final BIScheduleSnapshotHandler handler = getSnapshotHandler(sourceComp);
    // Each calendar schedule ORD is encoded to a string; an empty result gives an empty list.
    return handler.findCalendarSchedules(sourceComp, cx)
      .stream()
      .map(BOrd::encodeToString)
      .collect(Collectors.toList());
  }

  /**
   * Note : Fox/Box Only
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = {@Transport(type = TransportType.box), @Transport(type = TransportType.fox)}
  )
  public static Map<String, Object> getScheduleOptions(String sourceOrd, Context cx)
  {
    final BComponent sourceComp = getSourceComp(sourceOrd, BPermissions.operatorRead, cx);
    final BIScheduleSnapshotHandler handler = getSnapshotHandler(sourceComp);
    return handler.getScheduleOptions(sourceComp, cx);
  }
  
////////////////////////////////////////////////////////////////
// Internal Helpers
////////////////////////////////////////////////////////////////

  private static TransportType getTransportType(Context cx)
  {
    // The facet's string form must match a TransportType constant name exactly, otherwise
    // Enum.valueOf throws IllegalArgumentException.
    return TransportType.valueOf(cx.getFacet("transportType").toString());
  }

  private static BValue unmarshal(String encoded, TransportType transportType)
    throws Exception
  {
    // Box uses the BSON decoder; any other transport, such as fox, falls back to the value
    // document decoder.
    return transportType.equals(TransportType.box)
      ? BsonDecoderPlugin.unmarshal(encoded)
      : ValueDocDecoder.unmarshal(encoded);
  }

  private static String marshal(BValue value, TransportType transportType, Context cx)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Box output goes through the BSON display encoder with the caller's context; other transports
    // get a bog encoder writing into the same buffer.
    try (ValueDocEncoder encoder =
           transportType.equals(TransportType.box)
             ? new BsonEncoderPlugin.DisplayEncoder(new BsonEncoderPlugin(out), cx)
             : new ValueDocEncoder(new ValueDocEncoder.BogEncoderPlugin(out, cx), cx);)
    {
      // Transient slots are written out as well as persistent ones.
      encoder.setEncodeTransients(true);
      encoder.encode(value);
    }
    // The buffer is read only after the try block has closed the encoder, and the bytes are
    // decoded as UTF-8.
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private static BIScheduleSnapshotHandler getSnapshotHandler(BComponent sourceComp)
  {
    // Of the component's agents, only those whose type is a BIScheduleSnapshotHandler are kept;
    // the default one is instantiated and cast.
    return (BIScheduleSnapshotHandler) sourceComp
      .getAgents()
      .filter(info -> info.getAgentType().is(BIScheduleSnapshotHandler.TYPE))
      .getDefault().getInstance();
  }

  private static BComponent getSourceComp(String sourceOrd, BPermissions required, Context cx)
  {
    BOrd ord = BOrd.make(sourceOrd);
    // The ORD is resolved against the local host, and a target that is not a BComponent fails the
    // cast.
    BComponent sourceComp = (BComponent) ord.get(BLocalHost.INSTANCE, cx);
    BUser user = cx.getUser();
    // With a user, the required permission on the source is checked; with no user, the call is
    // refused inside a running station but allowed when no station is present.
    if (user != null)
    {
      cx.getUser().check(sourceComp, required);
    }
    else if (Sys.getStation() != null)
    {
      throw new PermissionException("No user found");
    }
    return sourceComp;
  }

////////////////////////////////////////////////////////////////
// Definition
////////////////////////////////////////////////////////////////

  public static final BScheduleRpc INSTANCE = new BScheduleRpc();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleRpc.class);
}
