/*
 * Set of items currently in progress: hold() claims an item, release() frees it, and a second
 * hold() of an equal item fails until it is released.
 */
package net.syvodor.snap.process;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.syvodor.snap.persistence.DocumentStoreStrategy;

/**
 * The documents being processed right now, so that one document is not processed twice at once.
 */
public class DocumentHolder<T> {

    /**
     * Synchronized so concurrent hold and release calls do not corrupt the set; items match by
     * equals and hashCode.
     */
    private final Set<T> documents = Collections.synchronizedSet(new HashSet<T>());

    public DocumentHolder(final DocumentStoreStrategy documentStoreStrategy) {
    }

    /**
     * False when the document is already held.
     */
    public boolean hold(final T document) {
        return documents.add(document);
    }

    /**
     * Removing an item that is not held has no effect.
     */
    public void release(final T document) {
        documents.remove(document);
    }
}
