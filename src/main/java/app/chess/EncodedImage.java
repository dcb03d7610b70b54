package app.chess;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

public class EncodedImage
  {
  //    0    - height of the original picture
  //    1    - width  of the original picture
  //    2    - number of palette entries
  //    3-.. - palette of colors, two chars per color
  //    ..   - data

  public static Image createImage( String code )
    {
    return createImage( code, false );
    }

  public static Image createImage( String code, boolean zoom )
    {
    if ( code.equals( "X" ) )
      code = "\u0001\u0001\u0001\u00f8\ufcf8\0";
    return createScaledImage( code, zoom ? 2 : 1, zoom ? 3 : 1 );
    }

  public static int scaledHeight( String code, int numerator, int denominator )
    {
    return ( code.charAt( 0 ) * numerator + denominator - 1 ) / denominator;
    }

  public static int scaledWidth( String code, int numerator, int denominator )
    {
    return ( code.charAt( 1 ) * numerator + denominator - 1 ) / denominator;
    }

  public static int[] decodePixels( String code, int numerator, int denominator )
    {
    int ind = -1;
    int sh = code.charAt( ++ ind ), sw = code.charAt( ++ ind );
    int palFullSize = code.charAt( ++ ind );
    int[] pal = new int[palFullSize];
    for ( int i = 0; i < palFullSize; i ++ )
      {
      pal[i] = code.charAt( ++ ind ) << 16;
      pal[i] += code.charAt( ++ ind );
      if ( ( pal[i] & 0xFF000000 ) == 0 )
        pal[i] = 0xFFFFFF;
      }
    int bcount = 1;   // number of bits per each pixel color index
    for ( int step = 2; step < pal.length; step *= 2 )
      bcount ++;
    int mw = ( sw * numerator + denominator - 1 ) / denominator, mh = ( sh * numerator + denominator - 1 ) / denominator;
    int[] mpx = new int[mw * mh];
    ind ++;
    for ( int b = 0; b < sw * sh; b ++ )   // the index in the original picture
      {
      int x = b % sw, y = b / sw;         // coordinates on the original picture
      int xm =  x * numerator / denominator, ym =  y * numerator / denominator;     // coordinates on the modified picture
      int cb = b / 7, cind = 1 << ( b % 7 );   // char offset and bit mask of the color index
      int col = 0;
      for ( int step = 1, i = 0; i < bcount; step *= 2, i ++ )
        if ( ( code.charAt( ind + i * ( ( sw * sh + 6 ) / 7 ) + cb ) & cind ) != 0 )
          col += step;       // color index for current pixel
      int mmpx = xm + ym * mw;
      int cop = mpx[mmpx], crep = pal[col];
      if ( cop != 0 )
        {
        mpx[mmpx] = 0;
        for ( int comp = 0; comp < 4; comp ++ )
          mpx[mmpx] |= ( ( ( cop >> ( 8 * comp ) ) & 0xFF ) + ( ( crep >> ( 8 * comp ) ) & 0xFF ) ) / 2 << ( 8 * comp );
        }
      else
        mpx[mmpx] = crep;
      }
    return mpx;
    }

  public static Image createScaledImage( String code, int numerator, int denominator )
    {
    int width = scaledWidth( code, numerator, denominator ), height = scaledHeight( code, numerator, denominator );
    return Toolkit.getDefaultToolkit().createImage( new MemoryImageSource( width, height, decodePixels( code, numerator, denominator ), 0, width ) );
    }
  }
