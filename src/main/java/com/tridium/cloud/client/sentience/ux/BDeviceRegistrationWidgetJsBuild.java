/*
 * Registers a JavaScript build bundle with the id devReg, made of one minified file from the
 * cloudSentienceConnector module; the widget's JsInfo points to it.
 */
package com.tridium.cloud.client.sentience.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
public final class BDeviceRegistrationWidgetJsBuild extends BJsBuild {
    private BDeviceRegistrationWidgetJsBuild(String id, BOrd[] files) {
        super(id, files);
    }

    /**
     * The constructor is private, so this is the only instance; its files array holds exactly one
     * ord.
     */
    public static final BDeviceRegistrationWidgetJsBuild INSTANCE =
        new BDeviceRegistrationWidgetJsBuild(
            "devReg",
            new BOrd[] {
                BOrd.make("module://cloudSentienceConnector/rc/cloudSentienceConnector.built.min.js")
            });

    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BDeviceRegistrationWidgetJsBuild.class);
    //endregion
}
