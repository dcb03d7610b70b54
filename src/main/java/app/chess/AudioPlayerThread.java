/*
 * Plays sound clips on a background thread, one queued request at a time. pending holds clip names
 * in order, and a null entry means a pause whose length is the next value in delays, so the two
 * lists must be filled in step. Each clip is fetched from the host's code base on first use and
 * then cached by name. shutdown sets stopped and wakes the waiting loop so that run returns.
 */
package app.chess;

import java.applet.AudioClip;
import java.util.Hashtable;
import java.util.Vector;

class AudioPlayerThread extends Thread
  {
  Vector pending = new Vector(); // vector to save sound accesses to
  Hashtable clipCache = new Hashtable();
  IntArrayList delays = new IntArrayList();
  boolean stopped;
  AppletBase host;

  AudioPlayerThread( AppletBase host )
    {
    this.host = host;
    }

  public void run()
    {
    while ( !stopped )
      {
      int delay = 0;
      String clipName = null;
      synchronized ( this )
        {
        while ( ( pending.size() == 0 ) && !stopped )
          try
            {
            wait();
            }
          catch ( InterruptedException e )
            {
            }
        // Any requests still queued at shutdown are dropped.
        if ( stopped )
          return;
        clipName = (String) pending.elementAt( 0 );
        pending.removeElementAt( 0 );
        // a null entry stands for a pause taken from the delays list
        if ( clipName == null )
          {
          delay = delays.get( 0 );
          delays.removeAt( 0 );
          }
        }
      if ( clipName != null )
        {
        AudioClip clip = (AudioClip) clipCache.get( clipName );
        if ( clip == null )
          {
          clip = host.getAudioClip( host.getCodeBase(), clipName );
          clipCache.put( clipName, clip );
          }
        clip.play();
        }
      else
        try
          {
          Thread.sleep( delay );
          }
        catch ( InterruptedException e )
          {
          }
      }
    }                 // run ends

  public synchronized void shutdown()
    {
    stopped = true;
    notify();
    }
  }
