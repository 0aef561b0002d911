/*
 * Holds one user's profile, team link and per-feed refresh bookkeeping as a record persisted
 * through UserStore. The device and promotion are loaded lazily from their stores by this record's
 * id and cached on the instance. Each synced feed keeps a last-update time and a success flag, and
 * the needsToUpdate* checks combine the two. When the last attempt failed, the retry window is
 * three minutes; otherwise it is the feed's own interval. Callers are expected to set both the
 * timestamp and the flag after each sync attempt.
 */
package com.selvovia.gafa.model;

import android.content.Context;

import com.selvovia.core.Utilities;
import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.store.DeviceStore;
import com.selvovia.gafa.store.PromotionStore;
import com.selvovia.gafa.store.UserStore;

import java.util.Date;
import java.util.List;

public class User extends AbstractRecord {

    /**
     * Epoch time, used as the starting value for every last-update timestamp so a new user carries
     * the oldest possible refresh time.
     */
    private static final Date NEVER = new Date(0);

    private String email;

    /**
     * Remote team id; null or a non-positive value means no team, as hasTeam tests.
     */
    private Long teamId;

    private Device device;

    private Promotion promotion;

    private String photoPath;

    private String firstName;

    private String lastName;

    private boolean needsToCompleteEval;

    private boolean isOptedOutOfSingleDayLimit = false;

    /**
     * Each timestamp below is paired with a success flag; both start as epoch and false, so the
     * first check takes the three-minute failure branch.
     */
    private Date lastUserUpdate = NEVER;
    private Boolean lastUserUpdateSucceeded = false;

    private Date lastActivitiesUpdate = NEVER;
    private Boolean lastActivitiesUpdateSucceeded = false;

    private Date lastTipsUpdate = NEVER;
    private Boolean lastTipsUpdateSucceeded = false;

    private Date lastEntriesUpdate = NEVER;
    private Boolean lastEntriesUpdateSucceeded = false;

    private Date lastParksUpdate = NEVER;
    private Boolean lastParksUpdateSucceeded = false;

    private Date lastTeamsUpdate = NEVER;
    private Boolean lastTeamsUpdateSucceeded = false;

    private Date lastRecipesUpdate = NEVER;
    private Boolean lastRecipesUpdateSucceeded = false;

    public User() {
    }

    /**
     * Looks the device up once by the user_id column, so this record must already have an id. If
     * the lookup yields null, the next call queries again.
     */
    public Device getDevice() {
        if (device == null) {
            device = DeviceStore.instance().selectByColumn(GAFAApplication.instance(), "user_id", this
                    .getId().toString());
        }

        return device;
    }

    /**
     * Takes the first of possibly several promotions for this user. On an empty result the field
     * stays null and the store is queried again on every later call.
     */
    public Promotion getPromotion() {
        if (promotion == null) {
            List<Promotion> promotions = PromotionStore.instance().selectAllByColumn(GAFAApplication.instance(),
                    "user_id", this.getId().toString());

            if (!promotions.isEmpty()) {
                this.promotion = promotions.get(0);
            }
        }

        return promotion;
    }

