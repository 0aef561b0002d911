/*
 * Feeds a list view with one row per User from the list given to the constructor, fetching each
 * photo through the application's shared HttpImageManager. Rows are inflated once and then
 * recycled. getView caches the child views in a ViewHolder stored as the view tag and rebinds
 * every field on each call, so a recycled row never keeps another user's data. The list is held by
 * reference, not copied, so changes to it show on the next rebind.
 */
package com.selvovia.gafa.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;

import java.util.List;

/**
 * List adapter for user accounts. Each row shows the photo, full name and email, plus a ticker on
 * the row whose user equals GAFAApplication.instance().getCurrentUser().
 */
public class AccountAdapter extends BaseAdapter {
	
	 private Activity context;
	 private LayoutInflater inflater; 
	 private List<User> users;
	
	 private HttpImageManager mHttpImageManager;
	
	 class ViewHolder {
		 ImageView Photo;
		 ImageView Ticker;		
		 TextView Name;
		 TextView Email;
	 	}

	 public AccountAdapter(Context mcontext, List<User> mUsers) { 
	 		        	
         // The cast throws ClassCastException unless the Context is an Activity, which the adapter
         // needs for getApplication.
         context = (Activity)mcontext;        
         inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         users = mUsers;
         mHttpImageManager = ((GAFAApplication)context.getApplication()).getHttpImageManager();
	 
	    }

	    public int getCount() {
	        // A null or empty list yields zero rows.
	        return (users != null && users.size() > 0) ? users.size() : 0;
	    }

	    public Object getItem(int position) {
	        // Returns the position itself, boxed, not the User, so callers wanting the user must
	        // index the list.
	        return position;    
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	    
	    @Override
	    public View getView(final int position, View view, ViewGroup parent) {
        	    	    		
            final ViewHolder holder;
            
            if (view == null) {
	
                view = inflater.inflate(R.layout.list_item_account, null);
	      
                holder = new ViewHolder();                
                holder.Photo = (ImageView) view.findViewById(R.id.list_item_account_imageViewPhoto);
                holder.Name = (TextView) view.findViewById(R.id.list_item_account_textViewFullName);
                holder.Email = (TextView) view.findViewById(R.id.list_item_account_textViewEmail);
                holder.Ticker = (ImageView) view.findViewById(R.id.list_item_account_imageViewTicker);
                
                // The tint is applied only when the row is first inflated, since a recycled row
                // keeps it.
                holder.Ticker.setColorFilter(Color.parseColor("#4d6d18"));
	
                view.setTag(holder);
            }
            else {
            	holder = (ViewHolder)view.getTag();
            }
                
            // Only a bitmap returned at once is set here; the request also carries the target view
            // and a placeholder drawable.
            Bitmap icon = mHttpImageManager.loadImage(
                     new HttpImageManager.LoadRequest(Uri.parse(users.get(position).getPhotoPath()), holder.Photo, 1, R.drawable.placeholder_profile));
                if (icon != null) { 
        	        holder.Photo.setImageBitmap(icon);
                }    
             
            holder.Name.setText(users.get(position).getFullName());                  
            holder.Email.setText(users.get(position).getEmail());   
            
            // Both branches set visibility because a recycled row may have shown the ticker for
            // another user.
            if (users.get(position).equals(GAFAApplication.instance().getCurrentUser()))
            	holder.Ticker.setVisibility(View.VISIBLE);
            else
            	holder.Ticker.setVisibility(View.GONE);

	                        
	        return view;
	    }

}
