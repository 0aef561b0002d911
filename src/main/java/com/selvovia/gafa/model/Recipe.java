/*
 * Per-user record for one recipe, holding text fields, timing strings and a few optional numbers.
 * RecipeScreenActivity loads it by local id and shows it, and its rows are kept through the
 * RecipeStore singleton.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.store.RecipeStore;

/**
 * A recipe. day is the day number Utilities.getDayNumberFromDate gives for the date on which
 * it is the recipe of the day.
 */
public class Recipe extends AbstractUserRecord {
    private String title;
    private String course;
    private String summary;
    private String content;
    private String copyright;
    /**
     * activeTime and totalTime are kept as text. RecipeScreenActivity puts totalTime into its
     * time-and-servings line exactly as stored.
     */
    private String activeTime;
    private String totalTime;
    /**
     * May be empty or null. RecipeScreenActivity only loads an image when it holds text.
     */
    private String photoUrl;
    /**
     * Boxed, so null means not set rather than false.
     */
    private Boolean isFeatured;
    private Integer day;
    /**
     * RecipeScreenActivity calls toString on this value, so a recipe shown there needs non-null
     * servings.
     */
    private Integer servings;

    /**
     * Getters' and Setters'
     */

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Boolean getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(Boolean isFeatured) {
        this.isFeatured = isFeatured;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getServings() {
        return servings;
    }

    public void setServings(Integer servings) {
        this.servings = servings;
    }

    @Override
    public AbstractUserStore<Recipe> getStore() {
        return RecipeStore.instance();
    }

}
