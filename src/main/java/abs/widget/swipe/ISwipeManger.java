/*
 * Contract for tracking which swipe rows are open, by position or by layout, under a single-open
 * or multiple-open mode.
 */
package abs.widget.swipe;

import java.util.List;

public interface ISwipeManger{

	enum Mode{
		Single,Multiple
	}

	void openItem(int position);

	void closeItem(int position);

	void closeAllExcept(SwipeLayout layout);

	void closeAllItems();

	List<Integer> getOpenItems();

	List<SwipeLayout> getOpenLayouts();

	void removeShownLayouts(SwipeLayout layout);

	boolean isOpen(int position);

    Mode getMode();

    void setMode(Mode mode);

}
