/*
 * Shows one row per Park, with its first photo as an icon, its sequence number, name and
 * description. Rows are recycled through a ViewHolder kept in the view tag, and every field is
 * rebound on each call. The photo is requested from the application's shared HttpImageManager with
 * a small park placeholder.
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
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;

import java.util.List;

public class ParkDataAdapter extends BaseAdapter {
	
	 private Activity context;
	 private LayoutInflater inflater; 
	 private List<Park> parks;
	
	 private HttpImageManager mHttpImageManager;
	
	 class ViewHolder {
		 ImageView imgIcon;
		 TextView Sequence;
		 TextView Name;
		 TextView Description;
	 	}

	 public ParkDataAdapter(Context mcontext, List<Park> mParks) { 
	 		        	
         // The cast requires an Activity, whose application supplies the shared image manager.
         context = (Activity)mcontext;        
         inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         parks = mParks;
         mHttpImageManager = ((GAFAApplication)context.getApplication()).getHttpImageManager();
	 
	    }

	    public int getCount() {
	        // A null or empty list yields no rows.
	        return (parks != null && parks.size() > 0) ? parks.size() : 0;
	    }

	    public Object getItem(int position) {
	        // Returns the position rather than the Park.
	        return position;    
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	    
	    @Override
	    public View getView(final int position, View view, ViewGroup parent) {
        	    	    		
            final ViewHolder holder;
            
            if (view == null) {

                view = inflater.inflate(R.layout.list_item_park, null);
	      
                holder = new ViewHolder();                
                holder.imgIcon = (ImageView) view.findViewById(R.id.list_item_park_imageView1);
                holder.Sequence = (TextView) view.findViewById(R.id.list_item_park_textView1);
                holder.Name = (TextView) view.findViewById(R.id.list_item_park_textView2);
                holder.Description = (TextView) view.findViewById(R.id.list_item_park_textView3);
                
                view.setTag(holder);
            }
            else {
            	holder = (ViewHolder)view.getTag();
            }
            
            // Reads photo 0 by index, so each park needs at least one photo. Only a bitmap
            // returned at once is set here.
            final Bitmap bm = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
					.parse(parks.get(position).getParkPhotos().get(0).getPhotoPath()), holder.imgIcon, 
					2, R.drawable.placeholder_park_small));
			
			if (bm != null) {
				holder.imgIcon.setImageBitmap(bm);
			}

             
            // toString is called on each value, so name, sequence and description must all be
            // non-null.
            holder.Name.setText(parks.get(position).getName().toString());                  
            holder.Sequence.setText(parks.get(position).getSequence().toString());  
            holder.Description.setText(parks.get(position).getDescription().toString());
	                        
	        return view;
	    }

}
