package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: each row view comes from createItemView with a holder from createHolder
 * kept as the view's tag, and the holder binds the row's position.
 */
public abstract class BaseListAdapter extends BaseAdapter implements ListUpdateCallback {
    public List<?> items = new ArrayList<Object>();

    public abstract View createItemView(Context context);

    public abstract BaseViewHolder createHolder(View view);

    /** Takes the list as it is and redraws the rows. */
    public void setItems(List<?> items) {
        // The list is kept, not copied, and must not be null, because getCount calls size on it.
        this.items = items;
        notifyDataSetChanged();
    }

    /** The chat lists' name: a copy of the list, so the cache can go on changing its own. */
    @Override
    public void addData(List<? extends Object> items) {
        setItems(new ArrayList<Object>(items));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow items across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new view gets a holder. A recycled view must carry the holder this adapter set as
        // its tag.
        if (convertView == null) {
            convertView = createItemView(parent.getContext());
            convertView.setTag(createHolder(convertView));
        }
        ((BaseViewHolder) convertView.getTag()).bindData(position);
        return convertView;
    }
}
