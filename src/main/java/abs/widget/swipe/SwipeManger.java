package abs.widget.swipe;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps which rows of an adapter are open, so a recycled row shows its own state; in Single mode
 * opening one row closes the others.
 */
public class SwipeManger implements ISwipeManger {
    private final ISwipeAdapter adapter;
    private Mode mode = Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public SwipeManger(ISwipeAdapter adapter) {
        this.adapter = adapter;
    }

    public void bind(View itemView, final int position) {
        View v = itemView.findViewById(adapter.bindItemSwipeId(position));
        if (!(v instanceof SwipeLayout)) return;
        final SwipeLayout layout = (SwipeLayout) v;
        layout.setTag(position);
        layout.setSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout l) {
                if (mode == Mode.Single) {
                    closeAllExcept(l);
                    openPositions.clear();
                }
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout l) {
                openPositions.remove(position);
            }
        });
        shownLayouts.add(layout);
        if (isOpen(position)) layout.open(false);
        else layout.close(false);
    }

    @Override
    public void openItem(int position) {
        if (mode == Mode.Single) openPositions.clear();
        openPositions.add(position);
        adapter.notifyDataChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDataChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout l : shownLayouts) {
            if (l != layout) l.close(false);
        }
    }

    @Override
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout l : shownLayouts) l.close(false);
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout l : shownLayouts) if (l.isOpen()) open.add(l);
        return open;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        openPositions.clear();
        shownLayouts.clear();
        adapter.notifyDataChanged();
    }
}
