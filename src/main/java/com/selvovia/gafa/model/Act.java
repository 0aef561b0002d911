/*
 * Per-user record naming one exercise activity. Its only field is the name, and its rows are kept
 * through the ActStore singleton that getStore returns.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.store.ActStore;

/**
 * An exercise activity that a user can log minutes of.
 */
public class Act extends AbstractUserRecord {
    private String name;

    /**
     * Getters' and Setters'
     */

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public AbstractUserStore<Act> getStore() {
        return ActStore.instance();
    }

}
