/*
 * An IOException whose message gives the reason loading failed.
 */
package app.chess;

import java.io.IOException;

public class LoadException extends IOException
  {
  public LoadException( String reason )
    {
    super( reason );
    }
  }
