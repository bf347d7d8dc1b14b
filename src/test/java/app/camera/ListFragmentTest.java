/*
 * Hands loader results straight to ChatListFragment and QaChatListFragment as Messages and checks
 * what reaches their adapters and flags. Each result carries the rows as obj and a LATEST-style
 * boolean in its data Bundle, under a key that differs per list. The main looper is drained before
 * the checks, since delivery goes through the fragment's message queue.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;
import app.message.BasicMessage;
import app.message.ChatMessage;
import chat.ChatMessageAdapter;
import qa.model.QaChatMessage;
import util.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private View root() {
        // ResourceIds must be initialised with the context before getLayoutId can look up the
        // layout.
        ResourceIds.getInstance().init(context);
        return LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("fs_chat_list"), null);
    }

    /** A loader result as the loader posts it: the rows and the LATEST flag under the list's key. */
    private static Message result(int loaderId, List<?> rows, String key, boolean latest) {
        // The loader id goes in as what and the rows as obj, which is the shape the fragments
        // read.
        Message msg = Message.obtain(null, loaderId, rows);
        Bundle flags = new Bundle();
        flags.putBoolean(key, latest);
        msg.setData(flags);
        return msg;
    }

    @Test
    public void loadedRowsReachTheList() {
        // Anonymous subclasses with an empty onClick let the fragments be built directly around
        // the inflated layout.
        ChatListFragment chat = new ChatListFragment(root(), null) {
            @Override
            public void onClick(View v) {
            }
        };
        ChatMessageAdapter chatRows = new ChatMessageAdapter();
        chat.dataListener = chatRows;
        List<ChatMessage> messages = Arrays.asList(new BasicMessage(), new BasicMessage());
        // Both flags are raised first so the checks can show that a delivered result clears them.
        chat.listView.refreshing = true;
        chat.loading = true;
        chat.sendMessage(result(ChatListFragment.CLEAR_LOAD, messages, "LATEST", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chatRows.getCount());
        assertSame(messages.get(1), chatRows.getItem(1));
        // The chat list's key is "LATEST", and it was sent false.
        assertFalse(chat.isLatest());
        assertFalse(chat.listView.refreshing);
        assertFalse(chat.loading);

        QaChatListFragment qa = new QaChatListFragment(root(), null) {
            @Override
            public void onClick(View v) {
            }
        };
        BaseListAdapter qaRows = new BaseListAdapter() {
            @Override
            public View createItemView(Context context) {
                return new View(context);
            }

            @Override
            public BaseViewHolder createHolder(View view) {
                return null;
            }
        };
        qa.dataListener = qaRows;
        // Latest starts false, so a true result would have to come from a message.
        qa.setLatest(false);
        qa.sendMessage(result(QaChatListFragment.INIT_LOAD, Arrays.asList(new QaChatMessage()), "QALATEST", true));
        // the Q&A list reads its own key only
        qa.sendMessage(result(QaChatListFragment.PAGE_LOAD, Arrays.asList(new QaChatMessage(), new QaChatMessage()),
                "LATEST", true));
        shadowOf(Looper.getMainLooper()).idle();
        // The two messages carry 1 and 2 rows, and the expected count of 2 matches the second
        // result's rows rather than the sum of 3.
        assertEquals(2, qaRows.getCount());
        // Bundle.getBoolean gives false for a missing key, so the second result, which has no
        // "QALATEST", leaves isLatest false even after the first one set it true.
        assertFalse(qa.isLatest());
    }
}
