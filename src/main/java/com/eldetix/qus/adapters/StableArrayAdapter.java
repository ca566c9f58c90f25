/*
 * Extends ArrayAdapter with ids taken from each item's index in the constructor's list, looked up
 * by equals/hashCode, and always reports stable ids.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

public class StableArrayAdapter<T> extends ArrayAdapter<T>{
	
	final int INVALID_ID = -1;
    HashMap<T, Integer> mIdMap = new HashMap<T, Integer>();

    public StableArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
        for (int i = 0; i < objects.size(); ++i) {
            // Equal items share one key, so a later duplicate overwrites the earlier index.
            mIdMap.put(objects.get(i), i);
        }
    }
    
    @Override
    public long getItemId(int position) {
    	long id = INVALID_ID;
    	// Positions at or past the initial list size, and items missing from the map, both yield
    	// INVALID_ID.
    	if(position >=0 && position < mIdMap.size() && position < getCount()) {
    		T item = getItem(position);
    		if(mIdMap != null && item != null && mIdMap.containsKey(item)) {
    			id = mIdMap.get(item);
    		}
    	}
        return id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    
}
