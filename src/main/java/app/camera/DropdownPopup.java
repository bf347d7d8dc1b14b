/*
 * Shows a list of strings in a popup below an anchor view, with subclasses supplying the layouts,
 * view ids, sizes and row adapter. onAnchorClicked toggles it: opening marks the anchor's title
 * view selected and calls showBelow, which matches the anchor's width and fits at most six rows; a
 * second click or any dismissal clears that state. Rows read the items list through getItems, and
 * a row click reports its position to the listener, then closes the popup.
 */
package app.camera;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class DropdownPopup extends PopupWindow {

    // 预期最多展示项
    public final int MAX_VISIBLE_ITEMS = 6;

    public ListView listView;
    public TextView titleView;
    public OnItemSelectedListener listener;
    public View anchorView;
    /**
     * True while the popup is shown by toggle; the dismiss listener resets it, so after any close
     * the next anchor click opens the popup again.
     */
    public boolean expanded = false;
 
    public ItemAdapter adapter;
    public List<String> items = new ArrayList<>();
    public DropdownPopup(View anchor, OnItemSelectedListener listener, List<String> items){
        this.listener = listener;
        View root = LayoutInflater.from(anchor.getContext()).inflate(getLayoutRes(), null);
        listView = (ListView) root.findViewById(getListViewId());
        // Looked up in the anchor's hierarchy, not the popup layout, so getTitleViewId must name a
        // child of the anchor.
        titleView = (TextView) anchor.findViewById(getTitleViewId());
        titleView.setSelected(false);
        // 初始化适配器
        adapter = createAdapter();
        listView.setAdapter(adapter);

        // 设置 PopupWindow 样式
        setContentView(root);
        // These sizes hold only until showBelow, which takes the anchor's width and a height
        // derived from the item count.
        setWidth((int)anchor.getContext().getResources().getDimension(getItemWidthRes()));
        setHeight((int)anchor.getContext().getResources().getDimension(getItemHeightRes()));
        setBackgroundDrawable(anchor.getContext().getResources().getDrawable(android.R.color.transparent)); // 透明背景
        setFocusable(true);
        setOutsideTouchable(false);

        // 关闭时恢复收起状态
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                expanded = false;
                titleView.setSelected(false);
            }
        });
        
        // The adapter reads items through getItems on each call, so assigning the list after
        // setAdapter still takes effect.
        this.items = items;
    }

    public abstract ItemAdapter createAdapter();

    public abstract int getListViewId();

    public abstract int getItemHeightRes();

    public abstract int getItemWidthRes();
    public abstract int getTitleViewId();

    public abstract int getLayoutRes();

    public void onPrepare() {
    }

    public void onAnchorClicked(View anchor) {
        // An empty list never opens the popup.
        if (items.size() <= 0)
            return;
        this.anchorView = anchor;
        adapter.notifyDataSetChanged();
        toggle(anchor);
    }

    private void toggle(View anchor) {
        expanded = !expanded;
        if(expanded) {
            titleView.setSelected(true);
            showBelow(anchor);
        } else {
            titleView.setSelected(false);
            dismiss();
       }
    }

    public void showBelow(View anchor) {
        // 设置宽度与 anchor 一致
        setWidth(anchor.getWidth());
        // 动态计算高度
        int visibleItems = items.size(); // 实际展示的项数不能超过 MAX_VISIBLE_ITEMS
        if(visibleItems > MAX_VISIBLE_ITEMS)
            visibleItems = MAX_VISIBLE_ITEMS;
        // Each row takes the item-height dimension, plus one pixel per row after the first, plus
        // four; 3 rows of 40 px give 3*40 + 2 + 4 = 126, and 10 items are capped at 6, giving 6*40
        // + 5 + 4 = 249.
        int height = visibleItems * ((int)anchor.getContext().getResources().getDimension(getItemHeightRes())) + visibleItems - 1 + 4;
        setHeight(height);
        // 计算位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 展示在 anchor 正下方
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0], location[1] + anchor.getHeight());
    }
    public abstract class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(getItems(DropdownPopup.this) == null)
                return 0;

            return getItems(DropdownPopup.this).size();
        }

        @Override
        public Object getItem(int position) {
            return getItems(DropdownPopup.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ItemHolder h = null;
        	if(convertView ==null) {
        		convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), null);
        		h = createHolder(convertView);
        		convertView.setTag(h);
        	} else {
        		h = (ItemHolder) convertView.getTag();
        	}
            
            
            // Items are cast to String, so the list must hold only strings.
            h.bind((String) getItems(DropdownPopup.this).get(position), position);
            return convertView;
        }
        
        public abstract int getItemLayoutId();
        public abstract ItemHolder createHolder(View convertView);

    }  
    public abstract class ItemHolder {
    	public TextView textView;
    	
    	public ItemHolder(View convertView) {
    		textView = (TextView)convertView.findViewById(getTextViewId());
    	}
    	
    	public abstract int getTextViewId();
    	
        public void bind(final String item, final int position) {
            
        	textView.setText(item);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a click does nothing, not even closing the popup; otherwise
                    // dismiss fires the dismiss listener that clears expanded.
                    if (listener != null) {
                        listener.onItemSelected(position);
                        dismiss();
                    }
                }
            });
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public static List getItems(DropdownPopup popup) {
        return popup.items;
    }
  
    public static boolean setExpanded(DropdownPopup popup, boolean expanded) {
    	popup.expanded = expanded;
        // Stores and returns the flag without showing or dismissing the popup or changing the
        // title's selected state.
        return popup.expanded;
    }

    public static TextView getTitleView(DropdownPopup popup) {
        return popup.titleView;
    }


}
