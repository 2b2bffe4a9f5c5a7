// Stand-in for the framework's px media helpers (com.tridium.ui.util): the px view of a target,
// the media of its px (a px file's root "media"), setting that media, and the warnings the media
// gives for the px's widgets and bindings.
package com.tridium.ui.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxMedia;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.BTypeSpec;

import com.tridium.file.util.PxFileUtil;

public final class MediaUtil
{
  private MediaUtil() {}

  /** The px view the target's view query names, else the target component's first px view, or null. */
  public static BAbstractPxView getAbstractPxView(OrdTarget target, Context cx)
  {
    if (!(target.get() instanceof BComponent)) return null;
    BComponent c = (BComponent)target.get();
    ViewQuery vq = target.getViewQuery();
    String id = vq == null ? null : vq.getViewId();
    for (BComponent kid : c.getChildComponents())
      if (kid instanceof BAbstractPxView && (id == null || id.equals(kid.getName()))) return (BAbstractPxView)kid;
    return null;
  }

  /** The media of the target's px: a px file's, a px view's file's, else a generated view's own. */
  public static BTypeSpec getMedia(OrdTarget target, Context cx)
  {
    BPxFile file = pxFile(target, cx);
    if (file != null) return BTypeSpec.make(PxFileUtil.getMedia(file));
    BAbstractPxView view = getAbstractPxView(target, cx);
    return view == null ? BTypeSpec.NULL : view.getMedia();
  }

  /** Writes the media into the px file's root element, refused to a user without write permission. */
  public static void setMedia(OrdTarget target, String mediaType, Context cx) throws Exception
  {
    BPxFile file = pxFile(target, cx);
    if (file == null) throw new IllegalArgumentException("Not a px file: " + target.getOrd());
    javax.baja.user.BUser user = cx == null ? null : cx.getUser();
    if (user != null && !user.getPermissions().hasOperatorWrite()) throw new javax.baja.security.PermissionException(user.getUsername() + " may not write " + file.getAbsoluteOrd());
    File f = file.getLocalFile();
    String px = Files.readString(f.toPath(), StandardCharsets.UTF_8);
    String media = " media=\"" + mediaType.replace("\"", "") + "\"";
    px = px.matches("(?s).*<px\\b[^>]*\\smedia=\"[^\"]*\".*") ? px.replaceFirst("(<px\\b[^>]*)\\smedia=\"[^\"]*\"", "$1" + media)
      : px.replaceFirst("<px\\b", "<px" + media);
    Files.writeString(f.toPath(), px, StandardCharsets.UTF_8);
  }

  /** What the media finds wrong with the target's px: widgets and bindings it does not support, or whose settings it refuses. */
  public static String[] getValidationWarnings(BTypeSpec media, OrdTarget target, Context cx) throws Exception
  {
    BPxFile file = pxFile(target, cx);
    List<String> out = new ArrayList<>();
    if (file == null || media.isNull()) return new String[0];
    BPxMedia pxMedia = (BPxMedia)media.getInstance();
    BComponent root = new PxDecoder(file.getAbsoluteOrd(), file.getInputStream(), cx).decode();
    if (root instanceof BWidget) validate(pxMedia, (BWidget)root, out, cx);
    return out.toArray(new String[0]);
  }

  private static void validate(BPxMedia media, BWidget widget, List<String> out, Context cx)
  {
    String name = widget.getName() == null ? widget.getType().toString() : widget.getName();
    if (!media.isWidgetSupported(widget.getType().getTypeInfo())) out.add(name + ": " + widget.getType() + " is not supported");
    else
    {
      String warning = media.validateWidget(widget, cx);
      if (warning != null) out.add(name + ": " + warning);
    }
    for (BComponent kid : widget.getChildComponents())
      if (kid instanceof BBinding && media.isBindingValidationRequired(widget, kid, cx))
      {
        if (!media.isBindingSupported(kid.getType().getTypeInfo())) out.add(name + ": " + kid.getType() + " is not supported");
        else
        {
          String warning = media.validateBinding((BBinding)kid, cx);
          if (warning != null) out.add(name + ": " + warning);
        }
      }
    for (BWidget kid : media.getChildWidgetsToValidate(widget, cx))
      if (media.isChildWidgetValidationRequired(widget, kid, cx)) validate(media, kid, out, cx);
  }

  /** The px file of the target: itself, or its px view's file. */
  private static BPxFile pxFile(OrdTarget target, Context cx)
  {
    if (target.get() instanceof BPxFile) return (BPxFile)target.get();
    BAbstractPxView view = getAbstractPxView(target, cx);
    if (view instanceof BPxView)
    {
      BObject f = ((BPxView)view).getPxFile().get();
      return f instanceof BPxFile ? (BPxFile)f : null;
    }
    return null;
  }
}
