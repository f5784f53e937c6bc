/*
 * Shows the entries of one category from a local SQLite table and opens a detail or favourites
 * screen, sometimes after an interstitial ad. When a connection is detected, onCreate first calls
 * GetData, which posts the category id, inserts rows for categories not yet stored and then calls
 * ShayariData; offline it calls ShayariData directly. Ad unit ids come from the "myprefadmob"
 * preferences, and the URL key comes from "certificatedata", both written by SplashScreen. List
 * taps and the popup menu set whichActivitytoStart and pos, then either show a loaded
 * interstitial, whose onAdClosed calls replaceScreen, or call replaceScreen at once.
 */
package com.app.joy.cid.jokes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import cn.refactor.lib.colordialog.ColorDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.joy.cid.jokes.adapter.StoryAdapter;
import com.app.joy.cid.jokes.database.AppController;
import com.app.joy.cid.jokes.database.ConnectionDetector;
import com.app.joy.cid.jokes.database.Help;
import com.app.joy.cid.jokes.database.SQLitehalper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fc.info.appdata.AESHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShayariActivity extends Activity {
    /**
     * Helper whose writable database db is opened once in onCreate and shared by the inserts in
     * GetData and the query in ShayariData.
     */
    SQLitehalper sh;
    SQLiteDatabase db;
    /**
     * replaceScreen reads this: 1 opens the tapped entry and 2 opens favourites; any other value
     * makes it do nothing. It is set before an ad is shown because onAdClosed navigates later
     * using whatever value it holds then.
     */
    int whichActivitytoStart = 0;
    public static final String table_name3 = "shayrilist";
    StoryAdapter customAdapter;
    private InterstitialAd interstitial;
    /**
     * Set to true in onPause, onStop and onDestroy and back to false in onResume. While it is true
     * a loaded interstitial is not shown and navigation happens at once.
     */
    boolean isActivityLeft;
    int position;
    /**
     * First holds only the rows GetData is about to insert, then is replaced by ShayariData with
     * every row of the category. replaceScreen indexes it with pos, so it has to stay the same
     * list the adapter shows.
     */
    public static ArrayList<Help> getdata;
    ConnectionDetector cd;
    ImageButton dots;
    ListView list;
    /**
     * Index of the tapped row, or 0 for the Favorite menu item; kept in a field so onAdClosed can
     * pass it on after the ad.
     */
    int pos;
    SharedPreferences sharedpreferences;
    public static final String mypreference = "myprefadmob";
    AdView mAdView;

    /**
     * Request URL kept in encrypted form; GetData turns it back into a URL through getOriginalURL
     * only when the request is built.
     */
    String StorybyCatagory = "dkUkHGUuZL2RCispgwZ9ch6nx5sPUY+mEt8pTG9YsLw=]Fsp1r9pueNX9bXIMKYJc/w==]mQqtOGosMc70soyuxKu/pczKr05eTGNo8vAnlyLX3Q8eDutNErA7lzd13AVvFKNc1dEfVqi/bLD7Du6zGEn3a4iCBjYKpuNqZbIr6MAxn2Oy94fzJIE6DQc4ltIvzYXn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shayri_listlayout);

        isActivityLeft = false;
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // The progress bar stays visible until ShayariData or an error path hides it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        mAdView = new AdView(this);
        // getString returns null when no id has been stored; the offline splash path stores an
        // empty string instead.
        String Banner_Ad_Id = sharedpreferences.getString("Banner_Ad_Id", null);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(Banner_Ad_Id);
        adContainer.addView(mAdView);
        loadAndDisplayBanner();
        loadAndDisplayInterstial();
        list = (ListView) findViewById(R.id.listView1);
        cd = new ConnectionDetector(getApplicationContext());
        boolean isInternetPresent = cd.isConnectingToInternet();
        sh = new SQLitehalper(this);
        db = sh.getWritableDatabase();
        // The database is opened above on both paths because each path ends in ShayariData, which
        // queries it.
        if (isInternetPresent) {
            GetData();
        } else {
            ShayariData();
            // The empty view is attached only on the offline path, so an empty table offline shows
            // the empty_content view.
            list.setEmptyView(findViewById(R.id.empty_content));
        }

        dots = (ImageButton) findViewById(R.id.btn_dots);
        dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(ShayariActivity.this, dots);
                popup.getMenuInflater().inflate(R.menu.main_data, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are matched by their title text, so a changed title in the
                        // menu resource makes the tap fall through and do nothing.
                        if (item.getTitle().equals("Favorite")) {
                            // Favorite sets pos to 0 only to keep it defined; the favourites
                            // branch of replaceScreen does not read it.
                            pos = 0;
                            whichActivitytoStart = 2;
                            if (interstitial != null && interstitial.isLoaded()) {
                                if (!isActivityLeft) {
                                    interstitial.show();
                                } else {
                                    replaceScreen(pos);
                                }
                            } else {
                                replaceScreen(pos);
                            }

                        } else if (item.getTitle().equals("Share")) {
                            ColorDialog dialog = new ColorDialog(ShayariActivity.this);
                            dialog.setTitle("Share This App");
                            dialog.setContentText("Hi, Take a Minute to Share This App.");
                            dialog.setColor(getResources().getColor(R.color.colorPrimaryDark));
                            dialog.setPositiveListener("Share Now", new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog colorDialog) {

                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                                    // Add data to the intent, the receiving app will decide
                                    // what to do with it.
                                    share.putExtra(Intent.EXTRA_SUBJECT, " ");
                                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                                    // This second EXTRA_SUBJECT replaces the blank subject put two
                                    // lines earlier, so the shared subject is the app name.
                                    share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                                    startActivity(Intent.createChooser(share, "Share link!"));

                                    colorDialog.cancel();
                                }
                            }).setNegativeListener("Remind me later", new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog colorDialog) {
                                    colorDialog.dismiss();
                                }
                            }).show();
                        } else if (item.getTitle().equals("Rate Us")) {

                            ColorDialog dialog = new ColorDialog(ShayariActivity.this);
                            dialog.setTitle("Rate This App");
                            dialog.setContentText("Hi, Take a Minute to Rate This App and Help to Improve More New Features.");
                            dialog.setColor(getResources().getColor(R.color.colorPrimaryDark));
                            dialog.setPositiveListener("Rate Now", new ColorDialog.OnPositiveListener() {
                                @Override
                                public void onClick(ColorDialog colorDialog) {
                                    Intent in = new Intent(Intent.ACTION_VIEW);
                                    // Opens the store page for this app's own package name through
                                    // any app that handles ACTION_VIEW.
                                    in.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                    startActivity(in);
                                    colorDialog.cancel();
                                }
                            }).setNegativeListener("Remind me later", new ColorDialog.OnNegativeListener() {
                                @Override
                                public void onClick(ColorDialog colorDialog) {
                                    colorDialog.dismiss();
                                }
                            }).show();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved in a field because the ad's onAdClosed callback has no access to this
                // parameter.
                pos = position;
                whichActivitytoStart = 1;
                // With a loaded ad and the activity in the foreground, the ad is shown and
                // navigation waits for onAdClosed; in every other case replaceScreen runs now.
                if (interstitial != null && interstitial.isLoaded()) {
                    if (!isActivityLeft) {
                        interstitial.show();
                    } else {
                        replaceScreen(pos);
                    }
                } else {
                    replaceScreen(pos);
                }

            }
        });

    }

    /**
     * Posts the category id from resources to the decrypted URL and reads the "data" array of
     * story/catagory pairs from the response. A pair is kept only if sh reports its category as
     * not yet stored; kept pairs are inserted into shayrilist and ShayariData then rebuilds the
     * list from the table. Both the network error and a malformed response hide the progress bar
     * and show the Retry/Ok dialog.
     */
    private void GetData() {
        final JSONObject params = new JSONObject();
        position = getIntent().getIntExtra("position", 0);
        try {
            params.put("catagory", getResources().getString(R.string.catagory_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reset here so it gathers only this response's new rows, not rows left over from an
        // earlier load.
        getdata = new ArrayList<Help>();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                getOriginalURL(StorybyCatagory), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsobj = array.getJSONObject(i);
                                String story = jsobj.getString("story");
                                String catagory = jsobj.getString("catagory");
                                Help help = new Help();
                                help.setname(story);
                                help.setcatagory(catagory);
                                // The check runs for every pair before any insert, so every entry
                                // of a new category is kept: three entries for a category absent
                                // from the table give three inserts, while one already stored row
                                // for that category means none of the three are kept.
                                if (!sh.CheckIsCategoryAlreadyInDBorNot(catagory)) {
                                    getdata.add(help);
                                }
                            }
                            for (int c = 0; c < getdata.size(); c++) {
                                ContentValues values = new ContentValues();
                                values.put("name", getdata.get(c).getname());
                                values.put("catagory", getdata.get(c).getcatagory());
                                // Column names name and catagory must match the shayrilist table;
                                // the id column is not set here.
                                db.insert(table_name3, null, values);
                            }
                            // Reloading from the table, not from the response, means rows stored
                            // on earlier runs are shown as well.
                            ShayariData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response without a valid "data" array is treated the same way as a
                            // failed request.
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            showAlert_Dialog(ShayariActivity.this, "Error!! ", "Plz check your Internet connection", false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                showAlert_Dialog(ShayariActivity.this, "Error!! ", "Plz check your Internet connection", false);
            }
        }
        );
        // The request is queued first and then passed to setRetry on the same object.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        AppController.getInstance().setRetry(jsonObjReq);
    }

    /**
     * Rebuilds getdata from every shayrilist row whose catagory equals the category id resource,
     * then hides the progress bar and binds a new StoryAdapter.
     */
    public void ShayariData() {
        getdata = new ArrayList<Help>();
        position = getIntent().getIntExtra("position", 0);
        // The category id is placed into the SQL text exactly as written in the resource, without
        // quotes.
        String selectQuery = "SELECT * FROM shayrilist where catagory = "+getResources().getString(R.string.catagory_id);
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // A category with no rows gives an empty list and an empty adapter rather than null.
        if (cursor.moveToFirst()) {
            do {
                Help help = new Help();
                // Columns are read by position: 0 as id, 1 as name and 2 as category, so this
                // relies on the table's column order.
                help.setId(cursor.getInt(0));
                help.setname(cursor.getString(1));
                help.setcatagory(cursor.getString(2));
                getdata.add(help);
            } while (cursor.moveToNext());
        }
        cursor.close();

        findViewById(R.id.progressBar).setVisibility(View.GONE);
        customAdapter = new StoryAdapter(ShayariActivity.this, getdata);
        list.setAdapter(customAdapter);
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap, so the user must pick Retry or
     * Ok. Retry runs GetData again and shows the progress bar; Ok finishes the activity. The
     * status argument is not read.
     */
    public void showAlert_Dialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        GetData();
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }
                });
        builder1.setNegativeButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alertDialog = builder1.create();
        alertDialog.show();
    }

    private void loadAndDisplayBanner() {
        // The default "0" gives cget 0, which the check below treats as no recorded click.
        String gettime = sharedpreferences.getString("last_banner_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        // A banner click recorded within the last 100000 ms (100 s) gives true, otherwise false.
        // For example, a click stored at 1000 and a current time of 90000 gives a gap of 89000,
        // which is true. addBannerLoding loads a banner only when the flag is false.
        if ((time - cget) <= 100000L && cget != 0) {
            addBannerLoding(true);
        } else {
            addBannerLoding(false);
        }
    }

    /**
     * Uses the same 100-second window as the banner, keyed by "last_interstial_timing". Inside the
     * window nothing happens, so interstitial keeps its earlier value (null on first run) and taps
     * navigate without an ad. Outside it, a new interstitial is created and loaded with the stored
     * full-screen ad id.
     */
    private void loadAndDisplayInterstial() {
        String gettime = sharedpreferences.getString("last_interstial_timing", "0");
        long cget = Long.valueOf(gettime);
        long time = System.currentTimeMillis();
        if ((time - cget) <= 100000L && cget != 0) {
            // an ad was left recently, skip loading a new one
        } else {
            String Ad_Id = sharedpreferences.getString("Full_Ad_Id", null);
            // A new ad object replaces any earlier one on each call; onResume calls this again
            // whenever the current ad is missing or not loaded.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(Ad_Id);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("")
                    .build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    // Recording the time here blocks loading another interstitial for the next 100
                    // seconds.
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
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Navigation after an ad happens here, using whichever pos and
                    // whichActivitytoStart the last tap or menu choice set.
                    replaceScreen(pos);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityLeft = true;
    }

    /**
     * Asks for an interstitial when none exists or the current one has not loaded; inside the
     * 100-second window that call does nothing.
     */
    public void onResume() {
        super.onResume();
        isActivityLeft = false;
        if (interstitial == null) {
            loadAndDisplayInterstial();
        } else if (!interstitial.isLoaded()) {
            loadAndDisplayInterstial();
        }
    }

    protected void onStop() {
        super.onStop();
        isActivityLeft = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityLeft = true;
    }

    /**
     * A true flag skips loading a banner, but the listener is still attached. Leaving the app
     * through the banner stores the time in "last_banner_timing", which loadAndDisplayBanner
     * compares on the next start of this activity.
     */
    public void addBannerLoding(boolean flag) {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
        if (!flag) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                long time = System.currentTimeMillis();
                String timeText = Long.toString(time);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("last_banner_timing", timeText);
                editor.commit();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

        });

    }

    /**
     * Encrypts with the same certificate-derived key that getOriginalURL uses and returns null if
     * encryption throws.
     */
    private String convertURL(String url) {
        SharedPreferences cedata = getSharedPreferences("certificatedata", 0);
        String cekey = cedata.getString("certificatedatakey", "");
        String surl = null;
        try {
            surl = AESHelper.encrypt(cekey, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surl;
    }

    /**
     * Decrypts with the key SplashScreen stored under "certificatedatakey", using "" when none is
     * stored, and returns null if decryption throws.
     */
    private String getOriginalURL(String url) {
        SharedPreferences cedata = getSharedPreferences("certificatedata", 0);
        String cekey = cedata.getString("certificatedatakey", "");
        String surl = null;

        try {
            surl = AESHelper.decrypt(cekey, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surl;
    }

    /**
     * Type 1 opens Fullscreenview with the tapped index and that row's category, so pos must be a
     * valid index into getdata; type 2 opens Favourites without extras.
     */
    private void replaceScreen(int pos) {
        if (whichActivitytoStart == 1) {
            Intent intent = new Intent(ShayariActivity.this, Fullscreenview.class);
            intent.putExtra("position", pos);
            intent.putExtra("catagory", getdata.get(pos).getcatagory());
            startActivity(intent);
        } else if (whichActivitytoStart == 2) {
            Intent intent = new Intent(ShayariActivity.this, Favourites.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Exit");
        alertDialogBuilder
                .setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finishAffinity closes this activity together with the activities below
                        // it in the task that share its affinity.
                        finishAffinity();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
