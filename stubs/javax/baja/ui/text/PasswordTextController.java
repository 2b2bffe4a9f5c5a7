// Stand-in for the framework's password field controller (javax.baja.ui.text).
package javax.baja.ui.text;

public class PasswordTextController extends TextController {}
