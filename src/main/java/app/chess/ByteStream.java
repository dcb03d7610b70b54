package app.chess;

import java.io.IOException;
import java.io.InputStream;

/* --------------------------------------------------------
 * Simulação de stream
 */

public class ByteStream extends InputStream
{
	byte[] data;
	int pos, limit;
	
	/**
	 * Constroi fluxo baseado no array de bytes 
	 */
	
	public ByteStream(byte[] buf)
	{
		data = buf;
		limit = buf.length;
		pos = 0;
	}
	
	/*
	 * Lê até <i>blockLength</i> bytes do fluxo
	 */
	
	public int read(byte[] buf, int offset, int blockLength) throws IOException
	{
		int len, len2;
	
		len2 = limit >= 0 ? limit : data.length;
		len = blockLength + pos > len2 ? len2 - pos : blockLength;

		if (len < 1)
			throw new IOException("EOF");

		System.arraycopy(data, pos, buf, offset, len);
		pos += len;
		return len;
	}
		
	/*
	 * Read a single byte
	 */
	
	public int read()
	{
	    if (pos >= data.length || (limit >= 0 && pos >= limit)) return -1;
	    
	    int r = data[pos] & 0xFF;
	    ++pos;
	    return r;
	}
}
