/*
 * Draws and runs a scroll bar with a 15-pixel arrow button at each end of the track and, between
 * them, a thumb sized to the visible share. Orientation 0 lays the bar out along x and 1 lays it
 * out along y. setRange stores the model values, arrange derives the track lengths, and drawThumb
 * places the thumb and records thumbPos, which pressTrack later compares against. Presses and
 * drags change scrollPos, clampPos keeps it in range, and the new value is sent as a
 * SCROLL_ABSOLUTE event.
 */
package app.chess;

import java.awt.Color;
import java.awt.Event;

public class ScrollBar extends Component
  {
  int step = 1;
  int scrollPos, dragAnchor, visibleSize, margin, maxScroll, orientation,
    trackLength, usableLength, thumbLength, thumbPos, dragDelta;
  int arrowDir = -1, pressedAt = -1;

  public ScrollBar( int orientation )
    {
    this.orientation = orientation;
    setTextColor( Color.lightGray );
    }

  public void setStep( int step )
    {
    this.step = step;
    }

  public void setRange( int position, int visibleSize, int elementMargin,
    int bodySize )
    {
    // scrollPos stores the position plus the margin and maxScroll stores the body size minus it;
    // getEndPos adds the margin once more.
    this.scrollPos = position + elementMargin;
    this.visibleSize = visibleSize;
    this.margin = elementMargin;
    this.maxScroll = bodySize - elementMargin;
    revalidate();
    }
  
  public int getEndPos()
    {
    return scrollPos + margin;
    }

  public void arrange()
    {
    trackLength = ( orientation == 0 ) ? width : height;
    // The two 15-pixel arrow buttons take room at both ends, and the rest of the track is left for
    // the thumb.
    usableLength = trackLength - 30;
    }

  public void drawBevel( GraphicsContext g, int x, int y, int w, int h, boolean inside )
    {
    g.setColor( Color.black );
    g.drawRect( x, y, w - 1, h - 1 );
    for ( int i = 0; i < 2; i ++ )
      {
      g.setColor( ( inside ^ ( ( i % 2 ) == 0 ) ) ? Color.white : getSelectedColor() );
      g.drawRotatedLine( x, y, 1, 1, w - 2, 1, w, h, i * 2 );
      g.drawRotatedLine( x, y, 1, 1, 1, h - 2, w, h, i * 2 );
      }
    }

  void drawArrowButton( GraphicsContext g, int pos, int size, boolean inside )
    {
    g.setColor( getHoverColor() );
    if ( orientation == 0 )
      {
      g.fillRect( pos, 0, size, 15 );
      drawBevel( g, pos, 0, size, 15, inside );
      }
    else
      {
      g.fillRect( 0, pos, 15, size );
      drawBevel( g, 0, pos, 15, size, inside );
      }
    }
  
  void drawArrows( GraphicsContext g )
    {
    drawArrowButton( g, 0, 15, ( arrowDir == 0 ) );
    drawArrowButton( g, trackLength - 15, 15, ( arrowDir == 1 ) );
    for ( int i = 0; i < 2; i ++ )
      {
      g.setColor( Color.black );
      for ( int step = 0; step < 4; step ++ )
        {
        int x = 5 + step;
        g.drawRotatedLine( 0, 0, x, 7 - step, x, 7 + step, trackLength, 15, orientation + 2 * i );
        }
      }
    }

  void drawThumb( GraphicsContext g )
    {
    g.setColor( getTextColor() );
    if ( orientation == 1 )
      {
      FramedPanel.drawHatch( g, 0, 14, 14, usableLength + 1 );
      g.setColor( Color.black );
      g.drawRect( 0, 14, 14, usableLength + 1 );
      }
    else
      {
      FramedPanel.drawHatch( g, 14, 0, usableLength + 1, 14 );
      g.setColor( Color.black );
      g.drawRect( 14, 0, usableLength + 1, 14 );
      }

    int pos;
    if ( maxScroll == 0 )
      {
      thumbLength = usableLength;
      pos = 0;
      }
    else
      {
      // The thumb is in proportion to the visible part. With usableLength 100, visibleSize 50 and
      // maxScroll 200 it is 25 pixels long, and scrollPos 80 puts it at 40.
      thumbLength = Math.min( usableLength, visibleSize * usableLength / maxScroll );
      if ( pressedAt >= 0 )
        pos = Math.min( thumbPos + dragDelta, usableLength - thumbLength );
      else
        pos = scrollPos * usableLength / maxScroll;
      }

    if ( thumbLength > usableLength - pos )
      thumbLength = usableLength - pos;
    // The thumb never drops below 8 pixels, and it is pushed flush to the end when the view
    // reaches maxScroll.
    if ( thumbLength < 8 )
      thumbLength = 8;
    if ( scrollPos + visibleSize == maxScroll )
      pos = usableLength - thumbLength;
    if ( pos < 0 )
      pos = 0;
    if ( thumbLength + pos > usableLength )
      pos = usableLength - thumbLength;
    drawArrowButton( g, 15 + pos, thumbLength, false );
    // thumbPos stays fixed during a drag, so the drag keeps measuring from where it began.
    if ( pressedAt == -1 )
      thumbPos = pos;
    }

  public void paint( GraphicsContext g )
    {
    paintBackground( g );
    g.setColor( Color.black );
    drawThumb( g );
    drawArrows( g );
    }

  Event createEvent()
    {
    return new Event( this, Event.SCROLL_ABSOLUTE, new Integer( scrollPos ) );
    }

  public boolean pressTrack( int pos )
    {
    Event generated = null;
    // A press strictly inside the thumb starts a drag. A press on the thumb's first pixel falls
    // through to the last branch and pages forward.
    if ( ( pos > thumbPos ) && ( pos < thumbPos + thumbLength ) )
      {
      pressedAt = pos; dragAnchor = thumbPos;}
    else
      {
      pressedAt = -1;
      // Positions count from the end of the first arrow, so a position below 0 is that arrow and
      // one above usableLength is the second arrow.
      if ( pos < 0 )
        {arrowDir = 0; scrollPos -= step;}
      else if ( pos > usableLength )
        {arrowDir = 1; scrollPos += step;}
      else if ( pos < thumbPos )
        scrollPos -= visibleSize;
      else
        scrollPos += visibleSize;
      clampPos();
      generated = createEvent();
      revalidate();
      }
    if ( generated != null )
      dispatchEvent( generated );
    return true;
    }

  void clampPos()
    {
    // The upper bound is applied first, so when visibleSize exceeds maxScroll the result is 0.
    if ( scrollPos > maxScroll - visibleSize )
      scrollPos = maxScroll - visibleSize;
    if ( scrollPos < 0 )
      scrollPos = 0;
    }

  public boolean dragThumb( int pos )
    {
    Event generated = null;
    if ( ( pressedAt != -1 ) && ( usableLength != 0 ) )
      {
      dragDelta = pos - pressedAt;
      // Maps thumb pixels back to scroll units: anchor 40 moved by 10, with maxScroll 200 and
      // usableLength 100, gives 100 before clamping.
      scrollPos = ( dragAnchor + dragDelta ) * maxScroll / usableLength;
      clampPos();
      generated = createEvent();
      revalidate();
      }
    if ( generated != null )
      dispatchEvent( generated );
    return true;
    }

  public boolean onMouseDown( Event e, int x, int y )
    {
    int pos = ( ( orientation == 0 ) ? x : y ) - 15;
    return pressTrack( pos );
    }

  public boolean onMouseDrag( Event e, int x, int y )
    {
    int pos = ( ( orientation == 0 ) ? x : y ) - 15;
    return dragThumb( pos );
    }

  public boolean onMouseUp( Event e, int x, int y )
    {
    if ( arrowDir != -1 )
      {
      arrowDir = -1;
      revalidate();
      }
    else if ( pressedAt != -1 )
      {
      pressedAt = -1;
      revalidate();
      }
    return true;
    }

  public int getBaseWidth()
    {
    // 38 is room for both 15-pixel arrows plus the smallest 8-pixel thumb.
    return ( orientation == 1 ) ? 15 : 38;
    }

  public int getBaseHeight()
    {
    return ( orientation == 0 ) ? 15 : 38;
    }
  }
