package app.image;

import android.graphics.drawable.Drawable;

/** Avatar loading: the loaded picture comes back under the tag it was asked for. */
public class ImageLoader {
    public interface Callback {
        /**
         * tag lets the caller match the picture to the request that asked for it.
         */
        void onAvatarLoaded(String tag, Drawable d);
    }
}
