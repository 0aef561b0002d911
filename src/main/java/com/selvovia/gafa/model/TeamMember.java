/*
 * Per-user record for one member of a team, holding the member's name, email, photo and exercise
 * figures. The two name getters build display text from these fields, and rows are kept through
 * TeamMemberStore.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.Utilities;
import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.gafa.store.TeamMemberStore;

/**
 * A member of a team with the member's sticker and exercise figures. memberUserId is the
 * member's user id on the service.
 */
public class TeamMember extends AbstractUserRecord {
    private Long memberUserId;
    private Long teamId;
    private String firstName;
    private String lastName;
    private String email;
    private String photoPath;
    private Integer totalStickers;
    /**
     * totalStickers and averageExercise are boxed, so either can be null, and code that unboxes
     * them must check first.
     */
    private Float averageExercise;

    /**
     * Getters' and Setters'
     */

    public Long getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(Long memberUserId) {
        this.memberUserId = memberUserId;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Integer getTotalStickers() {
        return totalStickers;
    }

    public void setTotalStickers(Integer totalStickers) {
        this.totalStickers = totalStickers;
    }

    public Float getAverageExercise() {
        return averageExercise;
    }

    public void setAverageExercise(Float averageExercise) {
        this.averageExercise = averageExercise;
    }

    public String getFullName() {
        // Joining the two names is left to Utilities.fullName.
        return Utilities.fullName(firstName, lastName);
    }

    /**
     * The full name followed by the email in parentheses.
     */
    public String getFullNameWithEmail() {
        // String concatenation turns a null email into the text null, giving X (null) where X is
        // the full name.
        return getFullName() + " (" + email + ")";
    }

    @Override
    public AbstractUserStore<TeamMember> getStore() {
        return TeamMemberStore.instance();
    }

}
