/*
 * Declares a keyed cache whose lookup receives a factory for the value.
 */
package app.memo;

import kotlin.jvm.functions.Function0;

public interface MemoCache<K, V> {
    V getOrPut(K key, Function0<? extends V> factory);
}
