/*
 * Holds the outcome of a server-side compare as three lists. They start empty and are handed out
 * live, so the comparer fills them through the getters. reconcileWithDatabase then writes them to
 * local storage in a fixed order: inserts, then updates, then deletes.
 */
package com.selvovia.core.ws.response;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The records a compare answer found new, updated and deleted relative to the local rows.
 */
public class ComparedResponse<T extends AbstractRecord> extends Response {

    private final List<T> newItems = new ArrayList<T>();
    private final List<T> updatedItems = new ArrayList<T>();
    private final List<T> deletedItems = new ArrayList<T>();

    public List<T> getNewItems() {
        return newItems;
    }

    public List<T> getUpdatedItems() {
        return updatedItems;
    }

    public List<T> getDeletedItems() {
        return deletedItems;
    }

    /**
     * Inserts the new records for the user, saves the updated ones and deletes the deleted ones
     * through the store.
     */
    public void reconcileWithDatabase(AbstractStore<T> store, User user) {
        // New records that belong to a user get the given user's id before saving, so user must be
        // non-null when such records are present. Updated records keep the user id they already
        // carry.
        for (T item : newItems) {
            if (item instanceof AbstractUserRecord) {
                ((AbstractUserRecord) item).setUserId(user.getId());
            }
            item.save();
        }
        for (T item : updatedItems) {
            item.save();
        }
        for (T item : deletedItems) {
            // Deletes go through the store with the application object, so the application must
            // already have been created.
            store.delete(GAFAApplication.instance(), item);
        }
    }
}
