/*
 * Builds one pager page per Help row, showing the joke's name and a favourite button. The button
 * writes the joke into the favourites table unless a row with the same name and category is
 * already there. Each page is added to the container when it is instantiated and removed when it
 * is destroyed, and the inflated view itself is returned as the page's key object.
 */
package com.app.joy.cid.jokes.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.joy.cid.jokes.R;
import com.app.joy.cid.jokes.database.Help;
import com.app.joy.cid.jokes.database.SQLitehalper;

import java.util.ArrayList;

/**
 * One page per joke, showing its name and a button that stores it in favourites once.
 */
public class ViewPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<Help> getdata;

    public ViewPagerAdapter(Context context, ArrayList<Help> getdata, int position) {
        this.context = context;
        this.getdata = getdata;
    }

    @Override
    public int getCount() {
        return getdata.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a page matches its key only when
        // both are the same instance.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // help is final so that each page's click listener captures the joke of its own position.
        final Help help = getdata.get(position);
        View itemView = LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);
        ((TextView) itemView.findViewById(R.id.name)).setText(help.getname());
        itemView.findViewById(R.id.btn_favourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFavourite(help);
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Opens a new helper for each click and closes it before returning. Name and category together
     * act as the duplicate key, so two taps on the same joke store one row;
     * theFavouriteButtonStoresAJokeOnceAndFavouritesOpensIt clicks twice and expects a count of 1.
     */
    private void addFavourite(Help help) {
        SQLitehalper sh = new SQLitehalper(context);
        SQLiteDatabase db = sh.getWritableDatabase();
        String[] args = {help.getname(), help.getcatagory()};
        Cursor cursor = db.rawQuery("SELECT id FROM favourites where name = ? and catagory = ?", args);
        // moveToFirst is false only when no row matches, and only then is the joke inserted.
        if (!cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("name", help.getname());
            values.put("catagory", help.getcatagory());
            db.insert("favourites", null, values);
        }
        cursor.close();
        sh.close();
    }
}
