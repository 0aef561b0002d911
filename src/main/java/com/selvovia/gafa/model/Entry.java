/*
 * Entry is a user-owned record that links one park, loaded lazily from ParkStore by parkId, with a
 * list of EntryAct children, loaded lazily from EntryActStore by their entry_id column. The
 * children's minutes are summed and compared with the user's promotion settings and remaining
 * passes to produce a STATUS. Cached park and child objects stay in memory until setParkId changes
 * the id or onRefresh clears them, so the next access reloads them from the stores.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.store.EntryActStore;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.ParkStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Entry extends AbstractUserRecord {
    /**
     * Values returned by getStatus.
     */
    public enum STATUS {
        NONE, STICKER, FREE_PASS, OUT_OF_FREE_PASSES
    }

    private String parkStickerPath;
    /**
     * Starts at NEW_RECORD_ID, which hasPark treats as no park, just as it treats null and values
     * of zero or less.
     */
    private Long parkId = Entry.NEW_RECORD_ID;
    private String parkName;
    /**
     * Cache filled by getPark. It is cleared when setParkId gets a different id and when onRefresh
     * runs.
     */
    private Park park;
    private Integer locationSequence;
    private Boolean isLogged;
    private Boolean isStickerEarned;
    /**
     * Entry-level minute count. getEntryActs queries the store only when it is above zero, and
     * getStatus compares it with the sticker minimum.
     */
    private Integer exercise;
    private Date loggedOn;
    private String group;
    /**
     * A null value means the children are not loaded yet.
     */
    private List<EntryAct> entryActs;

    /**
     * Getters' and Setters'
     */

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Boolean getIsLogged() {
        return isLogged;
    }

    public void setIsLogged(Boolean isLogged) {
        this.isLogged = isLogged;
    }

    public Integer getExercise() {
        return exercise;
    }

    public void setExercise(Integer exercise) {
        this.exercise = exercise;
    }

    public Integer getLocationSequence() {
        return locationSequence;
    }

    public void setLocationSequence(Integer locationSequence) {
        this.locationSequence = locationSequence;
    }

    public Date getLoggedOn() {
        return loggedOn;
    }

    public void setLoggedOn(Date loggedOn) {
        this.loggedOn = loggedOn;
    }

    public Long getParkId() {
        return parkId;
    }

    public void setParkId(Long id) {
        // This... catch this... checks to see if the old park id is different
        // from the current park id and if so then nulls out the current
        // park object (so that when it is accessed it grabs the new
        // park object)
        if (this.parkId != id) {
            this.park = null;
        }
        this.parkId = id;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkStickerPath() {
        return parkStickerPath;
    }

    public void setParkStickerPath(String parkStickerPath) {
        this.parkStickerPath = parkStickerPath;
    }

    public Boolean getIsStickerEarned() {
        return isStickerEarned;
    }

    public void setIsStickerEarned(Boolean isStickerEarned) {
        this.isStickerEarned = isStickerEarned;
    }

    /**
     * Returns false before getEntryActs has filled the list, and after onRefresh clears it.
     */
    public Boolean isEntryActsListReconcilable() {
        return entryActs != null && entryActs instanceof ReconcilableList ? true : false;
    }

    public List<EntryAct> getEntryActs() {
        // Lazily load up entryActs
        if (entryActs == null) {
            // When exercise is null or 0, the store is not queried and a fresh empty list is used.
            entryActs = exercise != null && exercise > 0 ? EntryActStore.instance().selectAllByColumn(GAFAApplication.instance(),
                    "entry_id", getId().toString()) : new ArrayList<EntryAct>();
            // Points each loaded act back at this instance, so EntryAct.getEntry returns this
            // object instead of loading a separate copy.
            for (EntryAct entryAct : entryActs) {
                entryAct.setEntry(this);
            }
        }
        return entryActs;
    }

    public void setEntryActs(List<EntryAct> entryActs) {
        this.entryActs = entryActs;
    }

    /**
     * Goes through getEntryActs so that any lazy load runs before the new act is appended. The act
     * starts at 0 minutes and is not saved here.
     */
    public EntryAct buildEntryAct() {
        EntryAct entryAct = new EntryAct();
        entryAct.setEntry(this);
        entryAct.setExercise(0);

        getEntryActs().add(entryAct);
        return entryAct;
    }

    public EntryAct buildEntryAct(Act act, Integer exercise) {
        EntryAct entryAct = buildEntryAct();
        entryAct.setAct(act);
        entryAct.setExercise(exercise);
        return entryAct;
    }

    /**
     * Linear scan that returns null when nothing matches. The id must not be null because equals
     * is called on it.
     */
    public EntryAct getEntryActById(Long id) {
        for (EntryAct entryAct : getEntryActs()) {
            if (id.equals(entryAct.getId())) {
                return entryAct;
            }
        }
        return null;
    }

    /**
     * For example, acts of 20 and 15 minutes give 35.
     */
    public Integer getEntryActsMinutesTotal() {
        Integer total = 0;
        for (EntryAct entryAct : getEntryActs()) {
            total += entryAct.getExercise();
        }
        return total;
    }

    public Boolean hasPark() {
        return parkId != null && parkId != NEW_RECORD_ID && parkId > 0 ? true : false;
    }

    public Park getPark() {
        if (park == null && hasPark()) {
            park = ParkStore.instance().selectById(GAFAApplication.instance(), getParkId());
        }

        return park;
    }

    /**
     * The checks run in order and the first match wins. With a minimum of 30, acts totalling 35
     * give STICKER. No acts and not logged gives NONE. Logged with exercise 10 gives FREE_PASS. In
     * any other case the result depends on the user's remaining passes.
     */
    public STATUS getStatus() {
        Integer totalMinutes = getEntryActsMinutesTotal();

        if (totalMinutes >= getUser().getPromotion().getMinimumMinutesForSticker()) {
            return STATUS.STICKER;
        } else if (totalMinutes == 0 && getEntryActs().isEmpty() && !getIsLogged()) {
            return STATUS.NONE;
        } else if (getExercise() < getUser().getPromotion().getMinimumMinutesForSticker() && getIsLogged()) {
            return STATUS.FREE_PASS;
        } else if (getUser().getRemainingPasses(GAFAApplication.instance()) > 0) {
            return STATUS.FREE_PASS;
        } else {
            return STATUS.OUT_OF_FREE_PASSES;
        }
    }

    @Override
    public void onRefresh() {
        // Drops both caches so the next getEntryActs or getPark call reads again from the stores.
        entryActs = null;
        park = null;
    }

    @Override
    public AbstractUserStore<Entry> getStore() {
        return EntryStore.instance();
    }

}
