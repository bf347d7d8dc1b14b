/*
 * Supplies the replay chat list's rows: createItemView inflates one row layout looked up by name,
 * createHolder hands each new row to the subclass's createViewHolder, and the inner holder finds
 * the row's title, time, content, divider, icons and container by resource id name.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gensee.view.MyTextViewEx;

import list.ViewHolder;
import util.ResourceIds;

/** Adapter of the replay chat list: inflates its own row (fs_chat_replay_item). */
public abstract class BaseChatAdapter extends BaseListAdapter {

    @Override
    public View createItemView(Context context) {
        // With a null parent the inflater attaches nothing and ignores the root element's layout
        // attributes, so the list decides the row's size when it adds it.
        return LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("fs_chat_replay_item"), null);
    }

    public abstract ViewHolder createViewHolder(View view);

    @Override
    public ViewHolder createHolder(View view) {
        // The subclass makes the holder, which is how each chat list binds its own kind of row.
        return createViewHolder(view);
    }

    public abstract class BaseChatHolder extends ViewHolder {
        public TextView title;
        public TextView timeText;
        public MyTextViewEx content;
        public View divider;
        public View leftIcon;
        public View rightIcon;
        public View container;

        public BaseChatHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViews(View itemView) {
            // Each view is looked up by resource name inside the row just inflated, so these
            // fields belong to this one row.
            title = itemView.findViewById(ResourceIds.getId("replay_chat_title"));
            timeText = itemView.findViewById(ResourceIds.getId("replay_chat_time"));
            content = itemView.findViewById(ResourceIds.getId("content_tv"));
            divider = itemView.findViewById(ResourceIds.getId("replay_chat_divider"));
            leftIcon = itemView.findViewById(ResourceIds.getId("replay_chat_left_iv"));
            rightIcon = itemView.findViewById(ResourceIds.getId("replay_chat_right_iv"));
            container = itemView.findViewById(ResourceIds.getId("replay_chat_container"));
        }
    }
}
