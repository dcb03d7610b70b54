/*
 * Wraps a component in a bevelled frame and makes the frame act as a push button. The target sits
 * in an inner panel with a 3-pixel margin. The mouse handlers track a press, and inside is true
 * only while pressed and the pointer is over the panel. Each change of inside nudges the target
 * and redraws it. A release while inside sends MOUSE_UP to the parent and then an action event.
 */
package app.chess;

import java.awt.Color;
import java.awt.Event;

public class FramedPanel extends GridLayoutPanel
  {
  protected boolean inside = false, pressed = false, interactive = true;
  int mouseX, mouseY;
  
  protected Component target;
  GridLayoutPanel inner = new GridLayoutPanel();

  public FramedPanel( String text )
    {
    this( new TextLabel( text ) );
    }

  public void setInteractive( boolean interactive )
    {
    this.interactive = interactive;
    revalidate();
    }

  public FramedPanel( Component target )
    {
    this.target = target;
    addCell( inner, 10, 1, 1, 1, 1, 0, 0, 3, 3, 3, 3 );
    inner.addWithSpan( target, 10, 0, 1, 1, 1, 0, 0 );
    }

  protected void updateInside()
    {
    // This requires pressed, so moving over the panel without a press never highlights it.
    boolean newInside = pressed && ( mouseX >= 0 ) && ( mouseX < getWidth() ) &&
      ( mouseY >= 0 ) && ( mouseY < getHeight() );
    if ( inside != newInside )
      {
      inside = newInside;
      onInsideChanged();
      }
    }

  protected void onInsideChanged()
    {
    if ( inside )
      {
      // Shifts the target one pixel right and down. The decrement below undoes this, and since
      // this method runs only on a real change, the offsets return to their start after each
      // press.
      target.offsetX ++;
      target.offsetY ++;
      }
    else
      {
      target.offsetX --;
      target.offsetY --;
      }
    revalidate();
    }

  public void paint( GraphicsContext gc )
    {
    inner.backgroundColor = getHoverColor();
    super.paint( gc );
    gc.drawBevel( 0, 0, getWidth(), getHeight(), getDisabledColor(), getShadowColor() );
    for ( int i = 0; i < 2; i ++ )
      {
      gc.setColor( getShadowColor() );
      gc.drawRotatedLine( 0, 0, 3, 1, getWidth() - 4, 1, getWidth(), getHeight(), i * 2 );
      gc.drawRotatedLine( 0, 0, 1, 3, 1, getHeight() - 4, getWidth(), getHeight(), i * 2 );
      // On the first pass the inner line is white and on the second it is the selected color;
      // inside swaps the two.
      gc.setColor( ( inside ^ ( ( i % 2 ) == 0 ) ) ? Color.white : getSelectedColor() );
      gc.drawRotatedLine( 0, 0, 3, 2, getWidth() - 4, 2, getWidth(), getHeight(), i * 2 );
      gc.drawRotatedLine( 0, 0, 2, 3, 2, getHeight() - 4, getWidth(), getHeight(), i * 2 );
      }
    if ( !interactive )
      {
      gc.setColor( getBackgroundColor() );
      drawBorder( gc, 3 );
      }
    }

  protected void drawBorder( GraphicsContext g, int inset )
    {
    drawHatch( g, inset, inset, getWidth() - 2 * inset, getHeight() - 2 * inset );
    }

  public static void drawHatch( GraphicsContext g, int x, int y, int w, int h )
    {
    for ( int i = 0; i < w; i += 2 )
      {
      // Each diagonal is cut short to stay inside the box: for w 10, h 4 and i 8, s is min(4, 2) -
      // 1 = 1.
      int s = Math.min( h, w - i ) - 1;
      g.drawLine( x + i, y, x + i + s, y + s );
      }
    for ( int j = 0; j < h; j += 2 )
      {
      int s = Math.min( w, h - j ) - 1;
      g.drawLine( x, y + j, x + s, y + j + s );
      }
    }

  /**
   * A non-interactive panel ignores the press but still consumes the event.
   */
  public boolean onMouseDown( Event e, int x, int y )
    {
    if ( interactive )
      {
      pressed = true;
      mouseX = x;
      mouseY = y;
      updateInside();
      }
    return true;
    }

  public boolean onMouseDrag( Event e, int x, int y )
    {
    mouseX = x;
    mouseY = y;
    updateInside();
    return true;
    }

  public boolean onMouseUp( Event e, int x, int y )
    {
    // Nothing fires unless the release happens inside. The parent receives a MOUSE_UP event before
    // this panel's action event.
    if ( inside )
      {
      super.parent.dispatchEvent( new Event( this, Event.MOUSE_UP, null ) );
      dispatchEvent( new Event( this, Event.ACTION_EVENT, null ) );
      pressed = false;
      updateInside();
      }
    // A release outside ends the press too.
    pressed = false;
    return true;
    }
  }
