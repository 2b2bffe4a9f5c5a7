// Stand-in for the framework's password strength rule (javax.baja.user): minimum length and the
// least counts of upper-case, lower-case, digit and special characters; STRONG asks for 10
// characters with one of each kind.
package javax.baja.user;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.*;
import javax.baja.util.Lexicon;

public final class BPasswordStrength extends BStruct
{
  public static final Property minimumLength = newProperty(0, 0, null);
  public static final Property minimumUpperCase = newProperty(0, 0, null);
  public static final Property minimumLowerCase = newProperty(0, 0, null);
  public static final Property minimumDigits = newProperty(0, 0, null);
  public static final Property minimumSpecial = newProperty(0, 0, null);

  public static BPasswordStrength make(int length, int upper, int lower, int digits, int special)
  {
    BPasswordStrength s = new BPasswordStrength();
    s.setInt(minimumLength, length, null);
    s.setInt(minimumUpperCase, upper, null);
    s.setInt(minimumLowerCase, lower, null);
    s.setInt(minimumDigits, digits, null);
    s.setInt(minimumSpecial, special, null);
    return s;
  }

  public static final BPasswordStrength STRONG = make(10, 1, 1, 1, 1);

  /** One text per rule this strength sets, as shown to a user choosing a password. */
  public Localizable[] getLocalizableRequirements()
  {
    List<Localizable> out = new ArrayList<>();
    for (Property p : new Property[] { minimumLength, minimumUpperCase, minimumLowerCase, minimumDigits, minimumSpecial })
    {
      int n = getInt(p);
      if (n > 0) out.add(cx -> Lexicon.make("baja").getText("passwordStrength." + p.getName(), n) + " ");
    }
    return out.toArray(new Localizable[0]);
  }

  /** Throws when the password breaks a rule of this strength. */
  public void isPasswordValid(String password)
  {
    int upper = 0, lower = 0, digits = 0, special = 0;
    for (char c : password.toCharArray())
      if (Character.isUpperCase(c)) upper++;
      else if (Character.isLowerCase(c)) lower++;
      else if (Character.isDigit(c)) digits++;
      else special++;
    if (password.length() < getInt(minimumLength) || upper < getInt(minimumUpperCase) || lower < getInt(minimumLowerCase)
        || digits < getInt(minimumDigits) || special < getInt(minimumSpecial))
      throw new IllegalArgumentException("The password is not strong enough");
  }

  public static final Type TYPE = Sys.loadType(BPasswordStrength.class);
  public Type getType() { return TYPE; }
}
