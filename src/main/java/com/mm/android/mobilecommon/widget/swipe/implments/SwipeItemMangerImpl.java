package com.mm.android.mobilecommon.widget.swipe.implments;

import android.view.View;

import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open/closed state of an adapter's swipe rows by position, so a recycled row shows the
 * state of the position it now holds, and tells the adapter when a row opens or closes.
 */
public class SwipeItemMangerImpl {

    /** Told when the row at a position opened or closed. */
    public interface SwipeItemListener {
        void onOpen(int position, SwipeLayout layout);

        void onClose(int position, SwipeLayout layout);
    }

    private final Object adapter;
    private final Set<Integer> openPositions = new HashSet<Integer>();
    private final Map<Integer, SwipeLayout> shownLayouts = new HashMap<Integer, SwipeLayout>();

    /** adapter implements SwipeAdapterInterface and, to hear of changes, SwipeItemListener. */
    public SwipeItemMangerImpl(Object adapter) {
        this.adapter = adapter;
    }

    private SwipeLayout findLayout(View row, int position) {
        if (!(adapter instanceof SwipeAdapterInterface) || row == null) {
            return null;
        }
        View v = row.findViewById(((SwipeAdapterInterface) adapter).getSwipeLayoutId(position));
        return v instanceof SwipeLayout ? (SwipeLayout) v : null;
    }

    /** A new row for position: follows its swipe layout's opening and closing. */
    public void initialize(View row, int position) {
        bind(row, position);
    }

    /** A recycled row now at position: shows that position's state. */
    public void updateConvertView(View row, int position) {
        bind(row, position);
    }

    public void bindNewView(View row, int position) {
        bind(row, position);
    }

    public void bindReusedView(View row, int position) {
        bind(row, position);
    }

    private void bind(View row, final int position) {
        final SwipeLayout layout = findLayout(row, position);
        if (layout == null) {
            return;
        }
        layout.removeAllSwipeListener();
        shownLayouts.values().remove(layout);
        shownLayouts.put(position, layout);
        if (openPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
        layout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout l) {
                openPositions.add(position);
                if (adapter instanceof SwipeItemListener) {
                    ((SwipeItemListener) adapter).onOpen(position, l);
                }
            }

            @Override
            public void onClose(SwipeLayout l) {
                openPositions.remove(position);
                if (adapter instanceof SwipeItemListener) {
                    ((SwipeItemListener) adapter).onClose(position, l);
                }
            }
        });
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    /** Closes the row at position (its layout too, when it is shown). */
    public void closeItem(int position) {
        openPositions.remove(position);
        SwipeLayout layout = shownLayouts.get(position);
        if (layout != null) {
            layout.close();
        }
    }

    public void markClosed(int position) {
        openPositions.remove(position);
    }
}
