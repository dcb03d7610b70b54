/*
 * Vector of KeyedEntry objects; removeById drops only the first entry with a matching id and does
 * nothing when none matches.
 */
package app.chess;

import java.util.Vector;

class KeyedVector extends Vector {

    void removeById(int id) {
        for (int i = 0; i < size(); i++) {
            KeyedEntry pair = (KeyedEntry) elementAt(i);
            if (pair.id == id) {
                removeElementAt(i);
                return;
            }
        }
    }
}
