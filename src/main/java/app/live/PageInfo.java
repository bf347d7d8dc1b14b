package app.live;

import java.io.Serializable;

/** One page of a document. */
public class PageInfo implements Serializable {
}
