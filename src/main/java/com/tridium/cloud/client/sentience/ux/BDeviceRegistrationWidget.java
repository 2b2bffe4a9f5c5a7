/*
 * Exposes one stateless widget to the Niagara web layer: getJsInfo always returns the same JsInfo,
 * which names the DeviceRegistrationWidget.js module and the build type whose bundled file
 * supplies it.
 */
package com.tridium.cloud.client.sentience.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public final class BDeviceRegistrationWidget extends BSingleton implements BIJavaScript, BIFormFactorMax {
    private BDeviceRegistrationWidget() {}
    public static final BDeviceRegistrationWidget INSTANCE = new BDeviceRegistrationWidget();

    //region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BDeviceRegistrationWidget.class);
    //endregion

    @Override
    public JsInfo getJsInfo(Context cx) {
        return jsInfo;
    }

    /**
     * Built once when the class initialises; because it reads
     * BDeviceRegistrationWidgetJsBuild.TYPE, that class and its Type load first.
     */
    private static final JsInfo jsInfo =
        JsInfo.make(
            BOrd.make("module://cloudSentienceConnector/rc/DeviceRegistrationWidget.js"),
            BDeviceRegistrationWidgetJsBuild.TYPE);
}
