/*
 * Adapter contract: gives each position's swipe layout id and signals data changes.
 */
package abs.widget.swipe;

public interface ISwipeAdapter{
  int bindItemSwipeId(int position);
  void notifyDataChanged();
}
