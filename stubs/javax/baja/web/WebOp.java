// Stand-in for the framework's web operation (javax.baja.web): one HTTP request on a resolved ord
// target, the context (user, language, facets) the view works in.
package javax.baja.web;

import java.io.IOException;

import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebOp extends OrdTarget implements Context
{
  public WebOp(HttpServletRequest request, HttpServletResponse response, OrdTarget target, Context cx)
  {
    super(target.getOrd(), target.get());
    this.request = request;
    this.response = response;
    this.cx = cx == null ? Context.NULL : cx;
  }

  public HttpServletRequest getRequest() { return request; }
  public HttpServletResponse getResponse() { return response; }
  public String getMethod() { return request.getMethod(); }
  public void setContentType(String type) { response.setContentType(type); }

  /** The writer of the response's body as HTML (UTF-8). */
  public HtmlWriter getHtmlWriter() throws IOException
  {
    if (html == null)
    {
      if (response.getContentType() == null) response.setContentType("text/html; charset=UTF-8");
      response.setCharacterEncoding("UTF-8");
      html = new HtmlWriter(response.getWriter());
    }
    return html;
  }

  public Context getContext() { return this; }
  public BFacets getFacets() { return cx.getFacets(); }
  public BUser getUser() { return cx.getUser(); }
  public String getLanguage() { return cx.getLanguage(); }
  public Context getBase() { return cx; }

  private final HttpServletRequest request;
  private final HttpServletResponse response;
  private final Context cx;
  private HtmlWriter html;
}
