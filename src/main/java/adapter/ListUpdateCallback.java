package adapter;

import android.widget.ListAdapter;

import java.util.List;

/** A list adapter whose rows are replaced all at once. */
public interface ListUpdateCallback extends ListAdapter {
    /**
     * Replaces every row with the given items. BaseListAdapter copies the list.
     */
    void addData(List<? extends Object> items);
}
