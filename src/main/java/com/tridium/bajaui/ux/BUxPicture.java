/*
 * Registers a singleton agent on bajaui:Picture that supplies the Picture.js module for web
 * rendering. It also checks each picture widget before use: validateWidget returns a localized
 * error when the widget's animate property is explicitly false, and null when the widget passes.
 */
package com.tridium.bajaui.ux;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;
import javax.baja.web.js.JsInfo;

/**
 * UX agent for BPictures.
 *
 */
@NiagaraType(
    agent = @AgentOn(
        types = {"bajaui:Picture"}
    )
)
@NiagaraSingleton
public class BUxPicture
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxPicture INSTANCE = new BUxPicture();
  public static final Type TYPE = Sys.loadType(BUxPicture.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  /**
   * animate=false is not supported.
   * Returns an error text if animate is set to false, otherwise null.
   */
  @Override
  public String validateWidget(BComponent widget, Context cx)
  {
    BValue animateVal = widget.get("animate");
    // The instanceof test makes a missing slot or a non-boolean value pass. If get yields null or
    // some other BValue, the condition fails and null is returned, so only a real BBoolean false
    // is rejected.
    if((animateVal instanceof BBoolean) && !((BBoolean)animateVal).getBoolean())
    {
      // The message text comes from this module's lexicon and is localized by cx.
      return LEX.getText("validateMedia.animateFalseNotSupported", cx);
    }
    return null;
  }


  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/Picture.js"), BBajauiJsBuild.TYPE);
  // Lexicon bound to this class's module, which supplies the validation message key used in
  // validateWidget.
  private static final LexiconModule LEX = LexiconModule.make(BUxPicture.class);

}
