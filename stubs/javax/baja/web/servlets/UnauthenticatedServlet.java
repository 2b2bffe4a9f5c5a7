// Stand-in for the framework's base of a servlet that answers before any sign-in (login pages,
// single sign-on consumers): the web service hands it requests of sessions not yet logged in
// (javax.baja.web.servlets).
package javax.baja.web.servlets;

import javax.servlet.http.HttpServlet;

public abstract class UnauthenticatedServlet extends HttpServlet
{
}
