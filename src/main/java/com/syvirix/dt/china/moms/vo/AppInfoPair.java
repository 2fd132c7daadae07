/*
 * Both fields are set once in the constructor and only read afterwards; SplashActivity builds one
 * pair per version entry.
 */
package com.syvirix.dt.china.moms.vo;

/**
 * A version code (key) and the URL to download it from (value).
 */
public class AppInfoPair<K, V> {

    private K key;
    private V value;

    public AppInfoPair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
