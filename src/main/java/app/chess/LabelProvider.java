package app.chess;

public interface LabelProvider {
    /**
     * Maps a label code to its label string.
     */
    public String getLabel(int code);
}
