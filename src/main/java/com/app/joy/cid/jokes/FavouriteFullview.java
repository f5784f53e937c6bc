/*
 * Shows a saved favourite in a swipeable pager under a banner ad. onCreate sets up the banner and
 * hides the overflow button. It then reads the favourites rows whose id matches the "id" extra
 * into Help objects and hands them, with the "position" extra, to ViewPagerAdapter. The banner is
 * requested only when no banner click was stored in the last 100 seconds. That click time lives in
 * the shared "myprefadmob" preferences, which Favourites and Fullscreenview read and write under
 * the same keys.
 */
package com.app.joy.cid.jokes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.app.joy.cid.jokes.adapter.ViewPagerAdapter;
import com.app.joy.cid.jokes.database.Help;
import com.app.joy.cid.jokes.database.SQLitehalper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Full-screen pager for one saved favourite, opened from Favourites with the tapped row's id in the
 * "id" extra.
 */
public class FavouriteFullview extends Activity {

    PagerAdapter adapter;
    ViewPager viewPager;
    SQLitehalper sh;
    /**
     * Table queried in onCreate; Favourites declares the same name for its list query.
     */
    public static final String table_name2 = "favourites";
    SQLiteDatabase db;
    /**
     * Filled in onCreate before the adapter is built, so the adapter is constructed with the
     * loaded rows.
     */
    ArrayList<Help> getdata;
    int position;

    AdView mAdView;
    /**
     * Preferences file shared by all three screens; it holds the ad unit ids and the last-click
     * timestamps, both stored as strings.
     */
    public static final String mypreference = "myprefadmob";
    SharedPreferences sharedpreferences;
    ImageButton dots;
    /**
     * True between onPause and the next onResume.
     */
    boolean isActivityLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_main);
        isActivityLeft = false;

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        //////   banner enabled
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        mAdView = new AdView(this);
        // A missing key yields null, which is passed on to setAdUnitId as is.
        String Banner_Ad_Id = sharedpreferences.getString("Banner_Ad_Id", null);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Banner_Ad_Id);
        adContainer.addView(mAdView);
        loadAndDisplayBanner();

        dots = (ImageButton) findViewById(R.id.btn_dots);
        // This screen offers no popup menu, so the overflow button is hidden.
        dots.setVisibility(View.GONE);

        sh = new SQLitehalper(this);
        db = sh.getReadableDatabase();
        getdata = new ArrayList<Help>();
        // Defaults to 0 when the extra is absent; the pager opens on this index.
        position = getIntent().getIntExtra("position", 0);

        // The tapped row's id comes in the intent, so a restored full view needs no list screen.
        String selectQuery = "SELECT * FROM "+table_name2+" where id = " + getIntent().getIntExtra("id", 0);
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // A query that matches no row leaves getdata empty.
        if (cursor.moveToFirst()) {
            do {
                Help help = new Help();
                // Columns are read by index (0 for the id, 1 for setname, 2 for setcatagory), so
                // the table's column order must stay in that order.
                help.setId(cursor.getInt(0));
                help.setname(cursor.getString(1));
                help.setcatagory(cursor.getString(2));
                getdata.add(help);
            } while (cursor.moveToNext());
        }
        cursor.close();
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(this, getdata, position);
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    private void loadAndDisplayBanner()
    {
        String gettime = sharedpreferences.getString("last_banner_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // A stored "0" means no click yet, so a request is sent. Otherwise the request is skipped
        // when the last click is at most 100000 ms old. For example, a click stored at 1000000 and
        // a current time of 1060000 give 60000, so no ad loads.
        if(time - cget <= 100000 && cget != 0)
        {
            addBannerLoding(true);
        }
        else
        {
            addBannerLoding(false);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isActivityLeft=true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isActivityLeft=false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isActivityLeft=true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isActivityLeft=true;
        // Closes the helper whose readable database onCreate opened.
        sh.close();
    }

    /**
     * A banner request is sent only when the flag is false; a listener is attached on every call.
     */
    public void addBannerLoding(boolean flag)
    {
        // Marks the emulator as a test device, so ads requested there are test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        if (!flag) {
            mAdView.loadAd(adRequest);
        }

        // Stores the current time when a banner click leaves the app; loadAndDisplayBanner in all
        // three screens reads this stamp.
        mAdView.setAdListener(new AdListener() {
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                long time = System.currentTimeMillis();
                String timeText = Long.toString(time);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("last_banner_timing", timeText);
                // commit writes synchronously on the calling thread.
                editor.commit();
            }
        });
    }
}
