/*
 * Renders a tabbed pane whose tab switching runs first in the browser and is then reported to the
 * server. write defines a per-pane function showTab<hash> that stores the chosen index in a polled
 * form field, sets tab classes, content visibility and label cursors, and fires the change-tab
 * command. update attaches onclick calls to that function for clickable tabs. ChangeTabCommand
 * then reads the stored index and selects that label pane on the server. write and update both
 * derive the hash from the op path, so their function names match.
 */
package com.tridium.hx.px;

import java.io.Writer;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;

/**
 * A widget for the container of "tabs".
 *
 */
public class BHxPxTabbedPane
  extends BHxPxWidget
{

  public static final BHxPxTabbedPane INSTANCE = new BHxPxTabbedPane();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxTabbedPane.class);

  protected BHxPxTabbedPane()
  {
    // Registering the command at construction gives it the id that write embeds in the fired
    // event.
    registerEvent(changeTabCommand = new ChangeTabCommand(this));
  }

  public void write(HxOp op)
    throws Exception
  {
    // All script goes through the onload writer, and the finally block finishes it even when
    // writing fails.
    java.io.Writer writer = HxUtil.startOnloadWriter(op);

    try
    {
      HtmlWriter out = op.getHtmlWriter();

      int hash = Math.abs(op.getPath().hashCode());

        // The field starts at -1, which the command treats as no selection; polling sends its
        // value with later requests.
        out.w("hx.setFormValue('").w(op.scope("selectedTab")).w("', -1);");
        out.w("hx.addFormElementToPoll('").w(op.scope("selectedTab")).w("');");
        //function for changing the selected tab, called when a tab is pressed
        out.w("window.showTab").w(hash).w(" = function(tabIndex) {");
        out.w("hx.setFormValue('" + op.scope("selectedTab") + "', tabIndex);");
        String quote = HxUtil.getOuterQuote(op);
        out.w("hx.fireEvent(");
        out.w(quote).append(op.getPath()).append(quote);
        out.w(",");
        out.w(quote).append(changeTabCommand.getId()).append(quote);
        out.w(");");

        BTabbedPane tabPane = (BTabbedPane) op.get();
        BWidget[] tabs = tabPane.getChildWidgets();

        // The index is the position among all child widgets, including children that are not label
        // panes, so it matches tabs[selected] in the command.
        for (int i = 0; i < tabs.length; i++)
        {
          if (tabs[i] instanceof BLabelPane)
          {
            BLabelPane pane = (BLabelPane) tabs[i];
            HxOp paneOp = op.make(new OrdTarget(op, pane));
            HxOp paneLabelOp = paneOp.make(new OrdTarget(paneOp, pane.getLabel()));
            HxOp paneContentOp = paneOp.make(new OrdTarget(paneOp, pane.getContent()));

            out.w("if(tabIndex==").w(i).w(") {");

            // The ".tab" element beside the pane path gets tabSelected or tabUnselected, and only
            // the chosen pane's content stays visible.
            out.w("hx.$('" + paneOp.getPath() + ".tab').className='tabSelected';");
            out.w("hx.$('" + paneContentOp.getPath() + "').style.visibility='inherit';");
            //Label style
            out.w("hx.$('" + paneLabelOp.getPath() + "').style.cursor='default';");
            out.w("} else {");
            out.w("hx.$('" + paneOp.getPath() + ".tab').className='tabUnselected';");
            out.w("hx.$('" + paneContentOp.getPath() + "').style.visibility='hidden';");
            //Label style
            out.w("hx.$('" + paneLabelOp.getPath() + "').style.cursor='pointer';");
            out.w("}");
          }
        }

      out.w("};");
    }
    finally
    {
      HxUtil.finishOnloadWriter(writer, op);
    }
  }

  /**
   * Handle a ChangeTabCommand.
   */
  private class ChangeTabCommand
    extends Command
  {
    public ChangeTabCommand(BHxView view)
    {
      super(view);
    }

    public void handle(HxOp op)
      throws Exception
    {
      BTabbedPane tabPane = (BTabbedPane) op.get();
      BWidget[] tabs = tabPane.getChildWidgets();

      // A missing form value does nothing; a value of -1 is also ignored below.
      if (op.getFormValue("selectedTab") != null)
      {
        int selected = Integer.parseInt(op.getFormValue("selectedTab"));

        if (selected != -1)
        {
          // The cast assumes the submitted index refers to a BLabelPane child, as the indices
          // written by write and update do.
          tabPane.selectLabelPane((BLabelPane) (tabs[selected]));
        }
      }
    }
  }

  public void update(int width, int height, boolean forcedUpdate, HxOp op)
    throws Exception
  {
    int hash = Math.abs(op.getPath().hashCode());

    BTabbedPane tabPane = (BTabbedPane) op.get();
    BWidget[] tabs = tabPane.getChildWidgets();

    for (int i = 0; i < tabs.length; i++)
    {
      if (tabs[i] instanceof BLabelPane)
      {
        BLabelPane pane = (BLabelPane) tabs[i];
        HxOp paneOp = op.make(new OrdTarget(op, pane));
        HxOp paneLabelOp = paneOp.make(new OrdTarget(paneOp, pane.getLabel()));

        PropertiesCollection labelEvents = new PropertiesCollection.Events();
        PropertiesCollection labelStyle = new PropertiesCollection.Styles();

        // The selected tab or a disabled tab shows a default cursor; the others show a pointer.
        if (tabPane.getSelectedLabelPane().equals(pane) || !pane.getEnabled())
        {
          labelStyle.add("cursor", "default");
        }
        else
        {
          labelStyle.add("cursor", "pointer");
        }

        labelStyle.write(paneLabelOp);

        // A click handler is written only for enabled panes when the mouse is enabled, so other
        // tabs cannot be chosen from the page.
        if (pane.getEnabled() && isMouseEnabled(op))
        {
          labelEvents.add("onclick", "showTab" + hash + "(" + i + ")");
          labelEvents.write(paneLabelOp);
        }
      }
    }
  }

  private ChangeTabCommand changeTabCommand;
}
