// Stand-in for the engine's sensitive-word filter (com.gensee.chatfilter.SensiviteWordFilter), which can't be had.
// The real one loads its word list from the room's alb host; this one takes the list it is given in WORDS
// when loaded, with no network, and masks each listed word with asterisks.
package com.gensee.chatfilter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SensiviteWordFilter {
    /** The words a load would fetch from the alb host. */
    public static final Set<String> WORDS = new CopyOnWriteArraySet<>();

    public String albHost;
    private final Set<String> loaded = new CopyOnWriteArraySet<>();

    /** Loads the word list for the room whose alb host is given. */
    public void b(String albHost) {
        this.albHost = albHost;
        loaded.clear();
        loaded.addAll(WORDS);
    }

    /** Drops the loaded list. */
    public void a() {
        loaded.clear();
    }

    /** The text with every loaded word replaced by as many asterisks. */
    public String a(String text) {
        if (text == null) {
            return null;
        }
        for (String word : loaded) {
            if (!word.isEmpty()) {
                text = text.replace(word, new String(new char[word.length()]).replace('\0', '*'));
            }
        }
        return text;
    }
}
