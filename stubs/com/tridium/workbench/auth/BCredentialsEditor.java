// Stand-in for the framework's editor of a user name and password (com.tridium.workbench.auth):
// text fields "username" and "password"; saving with no user name fails.
package com.tridium.workbench.auth;

import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;

public class BCredentialsEditor extends BGridPane
{
  public BCredentialsEditor()
  {
    super(1);
    add("username", username);
    add("password", password);
  }

  public void loadValue(BObject value)
  {
    BUsernameAndPassword c = (BUsernameAndPassword)value;
    username.setText(c.getUsername());
    password.setText(c.getPassword().getValue());
  }

  public BObject saveValue() throws Exception
  {
    if (username.getText().trim().isEmpty()) throw new Exception("No user name");
    return new BUsernameAndPassword(username.getText().trim(), BPassword.make(password.getText()));
  }

  private final BTextField username = new BTextField();
  private final BTextField password = new BTextField();

  public static final Type TYPE = Sys.loadType(BCredentialsEditor.class);
  public Type getType() { return TYPE; }
}
