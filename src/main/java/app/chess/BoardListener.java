/*
 * Declares five callbacks: clear, marker selection, row, refresh and visibility toggle.
 */
package app.chess;

public interface BoardListener {
  void onClear();
  void onSelect(Marker marker);
  void onRow(int row);
  void onRefresh();
  void onToggle(boolean visible);
}
