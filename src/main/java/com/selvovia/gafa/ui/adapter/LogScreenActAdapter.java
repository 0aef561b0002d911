/*
 * Lists EntryAct items, with each row showing the act name and its exercise minutes. Child views
 * are cached in a ViewHolder kept in the view tag, and both texts are rewritten on every call to
 * getView.
 */
package com.selvovia.gafa.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovia.gafa.R;
import com.selvovia.gafa.model.EntryAct;

import java.util.List;

public class LogScreenActAdapter extends BaseAdapter {
	
	 private Activity context;
	 private LayoutInflater inflater; 
	 private List<EntryAct> entryActs;
	
	 class ViewHolder {
		 TextView Time;		
		 TextView Name;
	 	}

	 /**
	  * Leaves every field null. getCount then returns 0, so a list using this adapter shows no
	  * rows.
	  */
	 public LogScreenActAdapter() {
		 		 
	 }
	 
	 
	 public LogScreenActAdapter(Context mcontext, List<EntryAct> mEntryActs) { 
	 		        	
         // The Context must be an Activity, or the cast throws ClassCastException.
         context = (Activity)mcontext;        
         inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         entryActs = mEntryActs;
         
	 }

	    public int getCount() {
	        // A null or empty list yields zero rows.
	        return (entryActs != null && entryActs.size() > 0) ? entryActs.size() : 0;
	    }

	    public Object getItem(int position) {
	        // Returns the position, not the EntryAct.
	        return position;    
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	    
	    @Override
	    public View getView(final int position, View view, ViewGroup parent) {
        	    	    		
            final ViewHolder holder;
            
            if (view == null) {
	
                view = inflater.inflate(R.layout.list_item_log_screen_main, null);
	      
                holder = new ViewHolder();                
                holder.Name = (TextView) view.findViewById(R.id.list_item_log_screen_textViewActName);
                holder.Time = (TextView) view.findViewById(R.id.list_item_log_screen_textViewActTime);
              
                view.setTag(holder);
            }
            else {
            	holder = (ViewHolder)view.getTag();
            }                           
             
            holder.Name.setText(entryActs.get(position).getName());              
          
            // Replaces the MINUTES token in the resource text with the act's exercise value, so 45
            // shows 45 there. Unlike LogEntryAdapter, a zero value is shown too, and getExercise
            // must be non-null.
            String strExTime = context.getResources().getString(R.string.entry_act_minutes).replace("MINUTES", entryActs.get(position).getExercise().toString());
            
            holder.Time.setText(strExTime);
           	                        
	        return view;
	    }

}
