// Stand-in for the framework's marker of a remote station under the niagara network (com.tridium.fox.sys).
package com.tridium.fox.sys;

public interface NiagaraStation {}
