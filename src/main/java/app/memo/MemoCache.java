package app.memo;

import t6.a_2;

public interface MemoCache<K, V> {
    /**
     * The wildcard lets factory yield any subtype of V.
     */
    V getOrPut(K key, a_2<? extends V> factory);
}
