/*
 * Per-user record for one park, with its image paths and a cached list of ParkPhoto rows that is
 * loaded on first access. getParkPhotos fills the cache from ParkPhotoStore, setParkPhotos can put
 * a compare result there instead, and onRefresh clears it.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.store.ParkPhotoStore;
import com.selvovia.gafa.store.ParkStore;

import java.util.List;

/**
 * A park on the route, reached in sequence order. Its photos are loaded lazily by park id and
 * dropped again on refresh.
 */
public class Park extends AbstractUserRecord {
    private String name;
    private Integer sequence;
    private String description;
    private String photoPath;
    private String state;
    private String stickerPath;
    private String iconPath;
    /**
     * Null means not loaded. Once set, the list stays until setParkPhotos or onRefresh replaces
     * it, even if the stored photos change.
     */
    private List<ParkPhoto> parkPhotos;

    /**
     * Getters' and Setters'
     */

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * The sticker path with "_rotated" inserted before the file extension.
     */
    public String getRotatedStickerPath() {
        // Needs a non-null stickerPath. A dot only counts as the extension when it comes after the
        // last slash: parks/oak.png gives parks/oak_rotated.png, while dir.v/oak has no extension
        // and gives dir.v/oak_rotated.
        int dot = stickerPath.lastIndexOf('.');
        return dot > stickerPath.lastIndexOf('/') ? stickerPath.substring(0, dot) + "_rotated" + stickerPath.substring(dot)
                : stickerPath + "_rotated";
    }

    public Boolean isParkPhotosListReconcilable() {
        // True only when a list is already held and it is a ReconcilableList.
        return parkPhotos != null && parkPhotos instanceof ReconcilableList ? true : false;
    }

    public List<ParkPhoto> getParkPhotos() {
        // Lazily load up photos; needs a non-null id. The result is cached until setParkPhotos
        // replaces it or a refresh drops it.
        if (parkPhotos == null) {
            // Photos are matched on the park_id column against this park's local id, passed as a
            // string.
            parkPhotos = ParkPhotoStore.instance().selectAllByColumn(GAFAApplication.instance(), "park_id",
                    getId().toString());
        }
        return parkPhotos;
    }

    /**
     * Passing a ReconcilableList here is what makes isParkPhotosListReconcilable return true.
     */
    public void setParkPhotos(List<ParkPhoto> parkPhotos) {
        this.parkPhotos = parkPhotos;
    }

    @Override
    public void onRefresh() {
        // Drops the cached photos so that the next access reloads them.
        parkPhotos = null;
    }

    @Override
    public AbstractUserStore<Park> getStore() {
        return ParkStore.instance();
    }

}
