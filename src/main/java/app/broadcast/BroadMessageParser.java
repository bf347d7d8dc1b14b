/*
 * Builds a TipResult from broadcast XML through the inherited parse, which hands each tag to
 * parseTag. A broadmessage tag whose type attribute is "tip" or "hongbao" creates the result.
 * Later tip/hongbao, username, tousername and comment tags fill it in only once it exists, so
 * their order in the XML matters. parseMessage returns whatever result the run left in the field.
 */
package app.broadcast;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import app.live.TipResult;

//广播接收解析器
public class BroadMessageParser extends TagParser{
	/**
	 * Stays null unless a matching broadmessage tag was seen, so every filling branch checks it
	 * first.
	 */
	public TipResult message;
	
	public static final String broadMessageTag = "broadmessage";
	//打赏和红包
	public static final String tipTag = "tip";
	public static final String usernameTag = "username";
	public static final String toUsernameTag = "tousername";
	public static final String commentTag = "comment";
	public static final String typeTag = "type";

	public static final String tipTypeTag = "tip";

	@Override
	public void parseTag(String tag, XmlPullParser pullParser) {
		if(broadMessageTag.equals(tag)){
			String type = attribute(pullParser, typeTag);
			// The message type string is stored as the nonce, so callers can tell a tip from a
			// hongbao.
			if(tipTypeTag.equals(type) || "hongbao".equals(type)){	//收到打赏，处理
				message = new TipResult();
				message.setNonce(type);
			}
		}else if(tipTag.equals(tag) || "hongbao".equals(tag)){
			if(message != null){
				message.setAmount(longAttribute(pullParser, "amount"));
				message.setId(attribute(pullParser, "id"));
				message.setReceiverId(longAttribute(pullParser, "touser"));
				message.setTime(longAttribute(pullParser, "time"));
				message.setTotal(longAttribute(pullParser, "total"));
				message.setUserId(longAttribute(pullParser, "userid"));
				// Several attributes go into differently named fields: hongbaotype becomes the
				// status, type becomes the signature and duration becomes the count.
				message.setStatus(byteAttribute(pullParser, "hongbaotype"));
				message.setSignature(attribute(pullParser, "type"));
				message.setCount(intAttribute(pullParser, "duration"));
			}
		}else if(usernameTag.equals(tag)){
			// Text is read only while the parser has not reached END_DOCUMENT.
			if(message != null && eventType(pullParser) != XmlPullParser.END_DOCUMENT){
				message.setName(pullParser.getText());
			}
		}else if(toUsernameTag.equals(tag)){
			if(message != null && eventType(pullParser) != XmlPullParser.END_DOCUMENT){
				message.setReceiver(pullParser.getText());
			}
		}else if(commentTag.equals(tag)){
			if(message != null && eventType(pullParser) != XmlPullParser.END_DOCUMENT){
				message.setComment(pullParser.getText());
			}
		}
	}

	@Override
	public void endTag(String name, XmlPullParser pullParser) {
	}
	
	@Override
	public <T> T readStream(InputStream stream) {
		return null;
	}
	
	@Override
	public void startParsing(XmlPullParser pullParser) {
	}
	
	@Override
	public void endParsing(XmlPullParser pullParser) {
	}

	/**
	 * Returns null when no tip or hongbao broadmessage was parsed.
	 */
	public TipResult parseMessage(String xml){
		parse(xml);
		return message;
	}
}
