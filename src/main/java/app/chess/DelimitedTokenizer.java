/*
 * Splits a string into the pieces between single delimiter characters, finding each piece only
 * when it is asked for. The position field holds the index of the last delimiter consumed and
 * starts at -1. An empty string yields one empty token, and a trailing delimiter yields a final
 * empty token, so the count always matches countTokens.
 */
package app.chess;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/* 按需扫描, 每次取出 [start, position) 之间的字符 */

public class DelimitedTokenizer implements Enumeration {

    private int position;
    private String text;
    private char delimiter;

    public DelimitedTokenizer(String text, char delimiter) {
        position = -1;
        this.text = text;
        this.delimiter = delimiter;
    }

    public boolean hasMoreTokens() {
        if (position >= text.length())
            return false;
        else
            return true;
    }

    public String nextToken() throws NoSuchElementException {
        if (!hasMoreTokens())
            throw new NoSuchElementException();
        // Steps past the previous delimiter: for "a,,b" with ',' the calls return "a", then "",
        // then "b", and position ends at 4.
        position++;
        int m = position;
        while (position < text.length() && text.charAt(position) != delimiter)
            position++;
        return text.substring(m, position);
    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public Object nextElement() {
        return nextToken();
    }

    public int countTokens() {
        int count = 1;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == delimiter)
                count++;
        return count;
    }
}
