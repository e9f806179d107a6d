package com.belvalix.iap.billing;

/**
 * Something that callbacks can be registered with.
 */
public interface CallbackProvider<T> {
    void addCallback(T callback);

    void removeCallback(T callback);
}
