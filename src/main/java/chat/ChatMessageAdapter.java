/*
 * List adapter for replayed chat rows built from CountMessage items. Each holder shows sender name
 * and content, hides the divider on the last row and prints a time of day derived from the item's
 * expire time plus timeOffset. A throwaway EventItem decides whether the row gets the host
 * background.
 */
package chat;

import android.view.View;

import adapter.BaseChatAdapter;
import util.DisplayUtils;
import util.ResourceIds;
import list.ViewHolder;
import app.message.CountMessage;
import app.room.EventItem;

public class ChatMessageAdapter extends BaseChatAdapter {
    /**
     * Milliseconds added to every item's expire time before the clock time is formatted;
     * ChatRoomView sets it from the record start.
     */
    public long timeOffset;

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ChatMessageHolder(view);
    }

    public void setTimeOffset(long ts) {
        this.timeOffset = ts;
    }

    public class ChatMessageHolder extends BaseChatHolder {

        public ChatMessageHolder(View view) {
            super(view);
        }

        @Override
        public void bind(final int position) {
            CountMessage item = (CountMessage) getItem(position);
            title.setText(item.getUrl());
            content.setText(item.getNickname());
            content.setDisplay(item.getNickname(), item.getContent());

            // The divider shows on every row except the last.
            divider.setVisibility((getCount() - 1 == position) ? View.GONE : View.VISIBLE);

            //毫秒转为秒
            long time = (item.getExpireTime() + timeOffset) / 1000;
            // For expire time 3,600,000 with offset 0, time is 3600 and secondsOfHour is 0, so the
            // hour is (1 % 24 + 8) % 24 = 9 and the text is 09:00:00; time 57600 gives hour (16 +
            // 8) % 24 = 0.
            long secondsOfHour = time % 3600;

            //小时数按东八区（UTC+8）显示
            timeText.setText(
                    String.format("%02d", (time / 3600 % 24 + 8) % 24) + ":" +
                    String.format("%02d", secondsOfHour / 60) + ":" + String.format("%02d", secondsOfHour % 60));
            leftIcon.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);

            // This replaces the raw title set at the top of bind with the formatted sender name.
            title.setText(DisplayUtils.formatText(item.getUrl()));

            // The EventItem is built only to call isHost, from sender name as title and sender
            // role as content.
            EventItem eventItem = new EventItem();
            eventItem.setTitle(item.getUrl());
            eventItem.setContent(item.getQuantity());

            content.setTextColor(DisplayUtils.getContext(content).getResources().getColor(ResourceIds.getColorId("fs_public_chat_item_default_content")));

            // Both branches set the same title colour; only the container background differs
            // between host and other rows.
            if (eventItem.isHost()) {
                container.setBackgroundResource(ResourceIds.getDrawableId("fs_chat_host_iv"));
                title.setTextColor(DisplayUtils.getContext(title).getResources().getColor(ResourceIds.getColorId("fs_public_chat_item_host_tip")));
            } else {
                container.setBackgroundResource(ResourceIds.getDrawableId("fs_chat_default_iv"));
                title.setTextColor(DisplayUtils.getContext(title).getResources().getColor(ResourceIds.getColorId("fs_public_chat_item_host_tip")));
            }
        }
    }
}
