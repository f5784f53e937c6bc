/*
 * Shows the shayrilist rows of one category in a swipeable pager, with a banner, an interstitial
 * and an overflow popup menu. onCreate sets up both ads and wires the menu. It then queries the
 * rows whose catagory equals the "catagory" extra and opens the pager at the "position" extra. The
 * Favorite item leads to Favourites, after the interstitial if one is loaded and the screen is in
 * front, and this screen then finishes. Share and Rate Us open dialogs that start a share chooser
 * or the app's store listing. Ad timing uses the same preference keys as the two favourites
 * screens.
 */
package com.app.joy.cid.jokes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import cn.refactor.lib.colordialog.ColorDialog;

import com.app.joy.cid.jokes.adapter.ViewPagerAdapter;
import com.app.joy.cid.jokes.database.Help;
import com.app.joy.cid.jokes.database.SQLitehalper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Fullscreenview extends Activity {

    PagerAdapter adapter;
    ViewPager viewPager;
    SQLitehalper sh;
    /**
     * Table read in onCreate, filtered by category.
     */
    public static final String table_name3 = "shayrilist";
    SQLiteDatabase db;
    ArrayList<Help> getdata;
    int position;

    AdView mAdView;
    public static final String mypreference = "myprefadmob";
    SharedPreferences sharedpreferences;
    ImageButton dots;
    /**
     * Cleared in onCreate and onResume, set in onPause, onStop and onDestroy; the Favorite item
     * shows the interstitial only while it is false.
     */
    boolean isActivityLeft;

    private InterstitialAd interstitial;
    /**
     * Only the Favorite item sets this to 1; while it is 0, replaceScreen does nothing, so a
     * closed interstitial starts Favourites only after that item was chosen.
     */
    int whichActivitytoStart = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpager_main);
        isActivityLeft = false;

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        //////   banner enabled
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        mAdView = new AdView(this);
        String Banner_Ad_Id = sharedpreferences.getString("Banner_Ad_Id", null);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Banner_Ad_Id);
        adContainer.addView(mAdView);

        loadAndDisplayBanner();
        loadAndDisplayInterstial();
        // Unlike the two favourites screens, this screen keeps the overflow button visible and
        // uses it to open the popup menu.
        dots = (ImageButton) findViewById(R.id.btn_dots);

        dots.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(Fullscreenview.this, dots);

                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.main_data, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their displayed title, so renaming or translating a
                        // title in the main_data menu resource would stop it matching.
                        if (item.getTitle().equals("Favorite")) {
                            whichActivitytoStart = 1;
                            // When the ad is shown, its onAdClosed calls replaceScreen later;
                            // otherwise Favourites opens at once.
                            if (interstitial != null && interstitial.isLoaded() && !isActivityLeft) {
                                interstitial.show();
                            } else
                            {
                                replaceScreen();
                            }
                        } else if (item.getTitle().equals("Share"))
                        {
                            // The ColorDialog setters return the dialog, so the listener calls
                            // chain into show().
                            ColorDialog dialog = new ColorDialog(Fullscreenview.this);
                            dialog.setTitle("Share This App");
                            dialog.setContentText("Hi, Take a Minute to Share This App.");
                            dialog.setColor(getResources().getColor(R.color.colorPrimaryDark));
                            dialog.setPositiveListener("Share Now", new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    // ACTION_SEND with text/plain offers any app that accepts
                                    // shared text, and createChooser shows the picker every time.
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    // Marks the launched share activity to be cleared from the
                                    // task when the task is reset from the launcher.
                                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                    share.putExtra(Intent.EXTRA_SUBJECT, " ");
                                    // The shared text is the store listing address built from
                                    // getPackageName(), so it follows the installed package name.
                                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                                    // This second EXTRA_SUBJECT replaces the blank one set above,
                                    // so the subject sent is the app name.
                                    share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                                    startActivity(Intent.createChooser(share, "Share link!"));
                                    dialog.cancel();
                                }
                            }).setNegativeListener("Remind me later", new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else if (item.getTitle().equals("Rate Us"))
                        {
                            ColorDialog dialog = new ColorDialog(Fullscreenview.this);
                            dialog.setTitle("Rate This App");
                            dialog.setContentText("Hi, Take a Minute to Rate This App and Help to Improve More New Features.");
                            dialog.setColor(getResources().getColor(R.color.colorPrimaryDark));
                            dialog.setPositiveListener("Rate Now", new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    Intent in = new Intent(Intent.ACTION_VIEW);
                                    // Opens the same package-based listing address with whatever
                                    // app handles ACTION_VIEW for it.
                                    in.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                    startActivity(in);
                                    dialog.cancel();
                                }
                            }).setNegativeListener("Remind me later", new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                        // Every click is reported as handled, including titles that match none of
                        // the branches.
                        return true;
                    }
                });
                popup.show();
            }
        });

        sh = new SQLitehalper(this);
        db = sh.getReadableDatabase();
        getdata = new ArrayList<Help>();

        // The category is bound as a selection argument, so its text is matched literally rather
        // than spliced into the SQL.
        String selectQuery = "SELECT * FROM " + table_name3 + " where catagory = ?";
        // The chosen row's category comes in the intent, so a restored pager needs no list screen.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{getIntent().getStringExtra("catagory")});
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                Help help = new Help();
                // Columns are read by index in the same order as the favourites reads: 0 for the
                // id, 1 for setname, 2 for setcatagory.
                help.setId(cursor.getInt(0));
                help.setname(cursor.getString(1));
                help.setcatagory(cursor.getString(2));
                getdata.add(help);
            } while (cursor.moveToNext());
        }
        cursor.close();
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Used as the opening page; 0 when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        adapter = new ViewPagerAdapter(this, getdata, position);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, false);
    }

    private void loadAndDisplayBanner() {
        String gettime = sharedpreferences.getString("last_banner_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // Worked example: a stored click at 1950000 and a current time of 2000000 give 50000,
        // which is at most 100000, so the banner request is skipped. A stored "0" always loads.
        if (time - cget <= 100000 && cget != 0) {
            addBannerLoding(true);
        } else {
            addBannerLoding(false);
        }
    }

    private void loadAndDisplayInterstial() {
        String gettime = sharedpreferences.getString("last_interstial_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // load only if the last ad click is more than 100 seconds ago
        if (time - cget > 100000 || cget == 0) {
            String Ad_Id = sharedpreferences.getString("Full_Ad_Id", null);
            // Each passing call replaces the field with a new ad object; when the check fails the
            // field keeps its old value, which is null on the first call.
            interstitial = new InterstitialAd(Fullscreenview.this);
            interstitial.setAdUnitId(Ad_Id);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {
                // Stores the click time; for the next 100000 ms neither this screen nor Favourites
                // builds a new interstitial.
                public void onAdLeftApplication() {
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
                    // Runs once the ad is dismissed, but starts Favourites only if the Favorite
                    // item set whichActivitytoStart.
                    replaceScreen();
                }
            });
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
        // Closes the helper opened in onCreate.
        sh.close();
    }

    public void addBannerLoding(boolean flag)
    {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        if (!flag) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();
                long time = System.currentTimeMillis();
                String timeText = Long.toString(time);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // loadAndDisplayBanner in all three screens reads this stamp.
                editor.putString("last_banner_timing", timeText);
                editor.commit();
            }
        });
    }

    private void replaceScreen()
    {
        if (whichActivitytoStart == 1) {
            // Opens the full favourites list; no extras are passed.
            Intent intent = new Intent(Fullscreenview.this, Favourites.class);
            startActivity(intent);
            // finish removes this pager from the back stack, so pressing Back in Favourites does
            // not return here.
            finish();
        }
    }
}
