package com.tridium.videoDriver.ui.alarm.monitoring;

import com.tridium.videoDriver.ui.alarm.BVideoAlarmConsole;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.workbench.BWbShell;

/**
 * Just a dialog wrapper for the BVideoAlarmConsole.
 */
public class BVideoAlarmConsoleDialog extends BDialog {

    public BVideoAlarmConsoleDialog() {
    }

    /**
     * @param shell     The parent shell.
     * @param title     The title.
     * @param modal     If true, block input on parent window while this dialog is running.
     * @param newWidget The content to be added to the dialog.
     */
    public BVideoAlarmConsoleDialog(BWbShell shell, String title, boolean modal, BWidget newWidget) {
        super(shell, title, modal, newWidget);
    }


    /*+ @type_provider +*/
    public Type getType() {
        return TYPE;
    }

    /*+ TYPE +*/
    public static final Type TYPE = Sys.loadType(BVideoAlarmConsoleDialog.class);

    /**
     * Deactivates the alarm console content when the dialog is closing.
     */
    public void windowClosing(BWindowEvent event) {
        // The superclass closing runs first; the console is then deactivated so it stops its
        // activity after the dialog closes.
        super.windowClosing(event);
        BWidget content = getContent();
        if (content != null && content instanceof BVideoAlarmConsole) {
            BVideoAlarmConsole console = (BVideoAlarmConsole) content;
            console.deactivated();
        }
    }

}
