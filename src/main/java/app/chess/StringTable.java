/*
 * Maps 16-bit codes to strings, filled from a stream of code and UTF string pairs and read through
 * getLabel. Loading from a String or byte array routes into the same stream reader.
 */
package app.chess;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;

public class StringTable implements LabelProvider
{
    String[] entries;

    public final static String[] emptyStrings = 
	{ "",
	  "",
	  "",
	  "",
	  "",
	  "",
	  "",
	  "",
	  "",
	  "",
	  "",
	  ""
	};

    public StringTable()
    {
	entries = new String[65536];
    }

    public void loadFromString(String dict) throws IOException
    {
	byte[] buf = new byte[dict.length()];
	// This String.getBytes form keeps only the low 8 bits of each char.
	dict.getBytes(0, buf.length, buf, 0);
	loadFromBytes(buf);
    }

    public void loadFromBytes(byte[] dict) throws IOException
    {
	loadFromStream(new DataInputStream(new ByteStream(dict)));
    }
	  
    // reads (short code, UTF string) pairs until the stream ends
    public void loadFromStream(InputStream in) throws IOException
    {
	try {
	    DataInputStream data = new DataInputStream(in);
	    while(true) {
		// An EOFException here, between pairs, ends the loop as normal completion; one while
		// reading the string becomes an IOException.
		short code = data.readShort();
		String s;
		try {
		    s = data.readUTF();
		} catch (EOFException e) {
		    throw new IOException("bad little dict");
		}
		// Negative codes are skipped, so only indexes 0 through 32767 can be filled.
		if(code < 0) continue;
		entries[code] = s;
	    }
	} catch(EOFException e) {
	} catch(NoSuchElementException e) {
	}
    }

    public String getLabel(int k)
    {
	// The mask keeps any int in range, e.g. 65537 reads slot 1; a missing entry gives "X".
	String r = entries[k & 0xFFFF];
	if(r == null) return "X";
	return r;
    }
}
