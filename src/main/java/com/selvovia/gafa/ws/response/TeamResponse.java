/*
 * Extends the compared-response reconcile for Team so member rows follow their team. After the
 * base reconcile, members of deleted teams are deleted through TeamMemberStore. Each updated team
 * is then re-saved with a reset refresh time. Members of updated and new teams whose list is
 * reconcilable take their team's id and are merged into one list, which is reconciled in a single
 * call.
 */
package com.selvovia.gafa.ws.response;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.TeamMember;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.TeamMemberStore;

public class TeamResponse extends ComparedResponse<Team> {

    @Override
    public void reconcileWithDatabase(AbstractStore<Team> store, User user) {
        // Runs before anything below, so team rows exist and have ids before team.save() and the
        // member stamping use them.
        super.reconcileWithDatabase(store, user);

        for (Team team : this.getDeletedItems()) {
            TeamMemberStore.instance().delete(GAFAApplication.instance(), team.getTeamMembers());
        }

        // reconcile team members
        ReconcilableList<TeamMember> bigList = new ReconcilableList<TeamMember>();
        for (Team team : this.getUpdatedItems()) {
            // Every updated team gets MISSING_DATE as its refresh time, whether or not its members
            // are reconcilable, and is saved again with it; new teams are not touched here.
            team.setLastRefreshedAt(AbstractRecord.MISSING_DATE);
            team.save();
            if (team.isTeamMembersListReconcilable()) {
                for (TeamMember member : team.getTeamMembers()) {
                    member.setTeamId(team.getId());
                }
                // The cast relies on getTeamMembers returning a ReconcilableList whenever
                // isTeamMembersListReconcilable is true.
                bigList.combineWith((ReconcilableList<TeamMember>) team.getTeamMembers());
            }
        }
        // New teams only have their members stamped and merged; their refresh time and save are
        // left to the base reconcile.
        for (Team team : this.getNewItems()) {
            if (team.isTeamMembersListReconcilable()) {
                for (TeamMember member : team.getTeamMembers()) {
                    member.setTeamId(team.getId());
                }
                bigList.combineWith((ReconcilableList<TeamMember>) team.getTeamMembers());
            }
        }
        // A single call reconciles the members of every updated and new team together.
        bigList.reconcileWithDatabase();

    }
}
