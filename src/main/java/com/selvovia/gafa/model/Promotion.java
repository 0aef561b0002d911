/*
 * Promotion holds the settings of one promotion as plain fields with getters and setters, and is
 * persisted through PromotionStore. Entry.getStatus reads minimumMinutesForSticker from the user's
 * promotion.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.store.PromotionStore;

public class Promotion extends AbstractUserRecord {
    private String subdomain;
    private String promotionName;
    private String programName;
    private String photoPath;
    private Integer parkStickersGoal;
    /**
     * Threshold used by Entry.getStatus. An entry whose act minutes reach it gets STICKER. It is
     * also compared with the entry's own exercise value when deciding FREE_PASS for a logged
     * entry.
     */
    private Integer minimumMinutesForSticker;
    private Integer dailyExerciseLimit;
    private Integer freePassesLimit;
    private Boolean hasRecipes;
    private Boolean hasTeamCompetition;
    /**
     * Defaults to 0 rather than null, so the getter returns 0 until a value is set.
     */
    private Long cachedTotalParks = 0L;

    /**
     * Getters' and Setters'
     */

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Integer getParkStickersGoal() {
        return parkStickersGoal;
    }

    public void setParkStickersGoal(Integer parkStickersGoal) {
        this.parkStickersGoal = parkStickersGoal;
    }

    public Integer getMinimumMinutesForSticker() {
        return minimumMinutesForSticker;
    }

    public void setMinimumMinutesForSticker(Integer minimumMinutesForSticker) {
        this.minimumMinutesForSticker = minimumMinutesForSticker;
    }

    public Integer getFreePassesLimit() {
        return freePassesLimit;
    }

    public void setFreePassesLimit(Integer freePassesLimit) {
        this.freePassesLimit = freePassesLimit;
    }

    public Boolean getHasRecipes() {
        return hasRecipes;
    }

    public void setHasRecipes(Boolean hasRecipes) {
        this.hasRecipes = hasRecipes;
    }

    public Boolean getHasTeamCompetition() {
        return hasTeamCompetition;
    }

    public void setHasTeamCompetition(Boolean hasTeamCompetition) {
        this.hasTeamCompetition = hasTeamCompetition;
    }

    public Long getCachedTotalParks() {
        return cachedTotalParks;
    }

    public void setCachedTotalParks(Long cachedTotalParks) {
        this.cachedTotalParks = cachedTotalParks;
    }

    public Integer getDailyExerciseLimit() {
        return dailyExerciseLimit;
    }

    public void setDailyExerciseLimit(Integer dailyExerciseLimit) {
        this.dailyExerciseLimit = dailyExerciseLimit;
    }

    /**
     * Ties save and load for this record to the PromotionStore singleton.
     */
    @Override
    public AbstractUserStore<Promotion> getStore() {
        return PromotionStore.instance();
    }

}
