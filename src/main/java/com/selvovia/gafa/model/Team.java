/*
 * Team is a user-owned record holding a team's ranking and score figures, along with a member list
 * loaded lazily from TeamMemberStore by the team_id column. The lastRefreshedAt timestamp decides
 * through needsToRefreshMembers whether members are stale after fifteen minutes. Callers must
 * update it with the setter, because nothing else in this class changes it.
 * getTeamMemberEmailsWithout walks the loaded members to build recipient strings that leave out
 * one user.
 */
package com.selvovia.gafa.model;

import com.selvovia.core.Utilities;
import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.store.TeamMemberStore;
import com.selvovia.gafa.store.TeamStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Team extends AbstractUserRecord {
    private String name;
    private String rankGroup;
    private String nameGroup;
    private String motto;
    private Integer rank;
    private Float score;
    private Integer totalMinutes;
    private Integer totalParkStickers;
    private Float averageMinutes;
    private Float averageParkStickers;
    /**
     * Starts at MISSING_DATE until a caller records a refresh.
     */
    private Date lastRefreshedAt = MISSING_DATE;
    private List<TeamMember> teamMembers;

    /**
     * Getters' and Setters'
     */

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getRankGroup() {
        return rankGroup;
    }

    public void setRankGroup(String rankGroup) {
        this.rankGroup = rankGroup;
    }

    public String getNameGroup() {
        return nameGroup;
    }

    public void setNameGroup(String nameGroup) {
        this.nameGroup = nameGroup;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Float getScore() {
        return score;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Integer getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(Integer totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public Integer getTotalParkStickers() {
        return totalParkStickers;
    }

    public void setTotalParkStickers(Integer totalParkStickers) {
        this.totalParkStickers = totalParkStickers;
    }

    public Float getAverageMinutes() {
        return averageMinutes;
    }

    public void setAverageMinutes(Float averageMinutes) {
        this.averageMinutes = averageMinutes;
    }

    public Float getAverageParkStickers() {
        return averageParkStickers;
    }

    public void setAverageParkStickers(Float averageParkStickers) {
        this.averageParkStickers = averageParkStickers;
    }

    public Date getLastRefreshedAt() {
        return lastRefreshedAt;
    }

    public void setLastRefreshedAt(Date lastRefreshedAt) {
        this.lastRefreshedAt = lastRefreshedAt;
    }

    /**
     * Returns true when Utilities.olderThan judges lastRefreshedAt to be older than fifteen
     * minutes.
     */
    public Boolean needsToRefreshMembers() {
        return Utilities.olderThan(lastRefreshedAt, Utilities.FIFTEEN_MINUTES);
    }

    /**
     * Returns false until getTeamMembers or setTeamMembers has supplied a list.
     */
    public Boolean isTeamMembersListReconcilable() {
        return teamMembers != null && teamMembers instanceof ReconcilableList<?> ? true : false;
    }

    public List<TeamMember> getTeamMembers() {
        // Lazily load up members
        if (teamMembers == null) {
            // Runs only on the first call. After that the cached list is returned until
            // setTeamMembers replaces it.
            teamMembers = TeamMemberStore.instance().selectAllByColumn(GAFAApplication.instance(), "team_id",
                    this.getId().toString());
        }
        return teamMembers;
    }

    /**
     * Each member's getMemberUserId must not be null, since equals is called on it. If
     * memberUserId is null, no member matches and every member is included.
     */
    public String[] getTeamMemberEmailsWithout(Long memberUserId) {
        List<String> emails = new ArrayList<String>();
        for (TeamMember member : getTeamMembers()) {
            if (!member.getMemberUserId().equals(memberUserId)) {
                // For example, with three members and one matching memberUserId, the array gets
                // two entries.
                emails.add(member.getFullNameWithEmail());
            }
        }
        // Passing an array of the exact size lets toArray fill it and return it without allocating
        // another.
        return emails.toArray(new String[emails.size()]);
    }

    public void setTeamMembers(List<TeamMember> teamMembers) {
        this.teamMembers = teamMembers;
    }

    /**
     * Ties save and load for this record to the TeamStore singleton.
     */
    @Override
    public AbstractUserStore<Team> getStore() {
        return TeamStore.instance();
    }

}
