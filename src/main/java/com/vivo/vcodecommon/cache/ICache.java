package com.vivo.vcodecommon.cache;

/**
 * Stores a single T. write persists it and clear removes it.
 */
public interface ICache<T> {
    /**
     * read cache
     *
     * @return object
     */
    T read();

    /**
     * write data to cache
     *
     * @param data object
     */
    void write(T data);

    /**
     * clear cache
     */
    void clear();
}
