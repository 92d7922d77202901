/*
 * Generic cache contract keyed by K: put reports success; also get, remove, keys, clear.
 */
package com.quavitec.team.app.nostra13.universalimageloader.cache.memory;

import java.util.Collection;

public interface MemoryCacheAware<K, V> {

	boolean put(K key, V value);

	V get(K key);

	void remove(K key);

	Collection<K> keys();

	void clear();
}
