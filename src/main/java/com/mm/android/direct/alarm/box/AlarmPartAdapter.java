/*
 * Shows alarm parts in a RecyclerView as grid cells (layout mode 0) or list rows (any other mode),
 * and reports which part the user taps. `setParts` copies the supplied parts into the adapter's
 * own list and refreshes. `onCreateViewHolder` and `onBindViewHolder` hand off to
 * `createPartViewHolder` and `bindPart`. `bindPart` sets the icon, name, status text, badge images
 * and highlight from the part's type, enable, state and power flags. A tap stores the part in
 * `selectedPart`, rebinds every row so the tablet highlight moves to it, and then calls the
 * registered `OnPartClickListener`.
 */
package com.mm.android.direct.alarm.box;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.session.ProviderLocator;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.lorvirio.db.AlarmPart;

import java.util.ArrayList;
import java.util.List;

public class AlarmPartAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private Resources resources;

    /**
     * Owned by the adapter. `setParts` clears and refills this list rather than keeping the
     * caller's list, so later changes to the caller's list do not show until `setParts` is called
     * again.
     */
    private List<AlarmPart> parts = new ArrayList<>();
    private OnPartClickListener listener;
    /**
     * The part tapped most recently. On tablets `bindPart` compares its `getSnName()` with each
     * bound part's to decide the highlight. `setParts` does not clear it.
     */
    private AlarmPart selectedPart;
    /**
     * 0 picks the grid item layout and any other value picks the list item layout. Only
     * `createPartViewHolder` reads it.
     */
    private int layoutMode = 0;

    public AlarmPartAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    /**
     * Inflates without attaching to `parent` (`false`) because the RecyclerView attaches the item
     * itself. `viewType` is ignored, so every holder uses the layout for the current `layoutMode`.
     */
    public PartViewHolder createPartViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (layoutMode == 0) {
            view = inflater.inflate(R.layout.alarm_gridview_item, parent, false);
            // On tablets the grid cell's background is replaced with a different selector
            // drawable. `bindPart` later sets this same view's selected state to show the
            // highlight.
            if (ProviderLocator.getInstance().isPad()) {
                view.findViewById(R.id.alarm_gridview_item_background).setBackgroundResource(R.drawable.hd_color_alarmbox_device_bg_selector);
            }
        } else {
            view = inflater.inflate(R.layout.alarm_listview_item, parent, false);
        }
        return new PartViewHolder(view);
    }
    /**
     * Triggers no refresh, and the mode is only read when a holder is created, so call it before
     * the list is first laid out. Holders created earlier keep their old layout.
     */
    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
    }
    /**
     * Writes both outcomes of every property it touches, because RecyclerView reuses holders and a
     * value left from an earlier part would otherwise persist. Each block is null-checked because
     * `findViewById` returns null when the inflated layout lacks that id.
     */
    public void bindPart(PartViewHolder holder, int position) {
        final AlarmPart part = parts.get(position);
        if (holder.stateImage != null) {
            // Types 5, 3, 13, 7, 9 and 11 each get a fixed drawable, and the icon's selected state
            // follows `isEnable()` alone.
            if (part.getPartType() == 5) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_siren);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                } else {
                    holder.stateImage.setSelected(false);
                }
            } else if (part.getPartType() == 3){
                holder.stateImage.setImageResource(R.drawable.alarm_body_control);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                } else {
                    holder.stateImage.setSelected(false);
                }
            }else if (part.getPartType() == 13){
                holder.stateImage.setImageResource(R.drawable.alarm_body_wireless_repeater);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                } else {
                    holder.stateImage.setSelected(false);
                }
            }else if (part.getPartType() == 7){
                holder.stateImage.setImageResource(R.drawable.alarm_body_panicbtn_selector);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                } else {
                    holder.stateImage.setSelected(false);
                }
            }else if (part.getPartType() == 8){
                // Type 8 is the only branch here that also needs `getState()`. For example, an
                // enabled type-8 part whose state is false is drawn unselected.
                holder.stateImage.setImageResource(R.drawable.alarm_body_smartlock);
                if (part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                } else {
                    holder.stateImage.setSelected(false);
                }
            }else if (part.getPartType() == 9){
                holder.stateImage.setImageResource(R.drawable.alarm_body_zone);
                if (part.isEnable() ) {
                    holder.stateImage.setSelected(true);
                } else {
                    holder.stateImage.setSelected(false);
                }
            }else if (part.getPartType() == 11){
                holder.stateImage.setImageResource(R.drawable.alarm_body_flood_detector);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                } else {
                    holder.stateImage.setSelected(false);
                }
            }else {
                // Types 4, 6, 10, 12 and 14 get their own drawables, and any type not named
                // anywhere in this chain falls back to the pir drawable. All of them are selected
                // only when both enabled and `getState()` is true.
                if (part.getPartType() == 4) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_door);
                } else if (part.getPartType() == 6) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_infra_red);
                } else if (part.getPartType() == 10) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_smoke_detector);
                } else if (part.getPartType() == 12) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_triple_tech_pir_detector);
                } else if (part.getPartType() == 14) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_mobile_sensor);
                } else {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_pir);
                }
                if (part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                } else {
                    holder.stateImage.setSelected(false);
                }
            }
        }
        if (holder.locationText != null) {
            holder.locationText.setText(part.getName());
        }
        // Types 5, 3, 7 and 11 read "online" whenever enabled. Every other type, including 13 and
        // 9, needs `getState()` as well. So an enabled type-9 part with state false has a selected
        // icon but "offline" text.
        if (holder.defendText != null) {
            if (part.getPartType() == 5) {
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 3){
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }else if (part.getPartType() == 7){
                if (part.isEnable()){
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }else if (part.getPartType() == 11){
                if (part.isEnable()){
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }else {
                if (part.isEnable() && part.getState()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
        }
        // Enabled parts show the low-power badge when `getPowerState()` is true and hide it
        // otherwise. Disabled parts show the offline badge, except type 9, whose badge is hidden.
        // `INVISIBLE` keeps the badge's space in the layout.
        if (holder.stateTagImage != null) {
            if (part.isEnable()) {
                if (part.getPowerState()) {
                    holder.stateTagImage.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.stateTagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.stateTagImage.setVisibility(View.INVISIBLE);
                }
            } else {
                if (part.getPartType() == 9){
                    holder.stateTagImage.setVisibility(View.INVISIBLE);
                }else {
                    holder.stateTagImage.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.stateTagImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // Follows the same badge rules as above but uses `GONE`, so a hidden badge takes no space.
        // This block also sets the name's alpha (1.0 enabled, 0.3 disabled) and the background
        // highlight.
        if (holder.stateTagImage1 != null) {
            if (part.isEnable()) {
                if (part.getPowerState()) {
                    holder.stateTagImage1.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.stateTagImage1.setVisibility(View.VISIBLE);
                } else {
                    holder.stateTagImage1.setVisibility(View.GONE);
                }
                if (holder.locationText != null) {
                    holder.locationText.setAlpha(1.0f);
                }
                // On phones the highlight simply mirrors whether the part is enabled. On tablets
                // it marks only the part whose serial name matches `selectedPart`, whether or not
                // that part is enabled.
                if (!ProviderLocator.getInstance().isPad()) {
                    holder.background.setSelected(true);
                } else {
                    if (selectedPart != null && part.getSnName().equals(selectedPart.getSnName())) {
                        holder.background.setSelected(true);
                    } else {
                        holder.background.setSelected(false);
                    }
                }
            } else {
                if (part.getPartType() == 9){
                    holder.stateTagImage1.setVisibility(View.GONE);
                }else {
                    holder.stateTagImage1.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.stateTagImage1.setVisibility(View.VISIBLE);
                }
                if (holder.locationText != null) {
                    holder.locationText.setAlpha(0.3f);
                }
                if (!ProviderLocator.getInstance().isPad()) {
                    holder.background.setSelected(false);
                } else {
                    if (selectedPart != null && part.getSnName().equals(selectedPart.getSnName())) {
                        holder.background.setSelected(true);
                    } else {
                        holder.background.setSelected(false);
                    }
                }
            }
        }
        // A new listener is set on every bind, so a reused row always reports the part it
        // currently shows. `notifyDataSetChanged` runs before the callback so every row is redrawn
        // against the new `selectedPart`.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPart = part;
                notifyDataSetChanged();
                if (AlarmPartAdapter.this.listener != null) {
                    AlarmPartAdapter.this.listener.onPartClick(part);
                }
            }
        });
    }

    public void setOnPartClickListener(OnPartClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clear-then-add replaces the contents wholesale, and the full refresh rebinds every visible
     * row.
     */
    public void setParts(List<AlarmPart> parts) {
        this.parts.clear();
        this.parts.addAll(parts);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because `onCreateViewHolder` only ever returns `PartViewHolder`
        // instances.
        bindPart((PartViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPartViewHolder(parent, viewType);
    }

    /**
     * Looks up every view id once per inflated item. Ids missing from the chosen layout leave
     * their field null, which is what the null checks in `bindPart` guard against.
     */
    class PartViewHolder extends RecyclerView.ViewHolder {

        ImageView stateImage;
        TextView locationText;
        TextView defendText;
        ImageView stateTagImage;
        ImageView stateTagImage1;
        View background;

        public PartViewHolder(View view) {
            super(view);
            this.stateImage = (ImageView) view.findViewById(R.id.state_img);
            this.locationText = (TextView) view.findViewById(R.id.location_text);
            this.defendText = (TextView) view.findViewById(R.id.defend_text);
            this.stateTagImage = (ImageView) view.findViewById(R.id.state_tagimg);
            this.stateTagImage1 = (ImageView) view.findViewById(R.id.state_tagimg1);
            this.background = view.findViewById(R.id.alarm_gridview_item_background);
        }
    }


    /**
     * Called on the main thread after the tapped part has become `selectedPart` and the adapter
     * has been refreshed.
     */
    public interface OnPartClickListener {
        void onPartClick(AlarmPart part);
    }
}
