/*
 * RecyclerView adapter that shows one icon and one download button for each effect. An icon tap
 * records the position and asks the listener to play that effect, and a download tap forwards the
 * effect to the listener. Each effect's isDownloaded flag sets the button's text and whether it is
 * enabled.
 */
package com.normeno.voiceeffect.magicvoicechanger.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.voiceeffect.magicvoicechanger.model.EffectPojo;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

import java.util.List;

public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.MyViewHolder> {
    private List<EffectPojo> effects;
    private Activity context;
    /**
     * Stays at -1 until an icon is tapped while a listener is set.
     */
    private int selectPosition = -1;
    private OnEffectListener listener;

    /**
     * The effects list is kept by reference, so changes the caller makes to it show only after the
     * adapter is notified.
     */
    public EffectsAdapter(Activity context, List<EffectPojo> effects, OnEffectListener listener) {
        this.context = context;
        this.effects = effects;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View rowView = inflater.inflate(R.layout.effect_row_item, parent, false);
        // Return a new holder instance
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        EffectPojo effect = effects.get(position);
        holder.icSoundEffect.setImageResource(effect.getImage());

        holder.icSoundEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is recorded only when a listener exists, so it never changes
                    // while the listener is null.
                    selectPosition = position;
                    listener.onPlayEffect(effect);
                }
            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadEffect(effect);

                }
            }
        });

        // Both branches set the text and the enabled flag because a recycled holder may still show
        // a previous effect's disabled "DOWNLOADED" button.
        if (effect.isDownloaded()) {
            holder.download.setEnabled(false);
            holder.download.setText("DOWNLOADED");
        } else {
            holder.download.setEnabled(true);
            holder.download.setText("DOWNLOAD");
        }
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    public interface OnEffectListener {
        void onPlayEffect(EffectPojo effectPojo);

        void onDownloadEffect(EffectPojo effectPojo);

        void onResult(EffectPojo effectPojo);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView icSoundEffect;
        private TextView download;

        public MyViewHolder(View itemView) {
            super(itemView);
            icSoundEffect = itemView.findViewById(R.id.ic_sound_effect);
            download = itemView.findViewById(R.id.download);
        }
    }
}
