/*
 * Extends the compared-response reconcile for Park so each park's ParkPhoto rows follow it. After
 * the base reconcile, photos of deleted parks are deleted through ParkPhotoStore. Photos of
 * updated and new parks with a reconcilable list get the parent's id and are merged into one list,
 * which is reconciled in one call.
 */
package com.selvovia.gafa.ws.response;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.ParkPhoto;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ParkPhotoStore;

public class ParkResponse extends ComparedResponse<Park> {

    @Override
    public void reconcileWithDatabase(AbstractStore<Park> store, User user) {
        // Must come first, so park rows are handled before their photos take park.getId() below.
        super.reconcileWithDatabase(store, user);

        for (Park park : this.getDeletedItems()) {
            ParkPhotoStore.instance().delete(GAFAApplication.instance(), park.getParkPhotos());
        }

        // reconcile park photos
        ReconcilableList<ParkPhoto> bigList = new ReconcilableList<ParkPhoto>();
        for (Park park : this.getUpdatedItems()) {
            if (park.isParkPhotosListReconcilable()) {
                for (ParkPhoto pp : park.getParkPhotos()) {
                    pp.setParkId(park.getId());
                }
                // The cast relies on getParkPhotos returning a ReconcilableList whenever
                // isParkPhotosListReconcilable is true.
                bigList.combineWith((ReconcilableList<ParkPhoto>) park.getParkPhotos());
            }
        }
        for (Park park : this.getNewItems()) {
            if (park.isParkPhotosListReconcilable()) {
                for (ParkPhoto pp : park.getParkPhotos()) {
                    pp.setParkId(park.getId());
                }
                bigList.combineWith((ReconcilableList<ParkPhoto>) park.getParkPhotos());
            }
        }
        // Reconciles the merged photos of all updated and new parks at once.
        bigList.reconcileWithDatabase();

    }
}
