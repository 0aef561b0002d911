/*
 * Runs the team examples for the current device's user. It fetches teams through TeamService
 * twice. If neither fetch failed, it walks the stored teams, refreshes each one's members twice
 * and logs the counts. It then looks up the user's own team and logs its score, average minutes,
 * passes and rank using string resources with placeholder tokens. Outcomes are gathered in a set,
 * so repeated PASS results collapse into one entry.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.ws.TeamService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeamsExample extends AbstractExample {

    public TeamsExample() {
        super(null);
    }

    public TeamsExample(AbstractExample nextInChain) {
        super(nextInChain);
    }

    @Override
    protected Set<ExampleActivity.ASSERT> doExamples() {

        Set<ExampleActivity.ASSERT> exitCodes = new HashSet<>();

        exitCodes.add(TestRefreshTeams("getting", "gotten"));
        // The second identical refresh exercises the service on a repeat call, with different log
        // wording.
        exitCodes.add(TestRefreshTeams("refreshing", "refreshed"));

        // TestRefreshTeam runs only when neither refresh failed. Both refresh steps fail when the
        // device or user is missing, which lets TestRefreshTeam read them without null checks.
        if (!exitCodes.contains(ExampleActivity.ASSERT.FAIL))
            exitCodes.add(TestRefreshTeam());

        return exitCodes;
    }

    private ExampleActivity.ASSERT TestRefreshTeams(String why, String done) {
        logProgress("Testing teams:  "+ why +" teams...");

        Device d = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        ExampleActivity.ASSERT result;
        if (d == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = d.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                // The step passes once refreshTeams returns. FAIL comes only from the device and
                // user checks.
                TeamService.refreshTeams(user);
                logProgress("  "+ done);
                result = ExampleActivity.ASSERT.PASS;
            }
        }

        return result;
    }

    private ExampleActivity.ASSERT TestRefreshTeam() {
        Device d = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        User user = d.getUser();

        List<Team> teams = TeamStore.instance().selectAllByUser(GAFAApplication.instance(), user);
        if(!teams.isEmpty()) {
            // i counts the teams handled. The check at the top of the loop breaks when i exceeds
            // 5, so only indices 0 through 5 are processed.
            int i = 0;
            for (Team team : teams) {

                if (i > 5) {
                    break;//stop after the first six teams
                }

                // The RANK token in the rank_with_number resource is replaced with the team's
                // rank. A rank of 3 puts 3 wherever RANK appears.
                String rank = GAFAApplication.instance().getResources().getString(R.string.rank_with_number)
                        .replace("RANK", team.getRank().toString());
                logProgress("Getting members for:  " + team.getName() + " " + rank + "... last updated at: "+ team.getLastRefreshedAt().toString());
                // needsToRefreshMembers is logged before refreshTeam runs, so the line shows
                // whether a refresh was due at that moment.
                logProgress("Update was " + (team.needsToRefreshMembers() ? "" : "not ") + "required");
                team.getScore();
                // refreshTeam is called twice in a row, with the member count logged after each
                // call. The two counts and the later last-refreshed time show what a repeat
                // refresh changes.
                TeamService.refreshTeam(team);
                int members = team.getTeamMembers().size();
                logProgress("  refreshed " + members + " members");
                TeamService.refreshTeam(team);
                int members2 = team.getTeamMembers().size();
                logProgress("  refreshed " + members2 + " members again; last updated at: "+ team.getLastRefreshedAt().toString());

                if (user.isMyTeam(team)) {
                    logProgress(" this is my team");
                } else {
                    logProgress(" this is not my team");
                }
                i++;
            }

            // The user's own team is looked up apart from the loop, so it is reported even when it
            // lies beyond the first six teams.
            if (user.hasTeam()) {
                Team myTeam = TeamStore.instance().selectMyTeamForUser(GAFAApplication.instance(), user);
                if(myTeam != null) {
                    logProgress("User's team is: "+ myTeam.getName());

                    String score = GAFAApplication.instance().getResources().getString(R.string.score_with_number)
                            .replace("SCORE", myTeam.getScore().toString());
                    logProgress("  " + score);

                    String minutes = GAFAApplication.instance().getResources().getString(R.string.minutes_with_number)
                            .replace("MINUTES", myTeam.getAverageMinutes().toString());
                    logProgress("  " + minutes);

                    String passes = GAFAApplication.instance().getResources().getString(R.string.passes_with_number)
                            .replace("PASSES", myTeam.getAverageParkStickers().toString());
                    logProgress("  " + passes);

                    // Uses the rank_with_bold_number resource rather than rank_with_number, with
                    // the same RANK token replaced.
                    String rank = GAFAApplication.instance().getResources().getString(R.string.rank_with_bold_number)
                            .replace("RANK", myTeam.getRank().toString());
                    logProgress("  " + rank);

                    // isMyTeam is checked again on the team the store returned as the user's own
                    // team.
                    if (user.isMyTeam(myTeam)) {
                        logProgress(" this is my team");
                    } else {
                        logProgress(" this is not my team");
                    }
                } else {
                    logProgress("User's team can not be found.");
                }
            } else {
                logProgress("User does not belong to a team.");
            }

            // PASS requires only that the user has at least one stored team. A missing own team is
            // logged but still passes.
            return ExampleActivity.ASSERT.PASS;
        } else {
            // An empty team list is the only way this step fails.
            logProgress("  No teams found.  Please create some dummy teams first.");
            return ExampleActivity.ASSERT.FAIL;
        }
    }
}
