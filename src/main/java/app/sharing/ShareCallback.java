/*
 * Relays a Context and an int state upward between sharing components.
 */
package app.sharing;

import android.content.Context;

public interface ShareCallback {

  void notifyContext(Context context);

  void notifyState(int what);

}
