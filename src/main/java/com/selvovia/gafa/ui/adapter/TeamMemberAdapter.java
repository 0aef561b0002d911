/*
 * Lists the members of one team, showing each member's photo and name on every row. Average daily
 * minutes and total passes appear only when the current user's isMyTeam accepts the team given to
 * the constructor. Rows reuse views through a ViewHolder kept in the tag. Photos load through the
 * application's shared HttpImageManager with a member placeholder, and the rows are not clickable.
 */
package com.selvovia.gafa.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Team;
import com.selvovia.gafa.model.TeamMember;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;

import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

    private Activity context;
	private LayoutInflater inflater;

	private List<TeamMember> teamMembers;
    private Team team;

    private HttpImageManager mHttpImageManager;

	/**
	 * The team is fixed for the adapter's life, so every row makes the same isMyTeam decision.
	 */
	public TeamMemberAdapter(Context mcontext, Team team, List<TeamMember> mTeamMembers) {
		context = (Activity)mcontext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		teamMembers = mTeamMembers;
        this.team = team;
        mHttpImageManager = ((GAFAApplication)context.getApplication()).getHttpImageManager();
    }

	@Override
	public int getCount() {

		// Null or empty member lists report 0 rows.
		if(teamMembers != null && teamMembers.size() > 0)
			return teamMembers.size();
		else
			return 0;

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;
        // Rows are inflated only when nothing can be recycled; recycled rows take their holder
        // back from the tag.
        if (convertView == null)
		{
            vi = inflater.inflate(R.layout.list_item_team_member, null);
			holder = new ViewHolder();

			holder.imgIcon = (ImageView) vi.findViewById(R.id.list_item_team_member_imageViewPhoto);
			holder.Name = (TextView)vi.findViewById(R.id.list_item_team_member_textViewName);
			holder.DailyAvgTime = (TextView)vi.findViewById(R.id.list_item_team_member_textViewMinutes);
			holder.Passes = (TextView)vi.findViewById(R.id.list_item_team_member_textViewPasses);



			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vi.getTag();
		}

        TeamMember tm = teamMembers.get(position);
        Uri photoUri = Uri.parse(tm.getPhotoPath());
        HttpImageManager.LoadRequest request = new HttpImageManager.LoadRequest(photoUri, holder.imgIcon, 1,
                R.drawable.placeholder_team_member);
        // Only a bitmap returned immediately is set here; the request also names the image view
        // and placeholder.
        Bitmap photo = mHttpImageManager.loadImage(request);
        if (photo != null) {
            holder.imgIcon.setImageBitmap(photo);
        }

		holder.Name.setText(tm.getFullName());
        User user = GAFAApplication.instance().getCurrentUser();
        // Both branches set visibility because rows are recycled; without the GONE branch, a view
        // reused from a row that showed stats would keep showing them.
        if (user.isMyTeam(team))  {
            String strAvgTime = context.getResources().getString(R.string.member_minutes_with_number);
            // Math.round turns the average into a whole number for the MINUTES token, so 12.6
            // shows as 13.
            strAvgTime = strAvgTime.replace("MINUTES",""+Math.round(tm.getAverageExercise()));
            holder.DailyAvgTime.setText(strAvgTime);
            holder.DailyAvgTime.setVisibility(View.VISIBLE);

            // total number of passes
            String strPasses = context.getResources().getString(R.string.member_passes_with_number);
            // The total sticker count is rounded the same way and put in place of the PASSES
            // token.
            strPasses = strPasses.replace("PASSES",""+Math.round(tm.getTotalStickers()));
            holder.Passes.setText(strPasses);
            holder.Passes.setVisibility(View.VISIBLE);
        }
        else {
            holder.DailyAvgTime.setVisibility(View.GONE);
            holder.Passes.setVisibility(View.GONE);
        }
		return vi;
	}

	class ViewHolder {
		ImageView imgIcon;
		TextView Name;
		TextView DailyAvgTime;	
		TextView Passes;

	}

}
