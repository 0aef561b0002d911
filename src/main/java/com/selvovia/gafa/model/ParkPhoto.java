/*
 * Per-user record for one park photo with its caption, description, image path and sequence. Its
 * rows are kept through the ParkPhotoStore singleton.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.store.ParkPhotoStore;

/**
 * A photo of a park with its caption and description, ordered by sequence.
 */
public class ParkPhoto extends AbstractUserRecord {
    /**
     * Links the photo to its Park. Park.getParkPhotos selects on the park_id column using the
     * park's local id.
     */
    private Long parkId;
    private Integer sequence;
    private String description;
    private String photoPath;
    private String caption;

    /**
     * Getters' and Setters'
     */

    public Long getParkId() {
        return parkId;
    }

    public void setParkId(Long parkId) {
        this.parkId = parkId;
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public AbstractUserStore<ParkPhoto> getStore() {
        return ParkPhotoStore.instance();
    }

}
