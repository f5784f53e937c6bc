/*
 * Lists every row of the favourites table and opens a tapped one in FavouriteFullview, sometimes
 * after an interstitial ad. onCreate sets up the banner and requests the interstitial. It then
 * loads the rows into the static getdata list and binds them to a ListView through StoryAdapter. A
 * tap stores the index in pos and sets whichActivitytoStart. If a loaded interstitial can be shown
 * while the screen is in front, the launch waits for the ad's onAdClosed; otherwise replaceScreen
 * runs at once. Both ad types are throttled by click timestamps in the shared preferences, with a
 * 100-second window each.
 */
package com.app.joy.cid.jokes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.joy.cid.jokes.adapter.StoryAdapter;
import com.app.joy.cid.jokes.database.Help;
import com.app.joy.cid.jokes.database.SQLitehalper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Favourites extends Activity {

    SQLitehalper sh;
    SQLiteDatabase db;
    /**
     * Index of the last tapped row; replaceScreen reads it only after the interstitial closes, so
     * it must keep its value until then.
     */
    int pos;
    public static final String table_name2 = "favourites";
    /**
     * The rows shown here; the tapped row's id goes to FavouriteFullview in the intent. It is
     * replaced with a new list on every onCreate here.
     */
    public static ArrayList<Help> getdata;

    AdView mAdView;
    public static final String mypreference = "myprefadmob";
    SharedPreferences sharedpreferences;
    ImageButton dots;
    /**
     * False from onCreate and onResume on, true after onPause, onStop or onDestroy; the tap
     * handler shows the interstitial only while it is false.
     */
    boolean isActivityLeft;

    /**
     * Stays null until loadAndDisplayInterstial passes its time check, which is why the tap
     * handler and onResume both test for null.
     */
    private InterstitialAd interstitial;
    /**
     * Stays 0 until the first tap, and replaceScreen starts nothing while it is 0.
     */
    int whichActivitytoStart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shayri_listlayout);
        isActivityLeft = false;

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        //////   banner enabled
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        mAdView = new AdView(this);
        String Banner_Ad_Id = sharedpreferences.getString("Banner_Ad_Id", null);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Banner_Ad_Id);
        adContainer.addView(mAdView);
        dots = (ImageButton) findViewById(R.id.btn_dots);
        // The progress bar and overflow button are not used on this screen, so both are hidden.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        dots.setVisibility(View.GONE);

        loadAndDisplayBanner();
        loadAndDisplayInterstial();

        sh = new SQLitehalper(this);
        db = sh.getReadableDatabase();
        // A new list is made on each onCreate; the click listener and replaceScreen read the
        // static field, so they see the list of the most recently created Favourites.
        getdata = new ArrayList<Help>();

        // With no WHERE clause, every saved favourite is listed in the order the query returns.
        String selectQuery = "SELECT * FROM favourites";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                Help help = new Help();
                help.setId(cursor.getInt(0));
                help.setname(cursor.getString(1));
                help.setcatagory(cursor.getString(2));
                getdata.add(help);
            } while (cursor.moveToNext());
        }
        cursor.close();

        ListView lw = (ListView) findViewById(R.id.listView1);
        // With zero rows the ListView shows the emptycontent view instead.
        lw.setEmptyView(findViewById(R.id.emptycontent));
        lw.setAdapter(new StoryAdapter(this, getdata));
        lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                whichActivitytoStart = 1;
                // The ad is shown only if it exists, has finished loading and the screen is in
                // front. In any other case the row opens at once.
                if (interstitial != null && interstitial.isLoaded() && !isActivityLeft) {
                    interstitial.show();
                } else
                {
                    replaceScreen(pos);
                }
            }
        });
    }

    private void loadAndDisplayBanner() {
        String gettime = sharedpreferences.getString("last_banner_timing", "0");
        // Same 100000 ms window as the interstitial check, but with the opposite test: a recent
        // banner click skips the load here.
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        if (time - cget <= 100000 && cget != 0) {
            addBannerLoding(true);
        } else {
            addBannerLoding(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityLeft = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityLeft = false;
        // Asks for a new interstitial when none exists or the current one has not finished
        // loading; the time check inside may still skip the request.
        if (interstitial == null) {
            loadAndDisplayInterstial();
        } else {
            if (!interstitial.isLoaded()) {
                loadAndDisplayInterstial();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityLeft = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityLeft = true;
    }

    public void addBannerLoding(boolean flag) {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        if (!flag) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                long time = System.currentTimeMillis();
                String timeText = Long.toString(time);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("last_banner_timing", timeText);
                editor.commit();
            }
        });
    }

    private void loadAndDisplayInterstial() {
        String gettime = sharedpreferences.getString("last_interstial_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // load only if the last ad click is more than 100 seconds ago
        if (time - cget > 100000 || cget == 0) {
            // Worked example: last click at 5000000 and now 5150000 gives a gap of 150000, which
            // is over 100000, so a new ad is built. A gap of 40000 leaves interstitial as it was,
            // possibly null.
            String Ad_Id = sharedpreferences.getString("Full_Ad_Id", null);
            // Each passing call replaces the field with a new ad object.
            interstitial = new InterstitialAd(Favourites.this);
            interstitial.setAdUnitId(Ad_Id);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {
                public void onAdLeftApplication() {
                    // Stores the interstitial click time; for the next 100000 ms neither this
                    // screen nor Fullscreenview builds a new interstitial.
                    long time = System.currentTimeMillis();
                    String timeText = Long.toString(time);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("last_interstial_timing", timeText);
                    editor.commit();
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Opens the tapped row only after the ad is dismissed, using the pos that the
                    // tap saved.
                    replaceScreen(pos);
                }
            });
        }
    }

    private void replaceScreen(int pos)
    {
        // Prevents any launch before a row has been tapped.
        if (whichActivitytoStart == 1) {
            Intent intent = new Intent(Favourites.this, FavouriteFullview.class);
            // Only chooses the starting page in FavouriteFullview.
            intent.putExtra("position", pos);
            // pos indexes the static list that fed the adapter; FavouriteFullview decides which
            // row to read from the id, not the index.
            intent.putExtra("id", getdata.get(pos).getId());
            startActivity(intent);
        }
    }
}
