/*
 * Lists the status videos found in a messaging app's statuses folder as a two-column grid, where
 * each item can be played or saved to DCIM. Above API 29 the folder is read through a document
 * tree URI that the user picks. That URI is saved under "player_wp_path" and reused on later
 * starts. When nothing is saved, showPermissionDialog leads to requestFolderAccess, the picker
 * result goes to onFolderResult, and isStatusFolderUri gates loadVideos. At API 29 and below,
 * LoadStatusesTask reads the folder as plain files on a background thread instead. Both routes end
 * in showVideoList, and the static selectedUri, documentFile and instance, plus
 * AppOpenManagerNew.isShowingAd, are shared across these steps.
 */
package com.zenneren.allformatplayer.allvideoplayerhd.WP;

import util.FileNameComparator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenneren.allformatplayer.allvideoplayerhd.R;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.Wp_permission_screen;
import com.zenneren.allformatplayer.allvideoplayerhd.Ad.AppOpenManagerNew;
import com.zenneren.allformatplayer.allvideoplayerhd.Model.WP_Model;
import com.lazygeniouz.dfc.file.DocumentFileCompat;
import com.bumptech.glide.Glide;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import util.UriPathResolver;
import androidx.core.app.ActivityCompat;
import utils.AdConfig;
import utils.AppSettings;
import utils.InterstitialAdDialog;
import utils.PlaylistHolder;

/**
 * The static instance field is set in onCreate, and loadVideos uses it as the context for tree and
 * path lookups.
 */
public class WP_MainActivity extends AppCompatActivity {

    /**
     * Each load replaces this with a new list, and the adapter receives it by reference, so the
     * adapter and the player playlist see the list from the last load.
     */
    public ArrayList<WP_Model> videoList;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public TextView emptyText;
    public FirebaseAnalytics analytics;
    public Context context;
    /**
     * Children of the picked tree. If fromTreeUri returns null, this keeps whatever an earlier
     * load stored, or stays null on the first load.
     */
    public List<DocumentFileCompat> documentFiles;
    /**
     * Set in onCreate, so it points at the most recently created activity.
     */
    public static WP_MainActivity instance;
    /**
     * Document ID in the external storage provider's "volume:path" form. The trailing slash
     * version builds the picker's start URI and the document URI that hasPersistedAccess compares
     * against.
     */
    public String statusesPath = "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses/";
    /**
     * Without a trailing slash, this and gbWhatsAppPath are turned into tree URIs and compared for
     * exact equality in isStatusFolderUri.
     */
    public String whatsAppPath = "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    public String gbWhatsAppPath = "primary:Android/media/com.gbwhatsapp/GBWhatsApp/Media/.Statuses";

    /**
     * Static, so it outlives this activity object, and loadVideos reads its children from it.
     */
    public static DocumentFileCompat documentFile;
    /**
     * Static and shared by every path here. requestFolderAccess sets it to a document URI before
     * launching the picker, and onFolderResult replaces it with the picked tree URI on success.
     */
    public static Uri selectedUri;
    public LottieAnimationView progressBar;
    public ImageView backButton;
    /**
     * Registered in onCreate, because the activity result API needs registration before the
     * activity starts.
     */
    public ActivityResultLauncher<Intent> permissionLauncher;
    /**
     * Created once in onCreate, while showPermissionDialog binds its button listeners again on
     * each show.
     */
    public Dialog permissionDialog;

