/*
 * Adapts a list of Help rows to a ListView, one row per joke showing its name. The adapter keeps a
 * reference to the caller's list, so the rows follow that list's current contents and order.
 */
package com.app.joy.cid.jokes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.joy.cid.jokes.R;
import com.app.joy.cid.jokes.database.Help;

import java.util.ArrayList;

/**
 * List rows, each showing a joke's name.
 */
public class StoryAdapter extends BaseAdapter {
    Context context;
    ArrayList<Help> getdata;

    public StoryAdapter(Context context, ArrayList<Help> getdata) {
        this.context = context;
        this.getdata = getdata;
    }

    @Override
    public int getCount() {
        return getdata.size();
    }

    @Override
    public Object getItem(int position) {
        return getdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a joke only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a null convertView is inflated; a recycled row is reused as is. The cast below
            // needs story_item's root view to be a TextView.
            convertView = LayoutInflater.from(context).inflate(R.layout.story_item, parent, false);
        }
        ((TextView) convertView).setText(getdata.get(position).getname());
        return convertView;
    }
}
