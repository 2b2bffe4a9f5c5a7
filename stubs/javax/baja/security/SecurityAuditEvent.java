// Stand-in for the framework's security audit record: operation, target and description.
package javax.baja.security;

public class SecurityAuditEvent
{
  public SecurityAuditEvent(String operation, String target, String description)
  {
    this.operation = operation;
    this.target = target;
    this.description = description;
  }

  public String toString() { return operation + " [" + target + "] " + description; }

  private final String operation, target, description;
}
