/*
 * Gives a RestarterOwner its own new SavedStateRegistry and drives it. performRestore attaches the
 * registry to the owner's lifecycle and feeds it the saved bundle. performSave writes the
 * registry's state into an out bundle.
 */
package app.restart;

import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

public final class StateRestarter {

    public final SavedStateRegistry registry;
    public final RestarterOwner owner;

    public StateRestarter(RestarterOwner owner) {
        this.owner = owner;
        this.registry = new SavedStateRegistry();
    }

    @NonNull
    public SavedStateRegistry getSavedStateRegistry() {
        return registry;
    }

    @MainThread
    public void performSave(@NonNull Bundle outState) {
        registry.performSave(outState);
    }

    @MainThread
    public void performRestore(@Nullable Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();
        // Restore is allowed only while the owner's lifecycle is still INITIALIZED; any later
        // state throws.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during "
                    + "owner's initialization stage");
        }
        // Recreator is added as a lifecycle observer before the registry is attached and restored.
        lifecycle.addObserver(new Recreator(owner));
        // savedstate 1.2 splits the restore into attaching the lifecycle and reading the bundle
        registry.performAttach$savedstate_release(lifecycle);
        registry.performRestore$savedstate_release(savedState);
    }

    @NonNull
    public static StateRestarter create(@NonNull RestarterOwner owner) {
        return new StateRestarter(owner);
    }
}
