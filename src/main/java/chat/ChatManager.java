package chat;

import modules.ModuleLifecycle;

/** The live watch's chat module: it takes the room's chat events from the session. */
public interface ChatManager extends ModuleLifecycle {
}
