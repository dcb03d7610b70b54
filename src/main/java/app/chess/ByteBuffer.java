package app.chess;

/**
 * ByteBuffer - Support class wrapping a byte array.
 *
 */

public class ByteBuffer implements Marker
{
    byte[] data;

    public ByteBuffer() {}
    public ByteBuffer(int n) { data = new byte[n]; }

    public void clear()
    {
        for (int i = 0; i < data.length; i++)
                data[i] = 0;
    }

    /**
     * Sets the i-th value in the array
     */

    public void setByte(int i, int byt)
    {
        data[i] = (byte) byt;
    }
}
