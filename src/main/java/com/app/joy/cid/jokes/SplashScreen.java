/*
 * Prepares shared preferences before handing over to ShayariActivity. initKey runs first and
 * stores a key derived from the app's signing certificate, which getOriginalURL needs to decrypt
 * the request URL. With a connection, the app id is posted and the two ad unit ids in the response
 * are stored before ShayariActivity starts; offline, empty ids are stored after SPLASH_TIME_OUT
 * milliseconds. A failed or malformed response shows a dialog offering Retry or closing the
 * screen.
 */
package com.app.joy.cid.jokes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.joy.cid.jokes.database.AppController;
import com.app.joy.cid.jokes.database.ConnectionDetector;
import com.app.joy.cid.jokes.database.Help;
import com.app.joy.cid.jokes.database.SQLitehalper;

import fc.info.appdata.AESHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    SQLitehalper sh;
    SQLiteDatabase db;
    ArrayList<Help> getdata;
    SharedPreferences sharedpreferences;
    public static final String mypreference = "myprefadmob";
    /**
     * Delay in milliseconds used only on the offline path; the online path moves on as soon as the
     * response arrives.
     */
    private static int SPLASH_TIME_OUT = 3000;
    ConnectionDetector cd;
    public static final String table_name1 = "shayri";
    /**
     * Request URL kept in encrypted form and turned back into a URL by getOriginalURL when the
     * request is built.
     */
    String Getallstorycategorybyappid = "kyuKtxgAaRJZmJU2rGq0UFgTntnlUjXsKiCvTmbNRQc=]GKfYPgIoT3j5U+KXe5PTgA==]6v3JGWtYglOT/UZ7KViZ3oT/sFyVgjIS5T8RVV7Z3SAh/N2WmxQtZy+ap7ZCyd+CG/nao+r2oetS6/OZT92SQgcS41cnIv4ktthcCBrYxLKGaZihby35YW2Mub4zaFnI19IOct5/YnjKdlOMUF2uaw==";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before GetData because the decryption key it stores is read there through
        // getOriginalURL.
        initKey();
        setContentView(R.layout.splashscreen);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        cd = new ConnectionDetector(getApplicationContext());
        boolean isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The database is opened only on the online path and closed in onDestroy. Nothing
            // here reads it, and ShayariActivity opens its own.
            sh = new SQLitehalper(this);
            db = sh.getWritableDatabase();
            GetData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // Empty strings overwrite ids stored by an earlier online run, so
                    // ShayariActivity reads "" for both ad ids.
                    editor.putString("Banner_Ad_Id", "");
                    editor.putString("Full_Ad_Id", "");
                    editor.commit();
                    Intent intent = new Intent(SplashScreen.this, ShayariActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sh != null) {
            sh.close();
        }
    }

    private void GetData() {
        final JSONObject params = new JSONObject();
        try {
            params.put("story_app_id", getResources().getString(R.string.story_app_id));
            params.put("app_id", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                getOriginalURL(Getallstorycategorybyappid), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Both keys are required; if either is missing getString throws, the
                            // dialog is shown and ShayariActivity is not started.
                            String Ad_id_Banner = response.getString("data1");
                            String Ad_id_Full = response.getString("data2");
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("Banner_Ad_Id", Ad_id_Banner);
                            editor.putString("Full_Ad_Id", Ad_id_Full);
                            editor.commit();
                            Intent intent = new Intent(SplashScreen.this, ShayariActivity.class);
                            startActivity(intent);
                            // Finishing the splash screen keeps the back button on the list screen
                            // from returning to it.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showAlert_Dialog(SplashScreen.this, "Error!! ", "Plz check your Internet connection", false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                showAlert_Dialog(SplashScreen.this, "Error!! ", "Plz check your Internet connection", false);
            }
        }
        );
        AppController.getInstance().addToRequestQueue(jsonObjReq);
        AppController.getInstance().setRetry(jsonObjReq);
    }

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
                        // Retry sends the request again; because the dialog cannot be cancelled,
                        // Retry or Ok is the only way out of it.
                        GetData();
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

    /**
     * Reads the package signatures and takes an MD5 digest of each. The Base64 text of the last
     * digest is trimmed and stored under "certificatedatakey"; with a single signature that is
     * simply the Base64 of the MD5 of the signing certificate. A missing package or MD5 algorithm
     * is caught, and in that case no key is stored.
     */
    private void initKey() {
        final SharedPreferences sharedpreferences = getSharedPreferences("certificatedata", Context.MODE_PRIVATE);
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] certificate = pi.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.digest(certificate);
            String keyHash = null;
            for (Signature signature : pi.signatures) {
                md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), 0));
            }
            try {
                // Base64 with flag 0 ends its output with a line break, and trim removes it so the
                // stored key has none.
                String tempkey = keyHash.trim();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("certificatedatakey", tempkey);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts with the stored certificate key, using "" when none is stored, and returns null if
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
     * Decrypts with the key initKey stored; when decryption throws it returns null, and that null
     * becomes the request URL in GetData.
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
}
