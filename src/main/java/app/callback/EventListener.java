/*
 * Callback that receives coded event results and resets, and gives a title and tag.
 */
package app.callback;

import event.EventResult;

public interface EventListener {
    
    void onEvent(int eventCode, EventResult result);
    
    void onReset();
    
    String getTitle();
    
    String getTag();
    
}
