/*
 * Declares the schedule module's client-side JavaScript build under the id "schedule". The build
 * is one minified bundle and lists the gx and web-editor builds as its dependencies.
 */
package com.tridium.schedule.ux;

import com.tridium.gx.ux.BGxJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * Schedule module js build.
 *
 */
public class BScheduleJsBuild
  extends BJsBuild
{

    /**
     * This is the only instance, because the constructor is private. Any JsInfo made with
     * BScheduleJsBuild.TYPE refers to this build.
     */
    public static final BScheduleJsBuild INSTANCE = new BScheduleJsBuild("schedule",
        new BOrd[]{ BOrd.make("module://schedule/rc/schedule.built.min.js") },
        new Type[ ]{ BGxJsBuild.TYPE, BWebEditorsJsBuild.TYPE}
    );

    public Type getType() { return TYPE; }

    private BScheduleJsBuild(String id, BOrd[] files, Type[] deps) { super(id, files, deps);}

    public static final Type TYPE = Sys.loadType(BScheduleJsBuild.class);
}
