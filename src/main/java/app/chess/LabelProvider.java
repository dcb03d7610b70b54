package app.chess;

public interface LabelProvider {
    /**
     * Maps a cell number to its label string.
     */
    public String getLabel(int cellNum);
}
