/*
 * Holds a local row's identity and timestamps and passes save, delete and refresh to the store
 * that getStore returns, always with the application instance as the context. The id stays
 * NEW_RECORD_ID until the store's insert writes the new row id back, and isNew, equals and
 * hashCode all turn on that id.
 */
package com.selvovia.core.model;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.GAFAApplication;

import java.util.Date;

/**
 * A row of a local table: the local id, the service's remote row id and the created and updated
 * times. Saving, deleting and refreshing go through the record's store.
 */
public abstract class AbstractRecord {
    /**
     * Id of a record that has not been inserted yet.
     */
    public static final Long NEW_RECORD_ID = -1L;

    /**
     * Epoch zero, used where a date is required but none is known.
     */
    public static final Date MISSING_DATE = new Date(0);

    /**
     * Starting at NEW_RECORD_ID makes isNew true, which sends the first save down the insert path.
     */
    private Long id = NEW_RECORD_ID;
    private Long remoteRowId;
    private Date createdAt;
    private Date updatedAt;

    /**
     * Getters' and Setters'
     */

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemoteRowId() {
        return remoteRowId;
    }

    public void setRemoteRowId(Long remoteRowId) {
        this.remoteRowId = remoteRowId;
    }

    public boolean equalsRemoteRowId(Long remoteRowId) {
        // A record without a remote id matches nothing, not even a null argument.
        return this.remoteRowId != null && this.remoteRowId.equals(remoteRowId);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * True until the first save has inserted the row.
     */
    public boolean isNew() {
        return id == null || id.equals(NEW_RECORD_ID);
    }

    /**
     * Inserts the row on the first save and updates it afterwards.
     */
    public void save() {
        store().save(GAFAApplication.instance(), this);
    }

    public void delete() {
        // Deletes the row by id but leaves this object's id set, so isNew stays false afterwards.
        store().delete(GAFAApplication.instance(), this);
    }

    /**
     * Reloads this record's row by id into this object, then calls onRefresh.
     */
    public void refresh() {
        store().refresh(GAFAApplication.instance(), this);
        onRefresh();
    }

    /**
     * Called after refresh, so subclasses can drop what they loaded lazily.
     */
    public void onRefresh() {
    }

    public abstract AbstractStore<?> getStore();

    @SuppressWarnings("unchecked")
    private AbstractStore<AbstractRecord> store() {
        // The cast is unchecked, so getStore must return the store for this record's own class.
        return (AbstractStore<AbstractRecord>) getStore();
    }

    /**
     * Two stored records are equal when they are of the same class and have the same id. A new
     * record is equal only to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // All new records share the id NEW_RECORD_ID, so they are refused here rather than
        // compared by id.
        if (o == null || o.getClass() != getClass() || isNew()) {
            return false;
        }
        return id.equals(((AbstractRecord) o).id);
    }

    @Override
    public int hashCode() {
        // The hash changes when the first save sets the id, so a new record put in a hash set
        // before saving is not found there afterwards.
        return isNew() ? System.identityHashCode(this) : id.hashCode();
    }

}
