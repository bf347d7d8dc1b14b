/*
 * Parses text and freepen messages and hands each finished message to an EventCallback. onStartTag
 * marks the message as freepen (type 16), and flushMessages then attaches the collected dots. In
 * sendMode 4 the stroke is split into one message per dot, with a pause between sends on the
 * calling thread. Any other message goes through ListParser's flush and is then sent as it is.
 */
package app.broadcast;

import org.xmlpull.v1.XmlPullParser;

import app.annotation.AnnoBase;
import app.annotation.AnnoPoint;
import app.annotation.FreepenEx;

// 解析单个text/freepen消息（不带dot）和当中的dot集合
public class TextSender extends ListParser{
	public EventCallback listener;

	public TextSender(EventCallback cb){
		listener = cb;
	}

	// 解析完成时，把解析后的消息发给监听者
	@Override
	public void flushMessages(XmlPullParser pullParser) {
		if (messageType != 16) {	//非freepen：直接发送
			super.flushMessages(pullParser);
			if (listener != null) {
				listener.onMessage(currentMessage);
			}
		} else {//freepen：根据dot数组大小，动态延时自行遍历数组发出新消息
			// A freepen with no collected dots sends nothing.
			if (listener != null && points != null && points.size() > 0) {
				FreepenEx p = (FreepenEx) currentMessage;
				p.applyPoints(points);
				if (sendMode == 4) {	// 按点拆分发送
					// This is integer division: a delay of 200 with 3 dots gives 66 ms per dot,
					// and a delay smaller than the dot count gives 0, so there is no sleep.
					int duration = p.getDelay() / points.size();
					int size = points.size();
					for (int i=0; i<size; ++i) {
						FreepenEx _p = FreepenEx.copy(p);
						_p.setPoints(new AnnoPoint[]{points.get(i)});
						// 分段类型：0 complete, 1 begin, 2 add, 3 end
						int type = p.getStepType();
						// A begin stroke marks only its first dot as begin, and an end stroke
						// marks only its last dot as end. Otherwise the first dot is begin, the
						// last is end and the middle dots are add. A single dot becomes end,
						// because the last-dot check runs first.
						switch (type) {
						case 1:
							_p.setStepType(i==0 ? 1 : 2);
							break;
						case 2:
							_p.setStepType(2);
							break;
						case 3:
							_p.setStepType(i==size-1 ? 3 : 2);
							break;
						default:
							_p.setStepType(i==size-1 ? 3 : (i==0 ? 1 : 2));
							break;
						}
						listener.onMessage(_p);
						if (duration > 0) {
							try {
								Thread.sleep(duration);
							} catch (Exception e2) {
							}
						}
					}
				} else {
					listener.onMessage(currentMessage);
				}
				// The dots are dropped after sending, so a later flush does not resend them.
				points.clear();
				points = null;
			}
		}
	}

	@Override
	public void onStartTag(XmlPullParser pullParser) {
		messageType = 16;
		currentMessage = parseMessage(pullParser);
	}

	// 同时解析flag属性（分段类型）和delay属性
	@Override
	public FreepenEx parseMessage(XmlPullParser pullParser) {
		FreepenEx p = super.parseMessage(pullParser);
		String stepType = attribute(pullParser, "flag");
		// Flag values that are not recognized leave the step type as the parent parser set it.
		if (null != stepType && !"".equals(stepType)) {
			if ("complete".equals(stepType)) {
				p.setStepType(0);
			} else if ("begin".equals(stepType)) {
				p.setStepType(1);
			} else if ("add".equals(stepType)) {
				p.setStepType(2);
			} else if ("end".equals(stepType)) {
				p.setStepType(3);
			}
		}
		p.setDelay(intAttribute(pullParser, "delay"));
		return p;
	}

	@Override
	public void onTextTag(XmlPullParser pullParser) {
		currentMessage = parseMessage(pullParser);
	}
	
	public interface EventCallback {
		void onMessage(AnnoBase entity);
	}
}
