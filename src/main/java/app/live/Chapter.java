package app.live;

import java.io.Serializable;

/** One chapter of a recorded class, handed on to the VOD player. */
public class Chapter implements Serializable {
}
