/*
 * RecyclerView adapter that lists SongPojo entries with the same row layout as the audio list,
 * showing each song's name and its length as mm:ss or h:mm:ss. A row tap passes the song to the
 * OnGalleryListener. A tap on the effect icon starts SoundEffectActivity with the song's file path
 * as a string extra. Rows have no selection or delete mode, and binding never changes the play or
 * check icons.
 */
package com.normeno.voiceeffect.magicvoicechanger.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.voiceeffect.magicvoicechanger.SoundEffectActivity;
import com.normeno.voiceeffect.magicvoicechanger.model.SongPojo;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.util.List;

public class MyAudioAdapter extends RecyclerView.Adapter<MyAudioAdapter.MyViewHolder> {
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show only after the
     * adapter is notified.
     */
    private List<SongPojo> songObjects;
    private Context context;

    private OnGalleryListener listener;

    /**
     * The context given here is the one used to start SoundEffectActivity from the effect icon.
     */
    public MyAudioAdapter(Context context, List<SongPojo> songs, OnGalleryListener listener) {
        this.context = context;
        this.songObjects = songs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View rowView = inflater.inflate(R.layout.audio_row_item, parent, false);
        // Return a new holder instance
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        SongPojo songObject = songObjects.get(position);
        holder.tvEffect.setText(songObject.getName());
        holder.tvTime.setText(convertMillisecondsToMinForm(songObject.getDuration()));
        // Taps go to the listener only when it is non-null; otherwise they do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayEffect(songObject);
                }
            }
        });

        holder.ivEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                // SoundEffectActivity in the task instead of stacking a second copy on top of
                // them.
                Intent intent = new Intent(context, SoundEffectActivity.class);
                intent.putExtra("KEY_PATH_AUDIO",songObject.getPath());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same as AudioAdapter's formatter. A value of 500 ms or less shows as "00:01", and a
     * remainder over half a second rounds up, so 59600 ms prints as "01:00".
     */
    public static String convertMillisecondsToMinForm(final long ms) {
        long milliseconds = ms;
        long tempSeconds = 0;
        long tempMinutes = 0;
        long tempHours = 0;
        String hoursForm = "";
        String minutesForm = "";
        String secondsForm = "";
        // Negative values also fall under this check and print as one second.
        if (milliseconds <= 500) milliseconds = 1000;
        // Round up to the next second when the remainder is over half a second, before the split so
        // that the carry reaches the minutes and hours
        milliseconds += (milliseconds % 1000 > 500) ? 1000 : 0;
        // Only used for the hour count below; whole hours and minutes are then stripped from the
        // millisecond remainder, so 3723000 ms gives 1 hour, 2 minutes and 3 seconds.
        tempSeconds = milliseconds / 1000;

        tempHours = tempSeconds / 3600;
        milliseconds = milliseconds % 3600000;
        tempMinutes = milliseconds / 60000;
        milliseconds = milliseconds % 60000;
        tempSeconds = milliseconds / 1000;

        hoursForm = tempHours < 10 ? ("0" + tempHours) : tempHours + "";
        minutesForm = tempMinutes < 10 ? ("0" + tempMinutes) : tempMinutes + "";
        secondsForm = tempSeconds < 10 ? ("0" + tempSeconds) : tempSeconds + "";
        // The hour part appears only when the hour count is not zero; an hour count of 10 or more
        // prints without a leading zero.
        return (!hoursForm.equals("00") ? hoursForm + ":" : "") + minutesForm + ":" + secondsForm;
    }

    @Override
    public int getItemCount() {
        return songObjects.size();
    }

    public interface OnGalleryListener {
        void onPlayEffect(SongPojo songPojo);

        void onShareEffect(SongPojo songPojo);
    }

    /**
     * Looks up the row's child views once, so binding does not repeat the searches; the play and
     * check icons keep the visibility set in the layout, because onBindViewHolder never changes
     * them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvEffect;
        private TextView tvTime;
        private ImageView ivEffect;
        private ImageView ivPausePlay;
        private ImageView ivCheck;
        private FrameLayout backgroundImport;

        public MyViewHolder(View itemView) {
            super(itemView);
            backgroundImport = itemView.findViewById(R.id.backgroundImport);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivPausePlay = itemView.findViewById(R.id.iv_pause_play);
            tvEffect = itemView.findViewById(R.id.tv_effect);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivEffect = itemView.findViewById(R.id.iv_effect);
        }
    }
}
