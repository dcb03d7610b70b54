package app.chess;

/**
 * One item of the data protocol: its fields joined by ';' ("D;7;3;hello"), the id that
 * KeyedVector.removeById matches, and the time it was made.
 */
class KeyedEntry {
    String text;
    int id;
    long time;

    KeyedEntry(TupleVector fields, int id) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0)
                sb.append(';');
            sb.append(fields.elementAt(i));
        }
        text = sb.toString();
        this.id = id;
        time = System.currentTimeMillis();
    }
}
