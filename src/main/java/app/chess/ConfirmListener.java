package app.chess;

/**
 * Receives the answer of a ConfirmDialog; the dialog's payload tells which operation it asked for.
 */
public interface ConfirmListener {
    void onConfirm(ConfirmDialog dialog);
    void onCancel(ConfirmDialog dialog);
}
