package app.live;

import android.content.Context;

import org.w3c.dom.Node;

/** A message that fills itself from its XML node. */
public interface MessageItem {
    MessageItem parse(Context context, Node node);

    /**
     * MessageBase answers this with the key it was built or set with.
     */
    String getTypeName();
}