    /**
     * Replaces the cached promotion; passing null makes the next getPromotion reload from the
     * store.
     */
    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    /**
     * A teamId of 0 or any negative value counts as no team, the same as null.
     */
    public Boolean hasTeam() {
        if (teamId != null && teamId.longValue() > 0) {
            return true;
        }

        return false;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPhotoPath(String path) {
        this.photoPath = path;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return Utilities.fullName(firstName, lastName);
    }

    public void setNeedsToCompleteEval(boolean needsToCompleteEval) {
        this.needsToCompleteEval = needsToCompleteEval;
    }

    public boolean getNeedsToCompleteEval() {
        return needsToCompleteEval;
    }

    public void setIsOptOutOfSingleDayLimit(boolean isOptedOutOfSingleDayLimit) {
        this.isOptedOutOfSingleDayLimit = isOptedOutOfSingleDayLimit;
    }

    public boolean getIsOptedOutOfSingleDayLimit() {
        return isOptedOutOfSingleDayLimit;
    }

    public Boolean needsToUpdateUser() {
        return needsToUpdate(lastUserUpdate, Utilities.TWENTY_FOUR_HOURS, lastUserUpdateSucceeded);
    }

    public Date getLastUserUpdate() {
        return lastUserUpdate;
    }

    public void setLastUserUpdate(Date lastUserUpdate) {
        this.lastUserUpdate = lastUserUpdate;
    }

    public Boolean needsToUpdateActivities() {
        return needsToUpdate(lastActivitiesUpdate, Utilities.TWENTY_FOUR_HOURS, lastActivitiesUpdateSucceeded);
    }

    public Date getLastActivitiesUpdate() {
        return lastActivitiesUpdate;
    }

    public void setLastActivitiesUpdate(Date lastActivitiesUpdate) {
        this.lastActivitiesUpdate = lastActivitiesUpdate;
    }

    public Date getLastTipsUpdate() {
        return lastTipsUpdate;
    }

    public void setLastTipsUpdate(Date lastTipsUpdate) {
        this.lastTipsUpdate = lastTipsUpdate;
    }

    public Boolean needsToUpdateEntries() {
        return needsToUpdate(lastEntriesUpdate, Utilities.FIFTEEN_MINUTES, lastEntriesUpdateSucceeded);
    }

    public Date getLastEntriesUpdate() {
        return lastEntriesUpdate;
    }

    public void setLastEntriesUpdate(Date lastEntriesUpdate) {
        this.lastEntriesUpdate = lastEntriesUpdate;
    }

    public Boolean needsToUpdateParks() {
        return needsToUpdate(lastParksUpdate, Utilities.TWENTY_FOUR_HOURS, lastParksUpdateSucceeded);
    }

    public Date getLastParksUpdate() {
        return lastParksUpdate;
    }

    public void setLastParksUpdate(Date lastParksUpdate) {
        this.lastParksUpdate = lastParksUpdate;
    }

    public Boolean needsToUpdateTeams() {
        return needsToUpdate(lastTeamsUpdate, Utilities.FIFTEEN_MINUTES, lastTeamsUpdateSucceeded);
    }

    public Date getLastTeamsUpdate() {
        return lastTeamsUpdate;
    }

    public void setLastTeamsUpdate(Date lastTeamsUpdate) {
        this.lastTeamsUpdate = lastTeamsUpdate;
    }

    public Boolean needsToUpdateRecipes() {
        return needsToUpdate(lastRecipesUpdate, Utilities.TWENTY_FOUR_HOURS, lastRecipesUpdateSucceeded);
    }

    /**
     * A failed refresh overrides the normal interval with three minutes. For example, with entries
     * on FIFTEEN_MINUTES and a failed last attempt, a retry is due three minutes after it rather
     * than fifteen. The flag is unboxed, so a null set through the setters throws here.
     */
    private Boolean needsToUpdate(Date lastRefresh, Long interval, Boolean lastRefreshSucceeded) {
        if (!lastRefreshSucceeded) {
            return Utilities.olderThan(lastRefresh, Utilities.THREE_MINUTES);
        }
        return Utilities.olderThan(lastRefresh, interval);
    }

    public Date getLastRecipesUpdate() {
        return lastRecipesUpdate;
    }

    public void setLastRecipesUpdate(Date lastRecipesUpdate) {
        this.lastRecipesUpdate = lastRecipesUpdate;
    }

    public Boolean getLastUserUpdateSucceeded() {
        return lastUserUpdateSucceeded;
    }

    public void setLastUserUpdateSucceeded(Boolean lastUserUpdateSucceeded) {
        this.lastUserUpdateSucceeded = lastUserUpdateSucceeded;
    }

    public Boolean getLastActivitiesUpdateSucceeded() {
        return lastActivitiesUpdateSucceeded;
    }

    public void setLastActivitiesUpdateSucceeded(Boolean lastActivitiesUpdateSucceeded) {
        this.lastActivitiesUpdateSucceeded = lastActivitiesUpdateSucceeded;
    }

    public Boolean getLastTipsUpdateSucceeded() {
        return lastTipsUpdateSucceeded;
    }

    public void setLastTipsUpdateSucceeded(Boolean lastTipsUpdateSucceeded) {
        this.lastTipsUpdateSucceeded = lastTipsUpdateSucceeded;
    }

    public Boolean getLastEntriesUpdateSucceeded() {
        return lastEntriesUpdateSucceeded;
    }

    public void setLastEntriesUpdateSucceeded(Boolean lastEntriesUpdateSucceeded) {
        this.lastEntriesUpdateSucceeded = lastEntriesUpdateSucceeded;
    }

    public Boolean getLastParksUpdateSucceeded() {
        return lastParksUpdateSucceeded;
    }

    public void setLastParksUpdateSucceeded(Boolean lastParksUpdateSucceeded) {
        this.lastParksUpdateSucceeded = lastParksUpdateSucceeded;
    }

    public Boolean getLastTeamsUpdateSucceeded() {
        return lastTeamsUpdateSucceeded;
    }

    public void setLastTeamsUpdateSucceeded(Boolean lastTeamsUpdateSucceeded) {
        this.lastTeamsUpdateSucceeded = lastTeamsUpdateSucceeded;
    }

    public Boolean getLastRecipesUpdateSucceeded() {
        return lastRecipesUpdateSucceeded;
    }

    public void setLastRecipesUpdateSucceeded(Boolean lastRecipesUpdateSucceeded) {
        this.lastRecipesUpdateSucceeded = lastRecipesUpdateSucceeded;
    }

    /**
     * Both ids must match: the team's user id must be this user's local id, and its remote row id
     * must equal this user's teamId. A null team or null teamId returns false.
     */
    public Boolean isMyTeam(Team team) {
        if (teamId != null && team != null) {
            if (team.getUserId().equals(getId()) && teamId.equals(team.getRemoteRowId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Delegates the count to UserStore, which reads it for this user.
     */
    public Long getRemainingPasses(Context context) {
        return UserStore.instance().getFreePassesRemainingForUser(context, this);
    }

    @Override
    public AbstractStore<User> getStore() {
        return UserStore.instance();
    }

}
