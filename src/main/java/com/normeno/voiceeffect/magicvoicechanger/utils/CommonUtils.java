/*
 * Static helpers for screens that list and play audio. One group builds UI effects: a loading
 * dialog the user cannot dismiss, and expand or collapse animations that drive a view's layout
 * height frame by frame. Another reads MediaStore rows into AudioPojo lists, and
 * checkDuplicateName accepts those same lists. A third group formats durations, reads a file's
 * duration, and builds timestamped record paths through convertTimeToString. No method keeps state
 * between calls.
 */
package com.normeno.voiceeffect.magicvoicechanger.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.normeno.voiceeffect.magicvoicechanger.model.AudioPojo;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommonUtils {

    /**
     * Shows the dialog first and only then sets the custom layout, so the layout replaces the view
     * created on show. Since back and outside touches cannot cancel it, the caller must dismiss
     * the returned dialog.
     */
    public static ProgressDialog showLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    /**
     * Measures the view at the parent's exact width, with heightEnd as a cap, then grows its
     * layout height from 0 to that measured height. The parent must be a View that is already laid
     * out, because its width feeds the measure.
     */
    public static void expand(final View view,int heightEnd,Animation.AnimationListener animationListener) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightEnd, View.MeasureSpec.AT_MOST));
        final int targetHeight = view.getMeasuredHeight();
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame snaps to heightEnd, which can be taller than targetHeight when
                // the content is shorter than the cap; e.g. content 200 px with heightEnd 300
                // animates 0 to 200, then jumps to 300.
                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = heightEnd;
                } else {
                    // Linear growth: a targetHeight of 300 px at t = 0.5 gives 150 px. Duration is
                    // targetHeight in dp as milliseconds, so 300 px at density 2 lasts 150 ms.
                    view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                }
                view.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        if (animationListener != null) {
            a.setAnimationListener(animationListener);
        }
        view.startAnimation(a);
    }
    /**
     * Shrinks the view from its current measured height toward 0 over initialHeight dp
     * milliseconds, then hides it with GONE.
     */
    public static void collapse(final View view,Animation.AnimationListener animationListener) {
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Only visibility changes on the last frame, so the layout height keeps the last
                // interpolated value; a later expand overwrites it.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // e.g. initialHeight 120 px at t = 0.25 gives 120 - 30 = 90 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        if (animationListener != null) {
            a.setAnimationListener(animationListener);
        }
        view.startAnimation(a);
    }
    /**
     * Formats a duration as mm:ss, or as hh:mm:ss when the hour count is not zero, with each part
     * padded to two digits.
     */
    public static String convertMillisecondsToMinForm(long milliSeconds) {
        String hour = "";
        String min = "";
        String second = "";
        // Any value up to 500 ms, zero and negatives included, becomes one second, so the result
        // is 00:01 and never 00:00.
        if (milliSeconds <= 500) {
            milliSeconds = 1000;
        }
        // Rounds up when the leftover milliseconds exceed 500, before the split so the carry
        // reaches minutes and hours, e.g. 61700 ms gives 01:02 and 59600 ms gives 01:00.
        milliSeconds += (milliSeconds % 1000 > 500) ? 1000 : 0;
        // e.g. 3725000 ms gives 1 h, then 125000 ms left for 2 min, then 5000 ms for 5 s, so the
        // result is 01:02:05.
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int secondsVal = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Padding applies only below 10, so 100 or more hours print every digit.
        if (hours < 10) {
            hour = hour + "0" + hours;
        } else {
            hour = hour + hours;
        }
        if (minutes < 10) {
            min = min + "0" + minutes;
        } else {
            min = min + minutes;
        }

        if (secondsVal < 10) {
            second = second + "0" + secondsVal;
        } else {
            second = second + secondsVal;
        }

        // The hour part is dropped only when it reads 00, so 59 min 59 s shows as 59:59.
        return (hour.equals("00") ? "" : (hour + ":")) + min + ":" + second;
    }

    /**
     * Lists external MediaStore audio whose display name ends in .mp3, .wav or .flac, creating one
     * AudioPojo per row, then sorts the list with AudioPojo.nameAscComparator. SQLite LIKE ignores
     * ASCII case, so .MP3 also matches.
     */
    public static List<AudioPojo> getAllAudioFromDevice(final Context context) {
        List<AudioPojo> tempAudioList = new ArrayList<>();

        String[] projection = {
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.Media.DATE_MODIFIED,};

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Audio.Media.DISPLAY_NAME + " LIKE '%.mp3' OR " + MediaStore.Audio.Media.DISPLAY_NAME + " LIKE '%.wav' OR " + MediaStore.Audio.Media.DISPLAY_NAME + " LIKE '%.flac'";


        Cursor c = context.getContentResolver().query(uri, projection, where, null, null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop runs
        // zero times and an empty list is returned.
        c.moveToFirst();

        // Indices are looked up by column name, so reordering the projection array does not break
        // the reads.
        int titleColumn = c.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int pathColumn = c.getColumnIndex(MediaStore.Audio.Media.DATA);
        int durationColumn = c.getColumnIndex(MediaStore.Audio.Media.DURATION);
        int dateColummn = c.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
        while (!c.isAfterLast()) {
            // The constructor takes path first, then title, duration and modified date, which
            // differs from the projection's order.
            AudioPojo audioData = new AudioPojo(c.getString(pathColumn), c.getString(titleColumn), c.getLong(durationColumn),c.getLong(dateColummn));
            tempAudioList.add(audioData);
            c.moveToNext();
        }
        c.close();
        Collections.sort(tempAudioList, AudioPojo.nameAscComparator);

        return tempAudioList;

    }
    /**
     * Runs the same audio query, limited to files inside the recordings folder of external
     * storage. Unlike the other two list methods, it returns rows in the order the provider gives
     * them, without sorting.
     */
    public static List<AudioPojo> getAllAudioFromRecordsFolder(final Context context){
        List<AudioPojo> tempAudioList = new ArrayList<>();

        String[] projection = {
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.Media.DATE_MODIFIED,

        };

        // The trailing '/%' keeps matches to paths inside that folder, and the bracketed extension
        // test makes the AND apply to all three extensions.
        String where = "(" + MediaStore.Audio.AudioColumns.DATA + " LIKE '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.voiceschanger.effectssound/recordings" + "/%' AND ("
                + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " LIKE '%.mp3' OR "
                + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " LIKE '%.wav' OR "
                + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " LIKE '%.flac'))";

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor c = context.getContentResolver().query(uri, projection, where, null, null);
        c.moveToFirst();

        int titleColumn = c.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int pathColumn = c.getColumnIndex(MediaStore.Audio.Media.DATA);
        int durationColumn = c.getColumnIndex(MediaStore.Audio.Media.DURATION);
        int dateColummn = c.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
        while (!c.isAfterLast()) {
            AudioPojo audioData = new AudioPojo(c.getString(pathColumn), c.getString(titleColumn), c.getLong(durationColumn),c.getLong(dateColummn));
            tempAudioList.add(audioData);
            c.moveToNext();
        }
        c.close();

        return tempAudioList;
    }
    /**
     * Runs the same audio query for paths that start with the effect_changed folder prefix, then
     * sorts the list by name.
     */
    public static List<AudioPojo> getAllAudioFromEffectChangedFolder(final Context context) {
        List<AudioPojo> tempAudioList = new ArrayList<>();

        String[] projection = {
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.Media.DATE_MODIFIED,

        };
        // With no slash before %, any path starting with this prefix matches, such as a sibling
        // effect_changed2 folder. In LIKE, the underscore also matches any single character.
        String where = "(" + MediaStore.Audio.AudioColumns.DATA + " LIKE '" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.funny.voice/effect_changed" + "%' AND ("
                + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " LIKE '%.mp3' OR "
                + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " LIKE '%.wav' OR "
                + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " LIKE '%.flac'))";

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;



        Cursor c = context.getContentResolver().query(uri, projection, where, null, null);
        c.moveToFirst();

        int titleColumn = c.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int pathColumn = c.getColumnIndex(MediaStore.Audio.Media.DATA);
        int durationColumn = c.getColumnIndex(MediaStore.Audio.Media.DURATION);
        int dateColummn = c.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
        while (!c.isAfterLast()) {
            AudioPojo audioData = new AudioPojo(c.getString(pathColumn), c.getString(titleColumn), c.getLong(durationColumn),c.getLong(dateColummn));
            tempAudioList.add(audioData);
            c.moveToNext();
        }
        c.close();
        Collections.sort(tempAudioList, AudioPojo.nameAscComparator);

        return tempAudioList;

    }


    /**
     * Returns the duration in milliseconds as reported by the metadata. It tries filePath first as
     * an APK asset and then as a plain file path. The result is 0 when neither source opens, or
     * when the value is missing or not numeric.
     */
    public static int getDurationOfFile(Context context, String filePath) {
        int duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // An IOException here, such as for a missing asset, falls through to the second
            // attempt, which treats filePath as a file path.
            AssetFileDescriptor afd = context.getAssets().openFd(filePath);
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            try {
                mmr.setDataSource(filePath);
            } catch (Exception e) {
                try {
                    // Releases the retriever before the early return, so it is freed on this path
                    // too.
                    mmr.release();
                } catch (IOException e2) {
                }
                return duration;
            }
        }
        // extractMetadata returns null when the key is absent. parseInt then throws, the catch
        // swallows it, and duration stays 0. Release runs before the parse, so the retriever is
        // freed even if parsing fails.
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
            duration = Integer.parseInt(durationStr);
        } catch (Exception e) {
        }
        return duration;
    }
    /**
     * Builds a .wav path in the SoundEffect folder of external storage and creates that folder if
     * it is missing. The name carries the current time down to milliseconds, so two calls produce
     * the same name only within one millisecond.
     */
    public static String getNewRecordFilePath() {
        String tempPath = Environment.getExternalStorageDirectory()+ "/SoundEffect" + File.separator;
        File file = new File(tempPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "Record_" + convertTimeToString(new Date()) + ".wav";
        return tempPath + fileName;
    }
    public static String convertTimeToString(Date time) {
        String result = "";
        try {
            // Hyphens replace colons in the time part so the result works in file names. The
            // formatter uses the default locale and time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss-SSS");
            result = format.format(time);
        } catch (Exception e) {
        }
        // Returns an empty string whenever formatting throws.
        return result;
    }
    /**
     * True only if an item's getaName() exactly equals name; a null list or an empty name gives
     * false.
     */
    public static boolean checkDuplicateName(List<AudioPojo> audioList, String name) {
        if (audioList == null || TextUtils.isEmpty(name)) {
            return false;
        }
        // An item whose name is null never matches, because equals is called on name, not on the
        // item's name.
        for (AudioPojo audioData : audioList) {
            if (name.equals(audioData.getaName())) {
                return true;
            }
        }
        return false;
    }
}
