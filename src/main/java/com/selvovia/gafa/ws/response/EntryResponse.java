/*
 * Extends the compared-response reconcile for Entry so each entry's child EntryAct rows follow
 * their parent. The base reconcile runs first. Acts of deleted entries are then deleted through
 * EntryActStore. Acts of updated and new entries whose list is reconcilable are stamped with the
 * parent's id and merged into one list, which is reconciled with the database in a single call.
 */
package com.selvovia.gafa.ws.response;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.EntryActStore;

public class EntryResponse extends ComparedResponse<Entry> {

    @Override
    public void reconcileWithDatabase(AbstractStore<Entry> store, User user) {
        // Runs first, so the entry rows are handled before their acts are stamped with
        // entry.getId() below.
        super.reconcileWithDatabase(store, user);

        for (Entry entry : this.getDeletedItems()) {
            EntryActStore.instance().delete(GAFAApplication.instance(), entry.getEntryActs());
        }

        // reconcile entry acts
        ReconcilableList<EntryAct> bigList = new ReconcilableList<EntryAct>();
        for (Entry entry : this.getUpdatedItems()) {
            if (entry.isEntryActsListReconcilable()) {
                for (EntryAct ea : entry.getEntryActs()) {
                    ea.setEntryId(entry.getId());
                }
                // The cast relies on getEntryActs returning a ReconcilableList whenever
                // isEntryActsListReconcilable is true.
                bigList.combineWith((ReconcilableList<EntryAct>) entry.getEntryActs());
            }
        }
        for (Entry entry : this.getNewItems()) {
            if (entry.isEntryActsListReconcilable()) {
                for (EntryAct ea : entry.getEntryActs()) {
                    ea.setEntryId(entry.getId());
                }
                bigList.combineWith((ReconcilableList<EntryAct>) entry.getEntryActs());
            }
        }
        // One call reconciles the merged acts of every updated and new entry together, not one
        // list per entry.
        bigList.reconcileWithDatabase();

    }
}