    public WP_MainActivity() {
        videoList = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // Runs the ad configuration before the default back handling finishes the activity.
        AdConfig.apply(this);
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("USER PREFS", MODE_PRIVATE).edit();



        // Set before loadVideos can run, since that method uses instance as its context.
        instance = this;
        // The light status bar flag gives dark status bar icons to match the white bar colour set
        // next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.activity_wp_main);

        AdConfig.apply(this);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                WP_MainActivity.this.finish();
            }
        });
        this.context = this;
        this.emptyText = (TextView) findViewById(R.id.tv_no);
        this.progressBar = (LottieAnimationView) findViewById(R.id.progressBar);
        this.recyclerView = (RecyclerView) findViewById(R.id.pv_recyclerView);
        // A single column is used while loading, and showVideoList switches to two columns once
        // there is data.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The progress animation stays visible until showVideoList hides it at the end of either
        // load route.
        this.progressBar.setVisibility(View.VISIBLE);

        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.permission_wp_dialog);
        // The dialog can't be dismissed by back or outside taps, so the user must choose one of
        // its two buttons.
        permissionDialog.setCancelable(false);
        permissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog spans the screen width.
        permissionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Registers the folder picker result callback with the activity's result registry
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onFolderResult);

        // Above 29 the folder is reached through a document tree URI chosen by the user, while at
        // 29 and below the files are listed directly.
        if(Build.VERSION.SDK_INT >29) {
            SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            // An empty default means no folder was ever saved. A saved URI is used as is, and its
            // grant is not checked again here.
            if(prefs.getString("player_wp_path", "").length()!=0) {
                selectedUri = Uri.parse(prefs.getString("player_wp_path", ""));
                // The flag is false once nothing is asking the user, and it is set true whenever
                // the permission dialog or the picker is about to show.
                AppOpenManagerNew.isShowingAd =false;
                loadVideos();
            }else{
                AppOpenManagerNew.isShowingAd =true;
                showPermissionDialog();
            }


        }else{
            // The scan runs off the main thread, and onPostExecute then shows the result.
            new WP_MainActivity.LoadStatusesTask().execute();

        }
        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();

        // Logs the screen creation event with an empty parameter bundle.
        this.analytics.logEvent("Oncreat_WP_MainActivity", params);
    }

    /**
     * The picker is launched when a persisted read grant on the statuses document exists or
     * nothing is saved yet. Otherwise the saved URI is reused, and the picker only launches if
     * that URI is not one of the two expected tree URIs. For example, a saved tree URI for
     * whatsAppPath launches no picker. In every case Wp_permission_screen is started 300 ms later.
     */
    public final void requestFolderAccess() {
        SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        String savedUriString = prefs.getString("player_wp_path", "");
        // hasPersistedAccess only matches a grant on the exact document URI built from
        // statusesPath.
        final boolean has = hasPersistedAccess();
        AppOpenManagerNew.isShowingAd =true;
        if(has || savedUriString.length() == 0) {
            selectedUri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", statusesPath);
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            Uri uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", statusesPath);
            // Opens the picker at the statuses folder, so the user only has to confirm it.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            permissionLauncher.launch(intent);
        }else{
            selectedUri = Uri.parse(prefs.getString("player_wp_path", ""));
            if(!isStatusFolderUri()){
                selectedUri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", statusesPath);
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                Uri uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", statusesPath);
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                permissionLauncher.launch(intent);
            }
        }

        // The no-argument Handler posts to the current thread's looper, which is the main thread
        // here. After the delay, the screen starts on top of the picker that was just launched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               WP_MainActivity.this.startActivity(new Intent(WP_MainActivity.this, Wp_permission_screen.class));
            }
        }, 300);


    }

    /**
     * Only RESULT_OK goes on. Any other result leaves selectedUri and the saved path as they
     * were.
     */
    public void onFolderResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            // Throws NullPointerException if a RESULT_OK comes back without a data intent.
            selectedUri = Objects.requireNonNull(data).getData();
            final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            // The persistable read grant keeps access after a restart, and that is what lets
            // onCreate reuse the saved URI without asking again.
            this.getContentResolver().takePersistableUriPermission(selectedUri, takeFlags);

            SharedPreferences sharedPref = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            // The URI is saved before it is checked, so a wrong folder is stored too.
            // requestFolderAccess later compares that stored value.
            editor.putString("player_wp_path", selectedUri.toString());
            editor.apply();

            // Picking another folder, such as primary:Download, gives a tree URI that matches
            // neither expected one. That case shows the toast and brings the dialog back.
            if (!isStatusFolderUri() && selectedUri.getPath().length()!=0) {
                Toast.makeText(this, "Wrong Folder select, please select again!", Toast.LENGTH_SHORT).show();
                showPermissionDialog();
            }else{
                SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                // Reads back the value that was just saved, so selectedUri still holds the picked
                // tree URI.
                selectedUri = Uri.parse(prefs.getString("player_wp_path", ""));
                AppOpenManagerNew.isShowingAd =false;

                if(selectedUri!=null){
                    loadVideos();
                }

            }

        }
    }

    /**
     * Above API 29 this fills videoList from the children of the selectedUri tree. It keeps names
     * that contain ".mp4" but not ".nomedia", takes the title from the resolved file name and the
     * url from the content URI string, then shows the list. At 29 and below the body is skipped
     * and nothing is shown. The method returns false on every path that doesn't throw.
     */
    public boolean loadVideos() {
        videoList = new ArrayList<>();
        try {
            if(Build.VERSION.SDK_INT >29){
                WP_MainActivity.documentFile = DocumentFileCompat.fromTreeUri(instance, selectedUri);
                // If the tree can't be opened on the first load, documentFiles is still null. Its
                // size() call then throws, and the outer catch shows a toast and the empty state.
                if (WP_MainActivity.documentFile != null) {
                    documentFiles = WP_MainActivity.documentFile.listFiles();
                }

                for (int i = 0; i < documentFiles.size(); i++) {
                    try {
                        // The check uses contains, not endsWith, so a name such as "a.mp4.part"
                        // also passes. A null name throws here, and only that item is skipped,
                        // after a toast.
                        if (Objects.requireNonNull(documentFiles.get(i).getName()).contains(".mp4") && !Objects.requireNonNull(documentFiles.get(i).getName()).contains(".nomedia")) {
                            // The resolved path only supplies the title. A null path makes new
                            // File throw NullPointerException, which the inner catch handles for
                            // that item.
                            String path = UriPathResolver.getPath(instance, documentFiles.get(i).getUri());
                            File videoFile = new File(path);
                            WP_Model videoModel = new WP_Model();
                            videoModel.settitle(videoFile.getName());
                            videoModel.setVideourl(documentFiles.get(i).getUri().toString());
                            videoList.add(videoModel);
                        }
                    } catch (NullPointerException e) {
                        Toast.makeText(this, R.string.empty_folder_tab, Toast.LENGTH_SHORT).show();
                    }
                }

                // On the error route, showVideoList hides the progress instead.
                progressBar.setVisibility(View.GONE);
                showVideoList();
            }
        } catch (NullPointerException e) {
            Toast.makeText(this, R.string.empty_folder_tab, Toast.LENGTH_SHORT).show();
            showVideoList();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();

        this.analytics.logEvent("wp_whatsapp_onreq_permision", params);
        if (requestCode == 50) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                selectedUri = Uri.parse(prefs.getString("player_wp_path", ""));
                AppOpenManagerNew.isShowingAd =false;

                if(selectedUri!=null){
                    loadVideos();
                }
            }
        }
    }



    /**
     * Returns true only when a persisted read grant exists for exactly the document URI of
     * statusesPath. A grant on any other URI form of the same folder doesn't count, because Uri
     * equality compares the full string.
     */
    public final boolean hasPersistedAccess() {
        ContentResolver contentResolver = getContentResolver();
        List<UriPermission> permissions = contentResolver.getPersistedUriPermissions();
        for (int i = 0; i < permissions.size(); i++) {

            UriPermission permission = permissions.get(i);
            if (permission.getUri().equals(DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", statusesPath))
                    && permission.isReadPermission())
                return true;
        }

        return false;
    }

    /**
     * The path decides which tree URI to compare against. A path containing "com.gbwhatsapp" is
     * tested only against gbWhatsAppPath, and any other path only against whatsAppPath. Equality
     * must be exact, so a document URI for the same folder returns false.
     */
    public final boolean isStatusFolderUri() {
        if (selectedUri != null) {
            if (selectedUri.getPath().length()!=0) {
                if (selectedUri.getPath().contains("com.gbwhatsapp")) {
                    if (selectedUri.equals(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", gbWhatsAppPath))) {
                        return true;
                    }
                } else {
                    if (selectedUri.equals(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", whatsAppPath))) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    public final void showPermissionDialog() {
        // The listeners are bound again on each call, which replaces the ones from an earlier
        // show.
        TextView dontAskAgain = this.permissionDialog.findViewById(R.id.tv_dont_ask_again);
        TextView laterBtn = this.permissionDialog.findViewById(R.id.tv_later);

        laterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing later also closes the screen, because nothing can be listed without
                // access.
                permissionDialog.dismiss();
                finish();
            }
        });

        dontAskAgain.setOnClickListener(v -> {
            permissionDialog.dismiss();
            // Above 29 access is granted through the folder picker, and at 29 and below through
            // the storage runtime permission.
            if (Build.VERSION.SDK_INT > 29) {
                requestFolderAccess();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                    selectedUri = Uri.parse(prefs.getString("player_wp_path", ""));
                    AppOpenManagerNew.isShowingAd =false;

                    if(selectedUri!=null){
                        loadVideos();
                    }

                } else {
                    // The outcome arrives in onRequestPermissionsResult under request code 50.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 50);
                }
            }

        });
        // Set before showing, so the flag is already true while the dialog is visible.
        AppOpenManagerNew.isShowingAd =true;
        permissionDialog.show();
    }


    /**
     * A null or empty list shows the no-data text and hides the grid. Otherwise a new adapter is
     * built over the current videoList in a two-column grid. This is called on the main thread
     * from both load routes.
     */
    public final void showVideoList() {
        this.progressBar.setVisibility(View.GONE);
        if (this.videoList == null || this.videoList.size() == 0) {
            this.emptyText.setText(getResources().getString(R.string.no_empty_data));
            this.emptyText.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.emptyText.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);

        this.adapter = new VideoAdapter(this.videoList, this);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        this.recyclerView.setAdapter(this.adapter);
    }
    /**
     * Binds each WP_Model to a wp_videolist row. Tapping a row opens the player on the whole list,
     * and the save button copies the video into DCIM under the app name.
     */
    public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Activity activity;
        public ArrayList<WP_Model> videos;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public ImageView saveButton;
            public TextView nameText;
            public TextView durationText;
            public TextView sizeText;
            public LinearLayout itemLayout;
            public RelativeLayout rootLayout;


            public ViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                this.saveButton = (ImageView) itemView.findViewById(R.id.save);
                this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
                this.durationText = (TextView) itemView.findViewById(R.id.tv_duration);
                this.sizeText = (TextView) itemView.findViewById(R.id.tv_size);
                this.itemLayout = (LinearLayout) itemView.findViewById(R.id.llItem);
                this.rootLayout = (RelativeLayout) itemView.findViewById(R.id.rrmain);
            }
        }

        public VideoAdapter(ArrayList<WP_Model> videos, Activity activity) {
            this.videos = videos;
            this.activity = activity;

            activity.getSharedPreferences("USER PREFS", Context.MODE_PRIVATE).edit();

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.wp_videolist, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof VideoAdapter.ViewHolder) {
                final ArrayList<WP_Model> list = this.videos;
                // The one-item array lets the click listener below read the File. Above 29 the url
                // is a content URI string, so this File supplies only a name.
                final File[] temp = {new File(list.get(position).getVideourl())};
                File file = new File(list.get(position).getVideourl());
                VideoAdapter.ViewHolder vh = (VideoAdapter.ViewHolder) holder;
                // From API 30 the url is a content URI string with no file behind it, so the size
                // is read from its document. For example, 5,242,880 bytes / 1,048,576 = "5.00 MB".
                long length = Build.VERSION.SDK_INT > 29 ? DocumentFileCompat.fromSingleUri(activity, Uri.parse(list.get(position).getVideourl())).getLength() : file.length();
                vh.sizeText.setText(String.format("%.2f", length / 1048576.0d) + " MB");
                // The save button is hidden when a file named after the item's title already
                // exists in the save folder. After a save, notifyDataSetChanged rebinds the rows
                // so this check runs again.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + WP_MainActivity.this.getResources().getString(R.string.app_name), list.get(position).gettitle());
                if (dir.exists()) {
                    vh.saveButton.setVisibility(View.GONE);
                } else {
                    vh.saveButton.setVisibility(View.VISIBLE);
                }
                // Loads the video thumbnail from its url into the item image
                Glide.with(activity).load(list.get(position).getVideourl()).into(vh.thumbnail);
                vh.nameText.setText(list.get(position).gettitle());
                vh.itemView.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        // Static handoff to WPPlayerActivity: the tapped index and the list
                        // itself, shared by reference. Both must be set before the activity
                        // starts.
                        AppSettings.savedIndex = position;
                        PlaylistHolder.playlist = videos;
                        // onResume only considers an interstitial while this flag is true.
                        SplashActivity.splashLoaded = false;

                        WP_MainActivity.this.context.startActivity(new Intent(WP_MainActivity.this.context, WPPlayerActivity.class));
                    }
                });

                vh.saveButton.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        String path = temp[0].toString();
                        String name = temp[0].getName();
                        temp[0] = new File(path);
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + WP_MainActivity.this.getResources().getString(R.string.app_name) + File.separator + name);

                        // Above 29 the copy goes through MediaStore, reading from the item's
                        // content URI instead of a file path.
                        if (Build.VERSION.SDK_INT > 29) {
                            Uri fileUri = Uri.parse(list.get(position).getVideourl());
                            Context context = activity;
                            String title = list.get(position).gettitle();
                            String relativePath = Environment.DIRECTORY_DCIM + File.separator + context.getResources().getString(R.string.app_name) + File.separator;
                            ContentValues values = new ContentValues();
                            // The relative path places the copy in DCIM/<app name>/, the same
                            // folder the bind step checks.
                            values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
                            values.put(MediaStore.Video.Media.TITLE, title);
                            values.put(MediaStore.Video.Media.DISPLAY_NAME, title);
                            values.put(MediaStore.Video.Media.MIME_TYPE, "video/");
                            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                            // IS_PENDING 1 keeps the new entry hidden from other apps until the
                            // update below sets it back to 0.
                            values.put(MediaStore.Video.Media.IS_PENDING, 1);

                            Uri toDirectory = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                            Uri toFileUri = context.getContentResolver().insert(toDirectory, values);

                            // Try-with-resources closes the stream, descriptor and input in
                            // reverse order, even when the copy fails.
                            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(toFileUri, "w");
                                 FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                                 InputStream is = context.getContentResolver().openInputStream(fileUri)) {

                                // Copies in 8 KB chunks until read stops returning bytes. For
                                // example, a 20,000 byte file is written as 8192, 8192 and 3616
                                // bytes.
                                byte[] buffer = new byte[8192];
                                int read;
                                while ((read = is.read(buffer)) > 0) {
                                    fos.write(buffer, 0, read);
                                }
                                fos.close();
                                is.close();
                                pfd.close();
                                values.clear();
                                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                                values.put(MediaStore.Video.Media.IS_PENDING, 0);
                                // Clearing the pending flag makes the finished video visible to
                                // galleries.
                                context.getContentResolver().update(toFileUri, values, null, null);

                                UriPathResolver.getPath(context, toFileUri);

                                Toast.makeText(context, context.getResources().getString(R.string.file_downloaded), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                // The unfinished entry is removed, so no pending copy is left.
                                if (toFileUri != null) {
                                    context.getContentResolver().delete(toFileUri, null, null);
                                }
                                Toast.makeText(context, "error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Below API 30 the video is copied as a plain file. The saved
                                // toast shows only when the copy went through.
                                copyFile(temp[0], file, activity);
                                Toast.makeText(WP_MainActivity.this.context, WP_MainActivity.this.context.getResources().getString(R.string.video_save_), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                // The empty target copyFile made goes too, so the row keeps its save button.
                                file.delete();
                                Toast.makeText(WP_MainActivity.this.context, "error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Rebinding every row hides the save button on the row that was just
                        // saved.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Creates the parent folders and an empty target, copies sourceFile.length() bytes from
         * position 0, then asks the media scanner to index the new file. Any IOException reaches
         * the caller, which deletes the target. Both channels are closed in the finally blocks
         * even when the transfer fails.
         */
        public void copyFile(File sourceFile, File destFile, Activity activity) throws IOException {

            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileChannel source = new FileInputStream(sourceFile).getChannel();
            try {
                FileChannel destination = new FileOutputStream(destFile).getChannel();
                try {
                    // The byte count is read from the source at copy time, so a file that grows
                    // during the copy is cut at that length.
                    destination.transferFrom(source, 0, sourceFile.length());

                    // The scan broadcast lets galleries pick up a file written outside MediaStore.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(destFile);
                    mediaScanIntent.setData(contentUri);
                    activity.sendBroadcast(mediaScanIntent);


                    if (source != null) {
                        source.close();
                    }
                    destination.close();
                } finally {
                    destination.close();
                }
            } finally {
                source.close();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the list passed to the constructor, not from the activity's
            // current videoList.
            return this.videos.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // nextInt(3) returns 0, 1 or 2, so when all flags allow it, the interstitial shows on two
        // out of three resumes. Clearing canShow stops later resumes from showing another one
        // while it stays false.
        if (SplashActivity.splashLoaded) {
            if (InterstitialAdDialog.canShow) {
                if (SplashActivity.isFirstRun) {
                    int r = new Random().nextInt(3);
                    if (r == 0 || r == 1) {
                        new InterstitialAdDialog(this, false).show();
                        InterstitialAdDialog.canShow = false;
                    }
                }
            }
        }

        // After onCreate the dialog is never null, so only the isShowing check decides the flag.
        if(permissionDialog==null){

        }else{
            if(!permissionDialog.isShowing()){
                AppOpenManagerNew.isShowingAd =false;
            }

        }


        // Coming back from the picker or the permission screen with a wrong folder brings the
        // dialog back. For example, if the picker is cancelled, selectedUri is still the document
        // URI set by requestFolderAccess, which never equals a tree URI, so the dialog shows
        // again.
        if(selectedUri!=null){
            if (!isStatusFolderUri() && selectedUri.getPath().length()!=0) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Used at API 29 and below. It lists the statuses directory under the external storage root,
     * sorts the files with FileNameComparator, and keeps regular files ending in ".mp4" or ".gif".
     * Each kept file's absolute path becomes its url.
     */
    public class LoadStatusesTask extends AsyncTask<Void, Void, Void> {

        public Void doInBackground(Void[] voids) {
            File statusesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses");
            WP_MainActivity.this.videoList = new ArrayList<>();
            // listFiles returns null when the directory is missing or can't be read. The list then
            // stays empty, and onPostExecute shows the no-data text.
            File[] files = statusesDir.listFiles();
            if (files == null) {
                return null;
            }
            Arrays.sort(files, new FileNameComparator(this));
            for (File file : files) {
                if (!file.isDirectory()) {
                    WP_Model videoModel = new WP_Model();
                    videoModel.settitle(file.getName());
                    videoModel.setVideourl(file.getAbsolutePath());
                    // A model is built for every regular file, but only video and GIF names are
                    // added. For example, "a.jpg" is dropped.
                    if (file.getName().endsWith(".mp4") || file.getName().endsWith(".gif")) {
                        WP_MainActivity.this.videoList.add(videoModel);
                    }
                }
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the views can be changed here.
            WP_MainActivity.this.progressBar.setVisibility(View.GONE);
            WP_MainActivity.this.showVideoList();
        }
    }
}
