/*
 * Home screen that gets its settings from the network in two steps, then turns them into buttons,
 * text and dialogs. A Firebase Remote Config fetch stores a JSON address under "J_Url" in the
 * "Fetchv" preferences. loadSettings polls those preferences until that address appears, then
 * ProcessJSON downloads the JSON off the main thread and copies its keys into static fields.
 * onPostExecute uses those fields to show the buttons and the scrolling text, to offer an update
 * dialog, and to start the storage permission flow that ends in creating a dated download folder.
 * The Daily and Monthly buttons store their address under "F_Url" before opening the item list.
 */
package com.welnorel.dailylearning;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.onesignal.OneSignal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {
    /**
     * Address for the Monthly button, set from the "MB_URL" key by ProcessJSON and null until
     * then.
     */
    public static String mburl;
    public Animation fbanim, dbanim, mbanim, qbanim, sbanim;
    public File folder;
    public Button db, mb, fb, sb, qb;
    /**
     * Uses the device's default locale, so the month abbreviation in the folder name follows the
     * system language.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");
    /**
     * Worked out once when the activity object is built, so the folder name keeps the same day for
     * the life of this instance, even if it stays open past midnight.
     */
    public String currentTimeStamp = dateFormat.format(new Date());
    public SharedPreferences preferences;
    /**
     * One editor is shared by the fetch callback, the button handlers and onPostExecute; each of
     * them calls apply right after putting its value.
     */
    public SharedPreferences.Editor editor;
    public ProgressBar pb;
    public TextView scrltv;
    /**
     * Public static values filled only by ProcessJSON.onPostExecute from keys of the same names in
     * upper case; each is null until that JSON has been parsed.
     */
    public static String dburl, supurl, uptxt, stxt, adv, badid, fadid, vcod, wvtxt, fbv, scrltxt, versionName, qbv, qbtxt, dbadid,
            rbadid, qbadid, qtno, qlink, j_url, sj_url;

    FirebaseRemoteConfig mRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s);
        preferences = getSharedPreferences("Fetchv", MODE_PRIVATE);
        editor = preferences.edit();
        // Compared with the server's "VCOD" value and shown in the feedback subject, for example
        // "AppName v1.6".
        versionName = "1.6";
        db = findViewById(R.id.dailybid);
        mb = findViewById(R.id.monthlybid);
        fb = findViewById(R.id.feedbackbid);
        sb = findViewById(R.id.sharebid);
        pb = findViewById(R.id.pbid);
        qb = findViewById(R.id.qbid);
        scrltv = findViewById(R.id.scrltvid);

        // Notifications that arrive while the app is in front are still shown as notifications,
        // and the device stays subscribed even when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .init();

        mRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        mRemoteConfig.setConfigSettings(configSettings);

        // Developer mode is switched on just above, so the check below always drops this from 3600
        // seconds to 0 and every launch fetches fresh values.
        long cacheExpiration = 3600; //1 hour ; Frequency of retrieving values from the server
        if (mRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        firebaseDefaultMap.put("J_URL_V1_6", "");

        // The callback only saves the address; it does not load it. The loadSettings polling
        // started below notices the saved value on its next 3.4 second check.
        mRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Mapping the fetched one to local variables
                            mRemoteConfig.activateFetched();
                            j_url = mRemoteConfig.getString("J_URL_V1_6");
                            editor.putString("J_Url", String.valueOf(j_url));
                            editor.apply();
                        } else {
                            // When the fetch fails, this call may start a second polling chain
                            // that runs next to the one from onCreate, and it retries whatever
                            // address an earlier launch saved.
                            loadSettings();
                        }
                    }
                });

        // Runs at once, before the fetch has finished, so an address stored by an earlier launch
        // is used straight away.
        loadSettings();

        fbanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fb.startAnimation(fbanim);
                Intent email = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a bare mailto: address limits the chooser to email apps.
                email.setData(Uri.parse("mailto:"));
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example", "feedback@app.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, HomeActivity.this.getString(R.string.app_name) + " v" + versionName);
                startActivity(Intent.createChooser(email, "Send Feedback:"));
            }
        });

        sbanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb.startAnimation(sbanim);
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // If the JSON has not loaded yet, string concatenation puts the text "null" in
                    // place of either value.
                    String shareBody = stxt + "\n" + supurl;
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share this app with.."));
                } catch (Exception e) {
                }
            }
        });

        dbanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        db.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.startAnimation(dbanim);
                // String.valueOf stores the text "null" if this is tapped before dburl has been
                // parsed.
                editor.putString("F_Url", String.valueOf(dburl));
                editor.apply();
                openItemList();
            }
        });

        mbanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mb.startAnimation(mbanim);
                editor.putString("F_Url", String.valueOf(mburl));
                editor.apply();
                openItemList();
            }
        });

        qbanim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        qb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qb.startAnimation(qbanim);
                Intent intent = new Intent(HomeActivity.this, Qm.class);
                startActivity(intent);
            }
        });

    }

    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
    }

    /**
     * This has side effects. If granted, it creates the folder. If not, it starts a thread that
     * checks again after 6000 ms, and it keeps doing so until the permission is granted or the
     * activity is destroyed.
     */
    private boolean checkIfAlreadyhavePermission() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            createFolder();
            return true;
        } else {
            checkPermissionLater();
            return false;
        }
    }

    /**
     * Reads the preferences again on each call, so the value saved by the fetch callback is picked
     * up by a later retry.
     */
    public void loadSettings() {
        sj_url = getSharedPreferences("Fetchv", MODE_PRIVATE)
                .getString("J_Url", "");
        if (TextUtils.isEmpty(sj_url)) {
            // Each call that finds no address schedules another one, so the long toast is shown
            // again every 3.4 seconds until an address is stored.
            loadSettingsLater();
            Toast.makeText(this, "First time loading will take time", Toast.LENGTH_LONG).show();
        } else {
            pb.setVisibility(View.VISIBLE);
            new ProcessJSON().execute(sj_url);
        }
    }

    public void loadSettingsLater() {
        // Posting through the button's view runs the retry on the main thread, which loadSettings
        // needs for the toast and the progress bar.
        db.postDelayed(new Runnable() {
            public void run() {
                loadSettings();
            }
        }, 3400);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process after the activity finishes; the update dialog's Download button
        // depends on this to close the app after opening the link.
        System.exit(0);
    }

    public void openItemList() {

        Intent intent = new Intent(HomeActivity.this, ItemListActivity.class);
        startActivity(intent);
    }

    protected class ProcessJSON extends AsyncTask<String, Void, String> {
        JSONObject jsonObject;

        /**
         * Runs on a worker thread; a null result from the fetcher makes onPostExecute do nothing,
         * and the spinner stays visible.
         */
        protected String doInBackground(String... sJ_URL) {
            sj_url = sJ_URL[0];
            HttpDataFetcher httpDataFetcher = new HttpDataFetcher();
            return httpDataFetcher.GetHTTPData(sj_url);
        }

        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    jsonObject = new JSONObject(result);
                    // Each key below must be present, because JSONObject.get throws JSONException
                    // for a missing one; that skips every later assignment and every UI change.
                    dburl = (String) jsonObject.get("DB_URL");
                    mburl = (String) jsonObject.get("MB_URL");
                    supurl = (String) jsonObject.get("SUP_URL");
                    uptxt = (String) jsonObject.get("UP_TXT");
                    stxt = (String) jsonObject.get("S_TXT");
                    adv = (String) jsonObject.get("ADV");
                    badid = (String) jsonObject.get("BADID");
                    fadid = (String) jsonObject.get("FADID");
                    vcod = (String) jsonObject.get("VCOD");
                    wvtxt = (String) jsonObject.get("WVTXT");
                    fbv = (String) jsonObject.get("FBV");
                    scrltxt = (String) jsonObject.get("SCRLTXT");
                    qbv = (String) jsonObject.get("QBV");
                    qbtxt = (String) jsonObject.get("QBTXT");
                    qlink = (String) jsonObject.get("QLINK");
                    qtno = (String) jsonObject.get("QTNO");
                    dbadid = (String) jsonObject.get("DBADID");
                    rbadid = (String) jsonObject.get("RBADID");
                    qbadid = (String) jsonObject.get("QBADID");
                    pb.setVisibility(View.INVISIBLE);
                    sb.setVisibility(View.VISIBLE);
                    db.setVisibility(View.VISIBLE);
                    mb.setVisibility(View.VISIBLE);
                    scrltv.setText(scrltxt);
                    scrltv.setSelected(true);

                    // Objects.equals treats a null qbv as not "Hide", so the button is shown.
                    // "Hide" uses GONE here, which frees the space, while the feedback button
                    // below uses INVISIBLE, which keeps it.
                    if (!Objects.equals(qbv, "Hide")) {
                        qb.setText(qbtxt);
                        qb.setVisibility(View.VISIBLE);
                    } else qb.setVisibility(View.GONE);

                    editor.putString("AD_v", String.valueOf(adv));
                    editor.apply();

                    // Uses exact text equality, so any difference at all shows the dialog, an
                    // older server value as well as a newer one; "1.5" against "1.6" shows it, and
                    // "1.6" does not.
                    if (!Objects.equals(vcod, versionName)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setMessage(Html.fromHtml("<b>Message</b><br>" + uptxt));
                        // The only way out is the Download button, which opens supurl and then
                        // exits the app.
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Download",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setData(Uri.parse(supurl));
                                        startActivity(intent);
                                        HomeActivity.this.onBackPressed();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    if (!Objects.equals(fbv, "Hide")) {
                        fb.setVisibility(View.VISIBLE);
                    } else {
                        fb.setVisibility(View.INVISIBLE);
                    }

                    // Runs only after the JSON has parsed, so the permission dialog never shows on
                    // top of an unfinished load.
                    askForPermission();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void createFolder() {

        // The folder sits under the top of external storage, in DailyLearning and then a folder
        // named after the current date.
        folder = new File(Environment.getExternalStorageDirectory() + "/DailyLearning/" + currentTimeStamp);

        // The exists check makes repeated calls harmless, which matters because askForPermission
        // can reach this twice in one pass.
        if (!folder.exists()) {
            folder.mkdirs();
        }

    }


    public void checkPermissionLater() {

        Thread background = new Thread() {
            @Override
            public void run() {

                try {
                    // Thread will sleep for 6 seconds
                    sleep(6000);
                    // Stops polling once the activity is destroyed; while the permission is still
                    // missing, each check starts a new thread for the next six-second wait.
                    if (!isDestroyed()) checkIfAlreadyhavePermission();

                } catch (Exception e) {

                }
            }
        };

        // start thread
        background.start();

    }

    public void askForPermission() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, AlertDialog.THEME_HOLO_LIGHT);

        // Runtime permissions apply from API 23, the first level above LOLLIPOP_MR1; older devices
        // create the folder straight away.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            // A false result has already started the six-second re-check, so a grant given from
            // this dialog is noticed on the next poll, and that poll creates the folder.
            if (!checkIfAlreadyhavePermission()) {
                builder.setCancelable(false);
                builder.setMessage("To save downloads in memory \nclick on   'OK'   & then click   'Allow'")
                        .setCancelable(false).
                        setPositiveButton("OK", new OkListener()).
                        setNegativeButton("Exit", new ExitListener());
                final AlertDialog alert = builder.create();
                alert.show();
            } else createFolder();
        } else createFolder();
    }

    class OkListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            // Asks for write and read storage together under request code 101.
            requestForSpecificPermission();
        }
    }

    class ExitListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            // Closes only this activity, unlike the back button, which also ends the process.
            finish();
        }
    }

}
