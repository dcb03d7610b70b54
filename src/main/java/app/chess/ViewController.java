/*
 * Holds what the views share: the event queue, a scheduler started at construction with a default
 * interval of 15, the paint lock and the busy flag.
 */
package app.chess;

import java.awt.Container;

public class ViewController
  {
  public EventQueue events = new EventQueue();
  public Scheduler scheduler;
  public Object lock = new Object();
  /**
   * activeView is set while mainView is still null, so it starts null and getActiveView falls back
   * to mainView.
   */
  public BoardView2 mainView, activeView = mainView;
  boolean busy;

  public ViewController( Container parent )
    {
    this( parent, 15 );
    }

  public ViewController( Container parent, int timerInterval )
    {
    scheduler = new Scheduler( timerInterval );
    scheduler.setHost( this );
    scheduler.start();
    mainView = new BoardView2( parent, this );
    }

  public BoardView2 getActiveView()
    {
    BoardView2 result = activeView;
    if ( result == null )
      result = mainView;
    return result;
    }

  public final void postEvent( IndexedListener e, int command, Object p )
    {
    events.post( e, command, p );
    getActiveView().scheduleRepaint();
    }

  public boolean isEnabled()
    {
    return true;
    }

  public void reportError( Throwable e )
    {
    e.printStackTrace();
    }
  }
