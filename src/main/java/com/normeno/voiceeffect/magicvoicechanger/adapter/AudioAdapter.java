/*
 * RecyclerView adapter that lists audio entries, showing each entry's name and its length
 * formatted by convertMillisecondsToMinForm. Row and play-icon taps go to a Callback as the bound
 * position, while effect-icon taps and delete-mode selection changes go to an OnActionListener. In
 * delete mode a checkbox replaces the play icon and a row tap toggles the entry's checked flag.
 * The adapter also holds a MediaPlayer, a playback state and a selected position; playMusic uses
 * these, and its prepare and completion listeners update state and redraw the selected row.
 */
package com.normeno.voiceeffect.magicvoicechanger.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.voiceeffect.magicvoicechanger.model.AudioPojo;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.MyViewHolder> {
    /**
     * Codes for the state field; setState stores one and redraws every row, and playMusic's
     * listeners switch between STATE_PLAYING and STATE_IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSING = 2;

    /**
     * The type field uses these codes: onBindViewHolder shows the effect icon only when type is
     * TYPE_IMPORT, and hides it for any other value.
     */
    public static final int TYPE_IMPORT = 1;
    public static final int TYPE_MY_AUDIO = 2;

    /**
     * Backing list for the rows; set() and clear() change this same list object rather than
     * replacing it, so the list returned by getDataList stays live.
     */
    public List<AudioPojo> audioList;
    private Context context;
    public OnActionListener onActionListener;
    public MediaPlayer mediaPlayer;

    public boolean isShowDelete = false;
    public int type;

    /**
     * -1 means no entry is selected; playMusic indexes audioList with it, so it must hold a valid
     * index before playback starts.
     */
    public int selectPosition = -1;
    public int state = STATE_IDLE;

    public MyViewHolder currentViewHolder = null;

    private Callback callback;

    /**
     * The list starts empty, so no rows show until set() supplies data.
     */
    public AudioAdapter(Activity context, MediaPlayer mediaPlayer, int type, Callback callback) {
        this.callback = callback;
        this.context = context;
        this.mediaPlayer = mediaPlayer;
        this.type = type;
        this.audioList = new ArrayList<>();
    }

    /**
     * Same as the other constructor, with the type fixed to TYPE_IMPORT so the effect icon shows
     * on every row.
     */
    public AudioAdapter(Activity context, MediaPlayer mediaPlayer, Callback callback) {
        this.callback = callback;
        this.context = context;
        this.mediaPlayer = mediaPlayer;
        this.type = TYPE_IMPORT;
        this.audioList = new ArrayList<>();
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

    /**
     * Formats a duration as mm:ss, or h:mm:ss when there is at least one hour; e.g. 3723000 ms
     * gives "01:02:03". Hours of 10 or more print without padding, and a remainder of exactly 500
     * ms does not round, so 1500 ms shows as "00:01".
     */
    public static String convertMillisecondsToMinForm(final long ms) {
        long milliseconds = ms;
        long tempSeconds = 0;
        long tempMinutes = 0;
        long tempHours = 0;
        String hoursForm = "";
        String minutesForm = "";
        String secondsForm = "";
        // Zero, negative and very short values are raised to one second, so they all print as
        // "00:01".
        if (milliseconds <= 500) milliseconds = 1000;
        // Round up to the next second when the remainder is over half a second, before the split so
        // that the carry reaches the minutes and hours
        milliseconds += (milliseconds % 1000 > 500) ? 1000 : 0;
        // This seconds total only feeds the hour count; the seconds field is computed again from
        // the remainder below.
        tempSeconds = milliseconds / 1000;

        tempHours = tempSeconds / 3600;
        // Whole hours are removed first, then whole minutes, so each step divides only what is
        // left.
        milliseconds = milliseconds % 3600000;
        tempMinutes = milliseconds / 60000;
        milliseconds = milliseconds % 60000;
        tempSeconds = milliseconds / 1000;

        hoursForm = tempHours < 10 ? ("0" + tempHours) : tempHours + "";
        minutesForm = tempMinutes < 10 ? ("0" + tempMinutes) : tempMinutes + "";
        secondsForm = tempSeconds < 10 ? ("0" + tempSeconds) : tempSeconds + "";
        // The hour part and its colon are dropped when the hour count is zero.
        return (!hoursForm.equals("00") ? hoursForm + ":" : "") + minutesForm + ":" + secondsForm;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AudioPojo audioModel = audioList.get(position);
        holder.tvSong.setText(audioModel.getaName());
        holder.tvTime.setText(convertMillisecondsToMinForm(audioModel.getaDuration()));
        // The bind step sets the visibility in both branches because a recycled holder may still
        // carry the setting from another row.
        if (type == TYPE_IMPORT) {
            holder.ivEffect.setVisibility(View.VISIBLE);
        } else {
            holder.ivEffect.setVisibility(View.GONE);
        }
        // The position is the one captured at bind time, so the callback receives the index this
        // row had when it was last bound.
        holder.ivPausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnItemClick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.OnItemClick(position);
                }
            }
        });
        holder.ivEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionListener!=null){
                    onActionListener.onClickEditEffect(position,audioModel);
                }
            }
        });
        // In delete mode the long-press listener is cleared and the row click listener set above
        // is replaced, so a tap toggles the checked flag instead of reaching the callback. The
        // flag is flipped before notifyDataSetChanged, so the redraw shows the new checkbox state
        // before the listener is asked to recount.
        if (isShowDelete) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivCheck.setSelected(audioModel.isChecked());
            holder.ivPausePlay.setVisibility(View.GONE);
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audioModel.setChecked(!audioModel.isChecked());
                    notifyDataSetChanged();
                    onActionListener.changeSelectCount();
                }
            });
        } else {
            holder.ivPausePlay.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    /**
     * Looks up the row's child views once, so binding does not repeat the searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSong;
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
            tvSong = itemView.findViewById(R.id.tv_effect);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivEffect = itemView.findViewById(R.id.iv_effect);
        }
    }

    public List<AudioPojo> getDataList() {
        return audioList;
    }

    /**
     * Positions past the end return null; a negative position still reaches List.get, which
     * throws.
     */
    public AudioPojo getDataItem(int position) {
        if (position >= audioList.size()) {
            return null;
        }
        return audioList.get(position);
    }

    /**
     * The incoming list is copied before clear(), so passing getDataList() itself does not empty
     * the data before addAll. A null argument is ignored and the current rows stay.
     */
    public void set(List<AudioPojo> list) {
        if (list != null) {
            List<AudioPojo> listN = new ArrayList<>(list);
            audioList.clear();
            audioList.addAll(listN);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        audioList.clear();
        notifyDataSetChanged();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onPlay();

        void onPause();

        void onClickMore(int position,AudioPojo audioPojo);

        void onClickEditEffect(int position,AudioPojo audioPojo);

        void onLongClickItem();

        void changeSelectCount();
    }

    public int getState() {
        return state;
    }

    /**
     * Redraws all rows so their look can follow the new state.
     */
    public void setState(int state) {
        this.state = state;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public interface Callback {
        void OnItemClick(int position);
    }

    /**
     * Loads the selected entry's path and prepares it asynchronously. Once prepared, the state
     * becomes STATE_PLAYING, playback starts and the selected row is redrawn. On completion the
     * state returns to STATE_IDLE, the player rewinds to the start, the listener's onPause runs
     * and the row is redrawn. If setDataSource throws IOException, the trace is printed and
     * neither listener is attached.
     */
    private void playMusic() {
        try {
            mediaPlayer.setDataSource(audioList.get(selectPosition).getaPath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    state = STATE_PLAYING;
                    mp.start();
                    notifyItemChanged(selectPosition);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    state = STATE_IDLE;
                    mediaPlayer.seekTo(0);
                    if (onActionListener != null) {
                        onActionListener.onPause();
                    }
                    notifyItemChanged(selectPosition);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    /**
     * Rows do not change until the adapter is next refreshed, since this setter does not notify.
     */
    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public int getSelectedPosition() {
        return selectPosition;
    }

    public MyViewHolder getCurrentViewHolder() {
        return currentViewHolder;
    }
}
