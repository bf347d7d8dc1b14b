/*
 * Loads a vod's chat messages from an XML file on the shared thread pool and hands them to one
 * listener. loadChatAsync works out the file path, first trying chat.xml in the same folder as the
 * given file, then a file name taken from the vod notice that VodManager holds or that is parsed
 * from the given file. parseChatFile then parses that file and reports the result. The listener
 * must be set before loading, or the result is dropped.
 */
package vod.chat;

import com.gensee.utils.GenseeLog;

import app.broadcast.ChatMessageParser;
import app.broadcast.PlayNoticeParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.live.ChatMessage;
import app.live.PlayNotice;
import app.live.VodDetail;

import util.StringUtil;
import util.ThreadManager;

public class ChatLoader {
	public static final String TAG = "VodChat";
	public ChatListener listener;
	
	/**
	 * A missing path, a missing file or a file that can't be opened each give an empty list
	 * instead of null, and the listener is called with isOnLine false.
	 */
	private void parseChatFile(final String vodId, String filePath, final int type) {

		List<ChatMessage> chats = null;
		if (StringUtil.isEmpty(filePath)) {
			GenseeLog.e(TAG, "getChatFromFile file path is empty");
		} else {
			final File chatFile = new File(filePath);
			if (!chatFile.exists() || !chatFile.isFile()) {
				GenseeLog.e(TAG, "getChatFromFile chatfile not exists ");
			} else {
				try {
					final ChatMessageParser handler = new ChatMessageParser();
					handler.parseMessages(new FileInputStream(chatFile));
					chats = handler.getMessages();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(chats == null)
			chats = new ArrayList<ChatMessage>(0);
		
		if (listener != null) {
			listener.onChatLoaded(vodId, chats, type, false);
		}
	}
	
	public void setListener(ChatListener l) {
		GenseeLog.a(TAG, "setChatListener " + l);
		listener = l;
	}
	
	public void loadChatAsync(final String vodId, final String chatFilePath, final int type) {
		ThreadManager.getSharedPool().submit(new Runnable() {
			@Override
			public void run() {
				// Prefer chat.xml in the same folder; otherwise take the chat file name from the vod info
				String path = "";
				int lastSlash;
				// lastSlash > 0 keeps the folder with its trailing slash, e.g. "/a/b/notice.xml"
				// gives "/a/b/". With no slash, or only a leading one, path stays empty and
				// chat.xml is looked up relative to the working directory.
				if (chatFilePath != null && (lastSlash = chatFilePath.lastIndexOf("/")) > 0) {
					path = chatFilePath.substring(0, lastSlash + 1);
				}
				File chatFile = new File(path + "chat.xml");
				if (chatFile.exists()) {
					parseChatFile(vodId, chatFile.getPath(), type);
				} else {
					String chatFileName = null;

					VodDetail vd = VodManager.getInstance().getVodById(vodId);
					if (vd != null) {
						chatFileName = vd.getExtraInfo();
					} else {
						// When the vod isn't registered yet, the given file is parsed as a play
						// notice and registered under vodId, so later lookups find it.
						try {
							final PlayNotice playNotice = new PlayNotice();
							final PlayNoticeParser handler = new PlayNoticeParser();
							handler.parse(new FileInputStream(chatFilePath), playNotice);
							playNotice.setVodId(vodId);
							VodManager.getInstance().putVodObj(playNotice);
							chatFileName = playNotice.getExtraInfo();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

					// If no name was found, the null becomes the text "null" in the path, so
					// parseChatFile finds no such file and reports an empty list.
					parseChatFile(vodId, path + chatFileName, type);
				}
			}
		});
	}
}
