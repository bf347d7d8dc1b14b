/*
 * Shows expressions from ExpressionProvider as a list of image cells that report clicks. The
 * constructor loads the key-to-drawable map once and keeps only the first keys, in the order the
 * map's key set yields them, as the visible items. getView inflates or reuses a cell, and its
 * ViewHolder binds the drawable and a click handler that passes the key and drawable to the
 * listener.
 */
package app.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Map;

import util.ResourceIds;
import app.emoticon.ExpressionProvider;

public class ExpressionAdapter extends BaseAdapter {

	public static final int MAX_VISIBLE = 18;
	public Map<String, Drawable> drawables;
	public Object[] allKeys;
	public Object[] visibleKeys;
	public ExpressionListener listener;

	public ExpressionAdapter(Context context, ExpressionListener l, int maxVisible) {
		drawables = ExpressionProvider.getExpressions(context);
		allKeys = drawables.keySet().toArray();

		// Caps the visible count at the number of keys: maxVisible 18 with 30 keys gives 18, and
		// with 10 keys gives 10.
		int visibleSize = maxVisible < allKeys.length ? maxVisible : allKeys.length;
		visibleKeys = new Object[visibleSize];
		for(int i = 0; i < visibleSize; ++i) {
			visibleKeys[i] = allKeys[i];
		}

		listener = l;
	}

	@Override
	public int getCount() {
		return visibleKeys.length;
	}

	@Override
	public Object getItem(int i) {
		return visibleKeys[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		// Inflates only when no recycled view is given, and stores the holder as its tag so later
		// calls skip the findViewById lookup.
		if(view == null) {
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(ResourceIds.getLayoutId("fs_gs_single_expression_layout"), null);
			ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}

		ViewHolder viewHolder = (ViewHolder)view.getTag();
		// The visible key is looked up in the same map it came from, so its drawable is found.
		viewHolder.bind((String)getItem(i), drawables.get(getItem(i)), view);

		return view;

	}

	/**
	 * Receives the key and drawable of a clicked expression.
	 */
	public interface ExpressionListener {

		public void onExpressionSelected(String key, Drawable expression);

	}

	public class ViewHolder {

		public ImageView imageView;

		public ViewHolder(View v) {
			imageView = (ImageView)v.findViewById(ResourceIds.getId("gs_image"));
		}

		public void bind(final String key, final Drawable expression, View view) {
			imageView.setBackgroundDrawable(expression);
			// Each bind replaces the earlier click listener, so a recycled cell reports its
			// current key and not the previous one.
			view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, clicks are ignored.
                    if(listener != null) {
                        listener.onExpressionSelected(key, expression);
                    }
                }
            });
		}

	}

}
