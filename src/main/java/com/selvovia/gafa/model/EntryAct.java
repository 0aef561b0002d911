package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.store.EntryActStore;
import com.selvovia.gafa.store.EntryStore;

/**
 * One activity and its minutes within an entry. The entry and act objects are loaded lazily from
 * their ids.
 */
public class EntryAct extends AbstractUserRecord {
    private Long entryId;
    private Entry entry;
    private Long actId;
    private Act act;
    private Integer exercise;
    private String name;

    /**
     * Getters' and Setters'
     */

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long id) {
        // This... catch this... checks to see if the old entry id is different
        // from the current entry id and if so then nulls out the current entry
        // object (so that when it is accessed it grabs the new entry object)
        if (this.entryId != id) {
            this.entry = null;
        }
        this.entryId = id;
    }

    public Long getActId() {
        return actId;
    }

    public void setActId(Long id) {
        // This... catch this... checks to see if the old activity id is
        // different from the current activity id and if so then nulls out the
        // current act object (so that when it is accessed it grabs the new
        // act object)
        if (this.actId != id) {
            this.act = null;
        }
        this.actId = id;
    }

    public Integer getExercise() {
        return exercise;
    }

    public void setExercise(Integer exercise) {
        this.exercise = exercise;
    }

    public void setEntry(Entry entry) {
        if (entry != null) {
            this.entry = entry;
            // The id is copied from entry.getId() at call time. An entry that gets its id later
            // does not update entryId.
            this.entryId = entry.getId();
        } else {
            this.entry = null;
            this.entryId = null;
        }
    }

    public Entry getEntry() {
        // Loads the entry and caches it. Returns null when entryId is null.
        if (entry == null && entryId != null) {
            entry = EntryStore.instance().selectById(GAFAApplication.instance(), entryId);
        }
        return entry;
    }

    public Act getAct() {
        // Loads the act and caches it. Returns null when actId is null.
        if (act == null && actId != null) {
            act = ActStore.instance().selectById(GAFAApplication.instance(), actId);
        }
        return act;
    }

    public void setAct(Act act) {
        // Keeps the object and the id in step, and passing null clears both.
        if (act != null) {
            this.act = act;
            this.actId = act.getId();
        } else {
            this.act = null;
            this.actId = null;
        }
    }

    @Override
    public AbstractUserStore<EntryAct> getStore() {
        return EntryActStore.instance();
    }

}
