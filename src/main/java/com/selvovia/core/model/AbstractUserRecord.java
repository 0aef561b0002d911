/*
 * Adds an owning user to a record, kept as an id for storage and as a lazily loaded User, with
 * setUserId and setUser keeping the two consistent.
 */
package com.selvovia.core.model;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.UserStore;

/**
 * A record owned by a local user. The user object is loaded from its id on first access.
 */
public abstract class AbstractUserRecord extends AbstractRecord {
    private Long userId;
    private User user;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        // A different id drops the cached user, so the next getUser loads the new one.
        if (this.userId == null || !this.userId.equals(userId)) {
            this.user = null;
        }
        this.userId = userId;
    }

    public User getUser() {
        if (user == null && userId != null) {
            // When no row has this id the cache stays null and every later call queries again.
            user = UserStore.instance().selectById(GAFAApplication.instance(), userId);
        }
        return user;
    }

    /**
     * Keeps the object and the id in step. Passing null clears both.
     */
    public void setUser(User user) {
        this.user = user;
        // An unsaved user gives its NEW_RECORD_ID here.
        this.userId = user != null ? user.getId() : null;
    }

}
