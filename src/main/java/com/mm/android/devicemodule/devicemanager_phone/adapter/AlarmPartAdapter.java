/*
 * Binds a list of AlarmPart records to a RecyclerView, inflating either a grid or a list item
 * layout depending on viewMode and filling whichever of the state icon, name, status text and two
 * tag icons that layout contains. RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which delegate to createPartViewHolder and bindPart. Each part's type and its isEnable, getState
 * and getPowerState values decide the icon, whether the row is highlighted, the online or offline
 * label and the badge. setParts copies the caller's list and redraws, and setPartClickListener
 * supplies the callback fired when a row is tapped.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.db.AlarmPart;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class AlarmPartAdapter extends RecyclerView.Adapter
{
    /**
     * Null until setPartClickListener is called; taps before then do nothing because the row click
     * handler checks it.
     */
    private PartClickListener listener;
    
    // 0 shows the grid item layout, any other value the list item layout
    private int viewMode = 0;
    
    /**
     * Used for the colour lookups on the status text, while resources holds the same context's
     * Resources for the string lookups.
     */
    private Context context;
    
    private Resources resources;
    
    private LayoutInflater inflater;
    
    /**
     * The adapter's own copy of the parts; setParts replaces its contents, so later changes to the
     * caller's list are not seen until setParts is called again.
     */
    private List<AlarmPart> parts = new ArrayList<AlarmPart>();
    
    public AlarmPartAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }
    
    /**
     * viewType is ignored; the layout depends only on viewMode at the moment a holder is created.
     * Inflating against the parent without attaching gives the row the parent's layout params
     * while leaving the add to RecyclerView.
     */
    public PartViewHolder createPartViewHolder(ViewGroup parent, int viewType)
    {
        View view = null;
        if (viewMode == 0)
        {
            view = inflater.inflate(
                    R.layout.device_module_alarm_gridview_item,
                    parent,
                    false);
            if (ProviderLocator.getAppProvider().isPad())
            {
                View background = view.findViewById(
                        R.id.alarm_gridview_item_background);
            }
        }
        else
        {
            view = inflater.inflate(
                    R.layout.device_module_alarm_listview_item,
                    parent,
                    false);
        }
        
        // Every holder built here is a PartViewHolder, which is what lets onBindViewHolder cast
        // without checking.
        PartViewHolder holder = new PartViewHolder(view);
        return holder;
    }
    
    /**
     * Neither notifies observers nor touches existing holders, so rows already built keep the
     * layout they were inflated with and only holders created after this call use the new mode.
     */
    public void setViewMode(int viewMode)
    {
        this.viewMode = viewMode;
    }
    
    /**
     * Fills one row from parts.get(i), so i must lie between 0 and getItemCount() minus one. Each
     * view is used only if the layout has it, and the part is held in a final local so the click
     * handler reports the part bound at this moment.
     */
    public void bindPart(PartViewHolder holder, final int i)
    {
        final AlarmPart part = parts.get(i);
        // Inside this block locationText and background are used without null checks, so any
        // layout that has state_img must also provide location_text and the
        // alarm_gridview_item_background view.
        if (holder.stateImage != null)
        {
            // Types 5, 3, 13, 7, 9 and 11 each get their own drawable and are highlighted when
            // isEnable alone is true; highlighted means selected image and background with the
            // name at full opacity, otherwise both are unselected and the name drops to 0.3 alpha.
            if (part.getPartType() == 5)
            {
                holder.stateImage.setImageResource(
                        R.drawable.alarm_body_siren);
                if (part.isEnable())
                {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setAlpha(1.0f);
                    holder.background.setSelected(true);
                }
                else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setAlpha(0.3f);
                    holder.background.setSelected(false);
                }
            }
            else if (part.getPartType() == 3)
            {
                holder.stateImage.setImageResource(
                        R.drawable.alarm_body_control);
                if (part.isEnable())
                {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setAlpha(1.0f);
                    holder.background.setSelected(true);
                }
                else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setAlpha(0.3f);
                    holder.background.setSelected(false);
                }
            }
            else if (part.getPartType() == 13)
            {
                holder.stateImage.setImageResource(
                        R.drawable.alarm_body_wireless_repeater);
                if (part.isEnable())
                {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setAlpha(1.0f);
                    holder.background.setSelected(true);
                }
                else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setAlpha(0.3f);
                    holder.background.setSelected(false);
                }
            }
            else if (part.getPartType() == 7)
            {
                holder.stateImage.setImageResource(
                        R.drawable.alarm_body_panicbtn_selector);
                if (part.isEnable())
                {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setAlpha(1.0f);
                    holder.background.setSelected(true);
                }
                else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setAlpha(0.3f);
                    holder.background.setSelected(false);
                }
            }
            else if (part.getPartType() == 8)
            {
                holder.stateImage.setImageResource(
                        R.drawable.alarm_body_smartlock);
                // Unlike the branches above, type 8 is highlighted only when isEnable and getState
                // are both true.
                if (part.isEnable() && part.getState())
                {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setAlpha(1.0f);
                    holder.background.setSelected(true);
                }
                else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setAlpha(0.3f);
                    holder.background.setSelected(false);
                }
            }
            else if (part.getPartType() == 9)
            {
                holder.stateImage.setImageResource(
                        R.drawable.alarm_body_zone);
                if (part.isEnable())
                {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setAlpha(1.0f);
                    holder.background.setSelected(true);
                }
                else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setAlpha(0.3f);
                    holder.background.setSelected(false);
                }
            }
            else if (part.getPartType() == 11)
            {
                holder.stateImage.setImageResource(
                        R.drawable.alarm_body_flood_detector);
                if (part.isEnable())
                {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setAlpha(1.0f);
                    holder.background.setSelected(true);
                }
                else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setAlpha(0.3f);
                    holder.background.setSelected(false);
                }
            }
            else
            {
                // Every remaining type, including unlisted ones which fall back to the pir
                // drawable, also needs isEnable and getState both true; for example an enabled
                // type 4 part whose getState is false is drawn unselected with its name at 0.3
                // alpha.
                if (part.getPartType() == 4)
                {
                    holder.stateImage.setImageResource(
                            R.drawable.alarm_body_door);
                }
                else if (part.getPartType() == 6)
                {
                    holder.stateImage.setImageResource(
                            R.drawable.alarm_body_infra_red);
                }
                else if (part.getPartType() == 10)
                {
                    holder.stateImage.setImageResource(
                            R.drawable.alarm_body_smoke_detector);
                }
                else if (part.getPartType() == 12)
                {
                    holder.stateImage.setImageResource(
                            R.drawable.alarm_body_triple_tech_pir_detector);
                }
                else if (part.getPartType() == 14)
                {
                    holder.stateImage.setImageResource(
                            R.drawable.alarm_body_mobile_sensor);
                }
                else
                {
                    holder.stateImage.setImageResource(
                            R.drawable.alarm_body_pir);
                }
                
                if (part.isEnable() && part.getState())
                {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setAlpha(1.0f);
                    holder.background.setSelected(true);
                }
                else
                {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setAlpha(0.3f);
                    holder.background.setSelected(false);
                }
            }
        }
        
        // The name is set outside the icon block, so a layout without state_img still shows it.
        if (holder.locationText != null)
        {
            holder.locationText.setText(part.getName());
        }
        
        // Types 5, 3, 7, 11 and 13 read online whenever isEnable is true; every other type needs
        // isEnable and getState both true. Types 8 and 9 therefore follow the stricter rule here,
        // so an enabled type 9 part with getState false gets a highlighted icon but the offline
        // label.
        if (holder.defendText != null)
        {
            if (part.getPartType() == 5)
            {
                if (part.isEnable())
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_online));
                    // Online text uses the main body colour and offline text the level2 colour, so
                    // the label's colour always matches the label chosen.
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_body_main_text));
                }
                else
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            }
            else if (part.getPartType() == 3)
            {
                if (part.isEnable())
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_body_main_text));
                }
                else
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            }
            else if (part.getPartType() == 7)
            {
                if (part.isEnable())
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_body_main_text));
                }
                else
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            }
            else if (part.getPartType() == 11)
            {
                if (part.isEnable())
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_body_main_text));
                }
                else
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            }
            else if (part.getPartType() == 13)
            {
                if (part.isEnable())
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_body_main_text));
                }
                else
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            }
            else
            {
                if (part.isEnable() && part.getState())
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_body_main_text));
                }
                else
                {
                    holder.defendText.setText(resources.getString(
                            R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            }
        }
        
        // The badge looks only at isEnable and getPowerState: an enabled part shows the low power
        // badge when getPowerState is true and hides it otherwise, while a disabled part shows the
        // offline badge unless it is type 9. INVISIBLE keeps the badge's space in the row.
        if (holder.stateTagImage != null)
        {
            if (part.isEnable())
            {
                if (part.getPowerState())
                {
                    holder.stateTagImage.setImageResource(
                            R.drawable.alarmlist_body_lowpower);
                    holder.stateTagImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.stateTagImage.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                if (part.getPartType() != 9)
                {
                    holder.stateTagImage.setImageResource(
                            R.drawable.alarmlist_body_offline);
                    holder.stateTagImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.stateTagImage.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Same rule for the second badge, but hidden with GONE so neighbouring views close up the
        // space it would take.
        if (holder.stateTagImage1 != null)
        {
            if (part.isEnable())
            {
                if (part.getPowerState())
                {
                    holder.stateTagImage1.setImageResource(
                            R.drawable.alarmlist_body_lowpower);
                    holder.stateTagImage1.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.stateTagImage1.setVisibility(View.GONE);
                }
            }
            else
            {
                if (part.getPartType() != 9)
                {
                    holder.stateTagImage1.setImageResource(
                            R.drawable.alarmlist_body_offline);
                    holder.stateTagImage1.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.stateTagImage1.setVisibility(View.GONE);
                }
            }
        }
        
        // A fresh listener is set on every bind so a recycled row reports the part it now shows;
        // the listener field is read at click time, so calling setPartClickListener after binding
        // still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onPartClick(part);
                }
            }
        });
    }
    
    public void setPartClickListener(PartClickListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Clears and refills the adapter's own list, then redraws every row; a null list makes
     * ArrayList.addAll throw a NullPointerException after parts has already been emptied.
     */
    public void setParts(List<AlarmPart> list)
    {
        parts.clear();
        parts.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Looks up each view id once; any id missing from the inflated layout leaves its field null,
     * which is why bindPart checks each view before use.
     */
    class PartViewHolder extends RecyclerView.ViewHolder
    {
        ImageView stateImage;
        
        TextView locationText;
        
        TextView defendText;
        
        ImageView stateTagImage;
        
        ImageView stateTagImage1;
        
        View background;
        
        public PartViewHolder(View view)
        {
            super(view);
            
            stateImage = (ImageView) view.findViewById(R.id.state_img);
            locationText = (TextView) view.findViewById(R.id.location_text);
            defendText = (TextView) view.findViewById(R.id.defend_text);
            stateTagImage = (ImageView) view.findViewById(R.id.state_tagimg);
            stateTagImage1 = (ImageView) view.findViewById(
                    R.id.state_tagimg1);
            background = view.findViewById(
                    R.id.alarm_gridview_item_background);
        }
    }
    
    @Override
    public int getItemCount()
    {
        return parts.size();
    }
    
    /**
     * The cast holds because onCreateViewHolder returns only PartViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindPart((PartViewHolder) holder, position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createPartViewHolder(parent, viewType);
    }
    
    /**
     * Receives the AlarmPart that was bound to the tapped row.
     */
    public interface PartClickListener
    {
        void onPartClick(AlarmPart part);
    }
}
