/*
 * Supplies recipe rows to a list view. Each row is inflated once from list_item_recipes, and its
 * image and text views are cached in a ViewHolder stored as the view's tag, so recycled rows skip
 * the lookups. For each position, the recipe's photo URL goes to the application-wide
 * HttpImageManager with the target image view and a placeholder, and the title and a
 * time-and-servings line are filled from the same Recipe.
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
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;

import java.util.List;

public class RecipeSearchAdapter extends BaseAdapter {

    private Activity context;
	private LayoutInflater inflater;

	private List<Recipe> recipes;

    private HttpImageManager mHttpImageManager;

	/**
	 * The context must be an Activity whose Application is a GAFAApplication, since both casts are
	 * needed to reach the shared image manager.
	 */
	public RecipeSearchAdapter(Context mcontext, List<Recipe> mRecipes) {
		context = (Activity)mcontext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recipes = mRecipes;
        mHttpImageManager = ((GAFAApplication)context.getApplication()).getHttpImageManager();
    }

	@Override
	public int getCount() {
        // A null or empty list gives a count of 0, so getView is never asked for a row.
        if (recipes != null && recipes.size() > 0)
            return recipes.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ViewHolder holder;
        // With no row to recycle, one is inflated and its child views are looked up once;
        // otherwise the holder saved in the tag is reused.
        if (convertView == null)
		{
            vi = inflater.inflate(R.layout.list_item_recipes, null);
			holder = new ViewHolder();

			holder.imgIcon = (ImageView) vi.findViewById(R.id.list_item_recipe_imageViewPhoto);
			holder.Name = (TextView)vi.findViewById(R.id.list_item_recipe_textViewName);
			holder.TimeAndServing = (TextView)vi.findViewById(R.id.list_item_recipe_textViewTimeAndServing);

			vi.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) vi.getTag();
		}

        Uri photoUri = Uri.parse(recipes.get(position).getPhotoUrl());
        HttpImageManager.LoadRequest request = new HttpImageManager.LoadRequest(photoUri, holder.imgIcon, 2,
                R.drawable.placeholder_square_small);
        Bitmap photo = mHttpImageManager.loadImage(request);
        // A bitmap that comes back at once is shown directly; otherwise this method does not set
        // the image view itself.
        if (photo != null) {
            holder.imgIcon.setImageBitmap(photo);
        }
		holder.Name.setText(recipes.get(position).getTitle());

        // The resource is a template whose MINUTES and SERVINGS tokens are replaced in turn; a
        // total time of "45" and 4 servings put "45" and "4" in their places.
        String strTimeServing = context.getResources().getString(R.string.time_and_servings);
        strTimeServing = strTimeServing.replace("MINUTES",recipes.get(position).getTotalTime());
        strTimeServing = strTimeServing.replace("SERVINGS",recipes.get(position).getServings().toString());

        holder.TimeAndServing.setText(strTimeServing);

		return vi;
	}

	class ViewHolder {
        ImageView imgIcon;
		TextView Name;
		TextView TimeAndServing;

	}

}
