package app.restart;

import androidx.annotation.NonNull;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public interface RestarterOwner extends SavedStateRegistryOwner {
    @NonNull
    SavedStateRegistry getSavedStateRegistry();
}
