// Stand-in for the framework's named permission, checked by the security manager where one is installed.
package com.tridium.nre.security;

import java.security.BasicPermission;

public class NiagaraBasicPermission extends BasicPermission
{
  public NiagaraBasicPermission(String name) { super(name); }
}
