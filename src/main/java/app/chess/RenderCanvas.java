/*
 * Shows a BoardView2 on an AWT canvas with double buffering. paint, reshape, addNotify,
 * preferredSize and handleEvent each run under the host controller's lock and pass any Throwable
 * to its reportError. Painting uses two offscreen images of the canvas size. The view draws into
 * the back image, the damaged area is copied to the front image with clipped overlays and shown,
 * and then the host's queued events are dispatched.
 */
package app.chess;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;

class RenderCanvas extends Canvas
  {
  BoardView2 owner;
  Image backBuffer, frontBuffer;
  Graphics backGraphics, frontGraphics;
  int width, height;
  boolean showPaintTime = false;

  RenderCanvas( BoardView2 owner )
    {
    this.owner = owner;
    }

  public void update( Graphics realGraphics )
    {
    paint( realGraphics );
    }

  public void paint( Graphics realGraphics )
    {
    synchronized ( owner.host.lock )
      {
      try
        {
        long startTime = System.currentTimeMillis();
        // Buffers are created lazily because reshape drops them and they cannot be made at zero
        // size. Marking the owner dirty makes it redraw everything into the new images.
        if ( backBuffer == null )
          {
          if ( ( width > 0 ) && ( height > 0 ) )
            {
            backBuffer = createImage( width, height );
            backGraphics = backBuffer.getGraphics();
            frontBuffer = createImage( width, height );
            frontGraphics = frontBuffer.getGraphics();
            owner.markDirty();
            }
          else
            return;
          }
        // Without focus, a buffered view keeps its last back buffer and shows it unchanged.
        if ( owner.hasFocus || !owner.buffered )
          {
          owner.paintWith( backGraphics );
          Rectangle invalidRect = realGraphics.getClipRect();
          if ( invalidRect == null )
            return;
          Graphics ig = frontGraphics.create( invalidRect.x, invalidRect.y, invalidRect.width, invalidRect.height );
          ig.drawImage( backBuffer, -invalidRect.x, -invalidRect.y, null );
          // The corners are inclusive: a clip at x 10 with width 5 covers columns 10 to 14.
          owner.paintClipped( ig, invalidRect.x, invalidRect.y, invalidRect.x + invalidRect.width - 1,
            invalidRect.y + invalidRect.height - 1 );
          realGraphics.drawImage( frontBuffer, 0, 0, null );
          ig.dispose();
          Toolkit.getDefaultToolkit().sync();
          if ( showPaintTime )
            {
            // The overlay is skipped for 1 by 1 clips, and the sample taken includes all the work
            // done so far in this call.
            if ( ( invalidRect.width > 1 ) || ( invalidRect.height > 1 ) )
              {
              realGraphics.setColor( Color.blue );
              String average = Integer.toString( owner.paintTimes.getAverage() );
              realGraphics.fillRect( invalidRect.x, invalidRect.y, 36, 12 );
              realGraphics.setColor( Color.yellow );
              realGraphics.drawString( average, invalidRect.x, invalidRect.y + 10 );
              int paintTime = (int) ( System.currentTimeMillis() - startTime );
              owner.paintTimes.addSample( paintTime  );
              }
            }
          }
        else
          realGraphics.drawImage( backBuffer, 0, 0, null );

        // busy keeps dispatchAll from nesting when a paint happens while events are already being
        // dispatched under this lock. Returning here also skips the reset below, so the outer call
        // keeps the flag.
        if ( owner.host.busy )
          return;
        else
          {
          owner.host.busy = true;
          owner.host.events.dispatchAll();
          }
        }
      catch ( Throwable e )
        {
        owner.host.reportError( e );
        }
      owner.host.busy = false;
      }
    }

  public void reshape( int x, int y, int w, int h )
    {
    synchronized ( owner.host.lock )
      {
      try
        {
        // Dropping the buffer makes the next paint recreate both buffers at the new size; the old
        // contexts are released first.
        if ( backBuffer != null )
          {
          backGraphics.dispose();
          frontGraphics.dispose();
          }
        backBuffer = null;
        width = w;
        height = h;
        super.reshape( x, y, w, h );
        owner.reshape( x, y, w, h );
        }
      catch ( Throwable e )
        {
        owner.host.reportError( e );
        }
      }
    }

  public void addNotify()
    {
    synchronized ( owner.host.lock )
      {
      try
        {
        super.addNotify();
        owner.prepare();
        }
      catch ( Throwable e )
        {
        owner.host.reportError( e );
        }
      }
    }

  public Dimension preferredSize()
    {
    synchronized ( owner.host.lock )
      {
      try
        {
        return owner.getPreferredSize();
        }
      catch ( Throwable e )
        {
        owner.host.reportError( e );
        // A 1 by 1 size is returned if the view fails, so that layout can go on.
        return new Dimension( 1, 1 );
        }
      }
    }

  public Dimension minimumSize()
    {
    return preferredSize();
    }

  public boolean handleEvent( Event e )
    {
    synchronized ( owner.host.lock )
      {
      try
        {
        // Ctrl+Q toggles the paint time overlay
        if ( ( e.id == Event.KEY_PRESS ) && ( e.key == 17 ) && ( ( e.modifiers & Event.CTRL_MASK ) != 0 ) )
          showPaintTime = !showPaintTime;
        else
          owner.dispatchAwtEvent( e );
        }
      catch ( Throwable ex )
        {
        owner.host.reportError( ex );
        }
      }
    // Every event is reported as handled, including events whose handling failed.
    return true;
    }
  }
