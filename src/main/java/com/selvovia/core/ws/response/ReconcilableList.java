/*
 * Carries the outcome of a client-side compare: items to save, and apart from them, items to
 * delete. Several lists can be merged with combineWith before a single reconcileWithDatabase call
 * writes them all.
 */
package com.selvovia.core.ws.response;

import com.selvovia.core.model.AbstractRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of child records built by a client-side comparer. Its items are the new records (isNew)
 * and the updated ones; the records that are gone are kept apart in the deleted items.
 */
public class ReconcilableList<T extends AbstractRecord> extends ArrayList<T> {

    private final List<T> deletedItems = new ArrayList<T>();

    public List<T> getDeletedItems() {
        return deletedItems;
    }

    /**
     * Adds the other list's items and deleted items to this one.
     */
    public void combineWith(ReconcilableList<T> other) {
        // Nothing is de-duplicated, so an item present in both lists ends up twice and is saved
        // twice.
        addAll(other);
        deletedItems.addAll(other.getDeletedItems());
    }

    /**
     * Saves every item, inserting the new ones, and deletes the deleted items.
     */
    public void reconcileWithDatabase() {
        for (T item : this) {
            item.save();
        }
        for (T item : deletedItems) {
            item.delete();
        }
    }
}
