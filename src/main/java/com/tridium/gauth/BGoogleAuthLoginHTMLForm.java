/*
 * Builds the HTML login page for the gauth scheme. Each label is looked up first as a context
 * facet under its lexicon key, then in the web lexicon or, for the token label only, the gauth
 * lexicon. The labels and an optional initial username go into a string map. That map fills a
 * template loaded from one of two module ords: the gauth login form, or the web module's
 * password-reset form when passwordReset is true.
 */
package com.tridium.gauth;

import com.tridium.web.Template;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.web.authn.BILoginHTMLForm;

/**
 * Produces HTML form for the GoogleAuthenticatorScheme.
 */
@NiagaraType (
   agent = @AgentOn(types = "gauth:GoogleAuthenticationScheme")
)
public class BGoogleAuthLoginHTMLForm
   extends BStruct
  implements BILoginHTMLForm
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.gauth.BGoogleAuthLoginHTMLForm(782561390)1.0$ @*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleAuthLoginHTMLForm.class);


  //endregion Type

  
  //region Method

  public String getLoginFormHTML(Context context, boolean passwordReset) throws IOException
  {
    // A null context is replaced so the language and facet lookups below have an object to call.
    if (context == null)    context = new BasicContext();
    Lexicon lexicon = Lexicon.make("web", new Locale(context.getLanguage()));
    Lexicon gauthLexicon = Lexicon.make("gauth", new Locale(context.getLanguage()));

    String userName = getLabel(context, "login.username", lexicon);
    String password = getLabel(context, "login.password", lexicon);
    String token = getLabel(context, "auth.token", gauthLexicon);
    String login = getLabel(context, "login", lexicon);
    String newPass = getLabel(context, "login.password.new", lexicon);
    String confirm = getLabel(context, "login.password.new.retype", lexicon);
    String changeUser = getLabel(context, "login.changeuser", lexicon);
    // The facet must be a BString if present; any other type fails this cast with a
    // ClassCastException.
    BString initUsername = (BString) context.getFacet("initUsername");

    Map<String, String> data = new HashMap<String, String>();

    data.put("login", login);
    data.put("userName", userName);
    data.put("password", password);
    data.put("token", token);
    data.put("new", newPass);
    data.put("confirm", confirm);
    data.put("changeUser", changeUser);

    if (initUsername != null)
    {
      data.put("initUsername", initUsername.getString());
    } else
    {
      // An empty string rather than an absent key keeps the initUsername entry present for the
      // template in every case.
      data.put("initUsername", "");
    }

    String template;
    // The first process call turns the ord into template text; the second call substitutes the
    // data map into that text.
    if (passwordReset)
    {
      template = Template.process(RESET_TEMPLATE_ORD);
    } else
    {
      template = Template.process(TEMPLATE_ORD);
    }
    return Template.process(data, template);

}
  

  // A context facet overrides the lexicon. For example, a facet login.username with value User
  // yields User as given. Without the facet, the lexicon entry is returned through getHtmlSafe.
  private String getLabel(Context context, String key, Lexicon lexicon)
  {
    BString label = (BString)context.getFacet(key);
    if (label != null)
    {
      return label.getString();
    }
    return lexicon.getHtmlSafe(key);
  }

  // The normal form comes from the gauth module, while the reset form is shared from the web
  // module.
  private static final BOrd TEMPLATE_ORD = BOrd.make("module://gauth/com/tridium/gauth/rc/googleAuthLoginFormN4.vm");
  private static final BOrd RESET_TEMPLATE_ORD = BOrd.make("module://web/com/tridium/web/rc/passwordResetFormN4.vm");

  //endregion Method
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
