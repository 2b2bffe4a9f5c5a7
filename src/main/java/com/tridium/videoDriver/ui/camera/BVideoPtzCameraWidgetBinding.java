/*
 * Relays binding calls from one binding to the BBinding children of a parent camera widget. The
 * parent is fixed at construction, and each override fetches that widget's BBinding children
 * afresh on every call, then invokes the same method on them in array order. fw and firedOnWidget
 * still end with the inherited behaviour. When a parent is set, started, stopped, targetChanged
 * and changed call only the children. With no parent, each method falls back to plain BBinding
 * behaviour.
 */
package com.tridium.videoDriver.ui.camera;

import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

/**
 *
 * Pass relevant binding calls to componets of parent camera widget
 *
 */
public class BVideoPtzCameraWidgetBinding
    extends  BBinding
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  /**
   * Type for BVideoPtzCameraWidgetBinding.
   */
  public static final Type TYPE = Sys.loadType(BVideoPtzCameraWidgetBinding.class);

////////////////////////////////////////////////////////////////
//  Constructor Methods
////////////////////////////////////////////////////////////////
  public BVideoPtzCameraWidgetBinding() {}
  /**
   * Keeps the widget whose BBinding children receive the forwarded calls. The children are looked
   * up on each call rather than stored here, so bindings added to or removed from that widget
   * later are still reached.
   */
  public BVideoPtzCameraWidgetBinding( BWidget parentCameraWidget )
  {
    parentWidget = parentCameraWidget;
  }

////////////////////////////////////////////////////////////////
// BBinding
////////////////////////////////////////////////////////////////

  @Override
  public Object fw(int x, Object first, Object second, Object third, Object fourth )
  {
    if( parentWidget == null )
      return super.fw(x,first,second,third,fourth);

    // An empty result leaves the loop idle, and the call then reduces to the inherited fw.
    BBinding[] parentCameraWidgetBindings = (BBinding[]) parentWidget.getChildren( BBinding.class );
    for( int i=0; i<parentCameraWidgetBindings.length; i++ )
      parentCameraWidgetBindings[i].fw(x,first,second,third,fourth);

    // The children's return values are dropped; only this binding's inherited fw result reaches
    // the caller, and only after every child has run.
    return super.fw(x,first,second,third,fourth);
  }

  /**
   * Like fw, these forwarding methods behave like a plain binding when parentWidget is null,
   * as on an instance built with the no-argument constructor.
   */
  @Override
  public void started()
  {
    // With a parent set, the inherited started is not run for this binding, only the children's.
    // The same holds for stopped, targetChanged and changed below.
    if( parentWidget == null ) { super.started(); return; }
    BBinding[] parentCameraWidgetBindings = (BBinding[]) parentWidget.getChildren( BBinding.class );
    for( int i=0; i<parentCameraWidgetBindings.length; i++ )
      parentCameraWidgetBindings[i].started();
  }

  @Override
  public void stopped()
  {
    if( parentWidget == null ) { super.stopped(); return; }
    BBinding[] parentCameraWidgetBindings = (BBinding[]) parentWidget.getChildren( BBinding.class );
    for( int i=0; i<parentCameraWidgetBindings.length; i++ )
      parentCameraWidgetBindings[i].stopped();
  }

  @Override
  public void targetChanged()
  {
    if( parentWidget == null ) { super.targetChanged(); return; }
    BBinding[] parentCameraWidgetBindings = (BBinding[]) parentWidget.getChildren( BBinding.class );
    for( int i=0; i<parentCameraWidgetBindings.length; i++ )
      parentCameraWidgetBindings[i].targetChanged();
  }

  @Override
  public void changed(Property property, Context context)
  {
    if( parentWidget == null ) { super.changed(property, context); return; }
    BBinding[] parentCameraWidgetBindings = (BBinding[]) parentWidget.getChildren( BBinding.class );
    for( int i=0; i<parentCameraWidgetBindings.length; i++ )
      parentCameraWidgetBindings[i].changed(property, context);
  }

  /**
   * The first child that returns true ends the call with true, and later children and the
   * inherited handler are skipped. For example, with children A and B where A returns true, B
   * never sees the event.
   */
  @Override
  public boolean firedOnWidget(Topic topic, BValue event, Context context)
  {
    boolean consumed;
    if( parentWidget == null )
      return super.firedOnWidget(topic, event, context);
    BBinding[] parentCameraWidgetBindings = (BBinding[]) parentWidget.getChildren( BBinding.class );
    for( int i=0; i<parentCameraWidgetBindings.length; i++ )
    {
      consumed = parentCameraWidgetBindings[i].firedOnWidget(topic, event, context );
      if( consumed )
        return true;
    }

    // Reached only when no child consumed the event, so the inherited handler decides the result.
    return super.firedOnWidget(topic, event,context);
  }

  //////////////////////////////////////////////////////////////////////////
  // Framework Overrides
  //////////////////////////////////////////////////////////////////////////

  @Override public BIcon getIcon()  { return icon; }
  /**
   * One icon is shared by all instances, and getIcon always returns this same object.
   */
  private static final BIcon icon = BIcon.make( "module://videoDriver/icons/camera.png" );

  //////////////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////////////
  BWidget parentWidget;
}
