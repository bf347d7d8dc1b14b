/*
 * Renders chat list rows: createItemView inflates each row layout and records the Context,
 * createHolder wraps the row in a ViewHolder, and ViewHolder.bindData styles one ChatMessage taken
 * from getItem. The message subtype picks the row background and, for praise and private messages,
 * a sender prefix resolved through FastSdkPlayer's user lookup. The text is then shown either as
 * colored spans or as HTML font markup through MyTextViewEx.setRichText. getContext reads the
 * Context stored by createItemView, so bindData relies on that call having happened first.
 */
package live.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.gensee.utils.GenseeLog;
import com.gensee.view.MyTextViewEx;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;
import util.DisplayUtils;
import util.ResourceIds;
import app.gensee.player.FastSdkPlayer;
import app.message.ChatMessage;
import app.message.MedalMessage;
import app.message.PraiseMessage;
import app.message.PrivateMessage;
import app.message.VodMessage;
import app.room.EventItem;

/**
 * 聊天管理
 */
public class ChatAdapter extends BaseListAdapter {

    public Context context;

    /**
     * Returns null until createItemView has run on this adapter; bindData uses it to load the
     * localized prefix strings.
     */
    public static Context getContext(ChatAdapter adapter) {
        return adapter.context;
    }

    @Override
    public View createItemView(Context context) {
        // Overwritten on each inflation, so getContext hands out the most recent Context passed
        // in.
        this.context = context;
        return LayoutInflater.from(context).inflate(ResourceIds.layout("fs_gs_land_chat_item"), null);
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder {

        public View layout;
        public MyTextViewEx contentView;

        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        public void bindViews(View convertView) {
            layout = convertView.findViewById(ResourceIds.id("gs_ly_msg_item"));
            contentView = convertView
                    .findViewById(ResourceIds.id("gs_tv_msg_content"));
        }

        @Override
        public void bindData(int position) {
            // Default prefix color; it switches to orange only when a praise message came from the
            // current user.
            String chatUser = "#229ff7";
            String contentColor = "white";

            ChatMessage msg = (ChatMessage) ChatAdapter.this.getItem(position);
            String user = "";
            // Vod and medal rows get only a background and no prefix; message types matching none
            // of these branches keep whatever background the row already had.
            if( msg instanceof VodMessage) {
                layout.setBackgroundResource(ResourceIds.drawable("fs_gs_pure_video_chat_item_bg"));
            } else if(msg instanceof MedalMessage) {
                layout.setBackgroundResource(ResourceIds.drawable("fs_gs_pure_video_chat_item_red"));
            } else if(msg instanceof PraiseMessage) {
                user = DisplayUtils.truncate(msg.getUrl(), 12);
                layout.setBackgroundResource(ResourceIds.drawable("fs_gs_pure_video_chat_item_bg"));
                // getDuration serves as the sender's user id for the lookup; prepare is called on
                // the found item before its id is compared with the current user's.
                EventItem fsUser = FastSdkPlayer.getInstance().getUserById(msg.getDuration());
                EventItem my = FastSdkPlayer.getInstance().getCurrentUser();
                if( fsUser != null) {
                    fsUser.prepare();
                    if (my != null && my.getUserId() == fsUser.getUserId()) {
                        chatUser = "#ff9508";
                        user = getContext(ChatAdapter.this).getResources().getString(ResourceIds.string("fs_gs_chat_me"));
                    }
                }
            } else if( msg instanceof PrivateMessage) {
                EventItem my = FastSdkPlayer.getInstance().getCurrentUser();
                layout.setBackgroundResource(ResourceIds.drawable("fs_gs_pure_video_chat_item_bg"));
                // With a known current user the prefix reads "me to <target> say " when the
                // current user sent it, or "<sender> to me say " otherwise, each piece followed by
                // a space; without a current user the prefix stays empty and the message is
                // logged.
                if (my != null) {
                    EventItem item = FastSdkPlayer.getInstance().getUserById(msg.getDuration());
                    if (item != null && item.getUserId() == my.getUserId()) {
                        user = getContext(ChatAdapter.this).getResources().getString(ResourceIds.string("fs_gs_chat_me"))
                                + " ";
                        user += getContext(ChatAdapter.this).getResources().getString(ResourceIds.string("fs_gs_chat_to")) + " ";
                        user += DisplayUtils.truncate(((PrivateMessage) msg).getTargetUrl(), 12) + " ";
                        user += getContext(ChatAdapter.this).getResources().getString(ResourceIds.string("fs_gs_chat_say")) + " ";
                    } else {
                        user = DisplayUtils.truncate(msg.getUrl(), 12) + " ";
                        user += getContext(ChatAdapter.this).getResources().getString(ResourceIds.string("fs_gs_chat_to")) + " ";
                        user += getContext(ChatAdapter.this).getResources().getString(ResourceIds.string("fs_gs_chat_me")) + " ";
                        user += getContext(ChatAdapter.this).getResources().getString(ResourceIds.string("fs_gs_chat_say")) + " ";
                    }
                } else {
                    GenseeLog.a("RTLandChatAdapter", "privatemsg error = " + msg);
                }
            }

            String content = "";
            if (TextUtils.isEmpty(content)) {
                content = msg.getContent();
            }

            // 如果是私聊,或是聊天赞
            if( (msg instanceof PrivateMessage || msg instanceof PraiseMessage) && content.equals(msg.getNickname())) {
                String nickName = user+" " ;
                String message = content.toString();
                if(((message.startsWith("<span>") && message
                        .endsWith("</span>"))) || ((message
                        .startsWith("<SPAN>") && message
                        .endsWith("</SPAN>")))){
                    // Strips a wrapping span tag in either letter case, 6 characters for the
                    // opening tag and 7 for the closing one, so "<span>hi</span>" becomes "hi".
                    message = message.substring(6, message.length() - 7);
                }
                nickName += message;
                SpannableStringBuilder builder = new SpannableStringBuilder(nickName);
                if (!TextUtils.isEmpty(user)) {
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(chatUser));
                    // This span covers exactly the prefix characters; the space added after the
                    // prefix falls inside the white span, which starts at user.length().
                    builder.setSpan(redSpan, 0, user.length(), 0);
                }
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(contentView.getResources().getColor(ResourceIds.color("fs_gs_white")));
                builder.setSpan(blackSpan, user.length(), nickName.length(), 0);
                contentView.setText(builder);
            } else {
                if (!TextUtils.isEmpty(user)) {
                    // Only the prefix is HTML-escaped; the content goes into the markup as is, so
                    // any tags it carries are rendered by setRichText.
                    user = "<font color=\"" + chatUser + "\">" + TextUtils.htmlEncode(user)
                            + " </font>";
                }
                content = "<font color=\"" + contentColor + "\">" + content
                        + "</font>";

                contentView.setRichText(user + content);
            }
        }
    }
}
