/*
 * OutputStream that copies each written byte or slice into buffer at position count, then advances
 * count by its length.
 */
package app.chess;

import java.io.OutputStream;

public class ByteArrayStream extends OutputStream
{
	  byte[] buffer;
	
	  int count;
	
	  public  void write (int b) 
	  {
	      buffer[count] = (byte) b;
	      count++;
	  }
	  
	  public  void write(byte b[], int off, int len)
	  {
	      System.arraycopy(b, off, buffer, count, len);
	      count += len;
	  }

}
