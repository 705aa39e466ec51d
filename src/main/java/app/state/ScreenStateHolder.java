package app.state;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;

import kotlin.reflect.jvm.internal.impl.storage.StorageManager;

public interface ScreenStateHolder extends SourceElement {
    /**
     * Implementers must expose a store in addition to what SourceElement requires.
     */
    StorageManager getStore();
}
