/*
 * Feeds team rows to a list view, using the same recycle-with-ViewHolder pattern: a row is
 * inflated from list_item_team only when no convertView is given, and its four text views are kept
 * in the tag. Each call reads the Team at that position for name, motto, score and rank,
 * formatting score and rank before display.
 */
package com.selvovia.gafa.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovia.core.Utilities;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.ui.utils.CommonUtility;

import java.util.List;

public class TeamDataAdapter extends BaseAdapter {

    private Activity context;
	private LayoutInflater inflater;

	private List<Team> teams;

	public TeamDataAdapter(Context mcontext, List<Team> mTeams) {
		context = (Activity)mcontext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		teams = mTeams;
    }
	
	@Override
	public int getCount() {

		// A null or empty team list yields 0 rows.
		if(teams != null && teams.size() > 0)
			return teams.size();
		else
			return 0;
		
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Team object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
        
		ViewHolder holder;
        if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_item_team, null);
			holder = new ViewHolder();
	
			holder.TeamName = (TextView)vi.findViewById(R.id.list_item_team_textViewTeam_Name);
			holder.TeamMoto = (TextView)vi.findViewById(R.id.list_item_team_textViewTeam_Moto);
			holder.TeamScore = (TextView)vi.findViewById(R.id.list_item_team_textViewTeam_Score);
            holder.TeamRank = (TextView)vi.findViewById(R.id.list_item_team_textViewTeam_Rank);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.TeamName.setText((teams.get(position)).getName());

        String moto = (teams.get(position)).getMotto();
        holder.TeamMoto.setText(moto);

		// The score goes through CommonUtility.Round with 2 as its second argument, and the result
		// is turned into text by concatenating it with an empty string.
		holder.TeamScore.setText("" + CommonUtility.Round(teams.get(position).getScore(),2));
        // The rank template has a RANK token that is replaced by the ordinalized rank from
        // Utilities.ordinalize.
        String strRank = context.getResources().getString(R.string.rank_with_number);
        String ord = Utilities.ordinalize(teams.get(position).getRank());


        strRank = strRank.replace("RANK",ord);
        holder.TeamRank.setText(strRank);
		return vi;
	}

	class ViewHolder {
		TextView TeamName;
		TextView TeamMoto;
		TextView TeamScore;
        TextView TeamRank;
	}
}
