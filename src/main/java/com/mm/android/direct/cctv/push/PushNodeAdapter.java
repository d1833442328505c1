/*
 * Adapter that shows a list of PushNode entries, one reusable device_item row per node. Each row
 * shows the node's title. Its state text lists the node's checked sub-items, joined by two spaces.
 * Rows are recycled through a ViewHolder stored as the view tag, so getView must reset every field
 * it sets.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

import java.util.ArrayList;

public class PushNodeAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private ArrayList<PushNode> nodes;

  public PushNodeAdapter(Context context, ArrayList<PushNode> nodes)
  {
    this.inflater = LayoutInflater.from(context);
    this.nodes = nodes;
  }

  /**
   * Takes the list stored under the "data" key. If the key is missing, nodes stays null and
   * getCount reports 0.
   */
  public PushNodeAdapter(Bundle bundle, Context context)
  {
    this.nodes = ((ArrayList) bundle.getSerializable("data"));
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * No bounds check, so an out-of-range position throws from ArrayList.get.
   */
  public PushNode getNode(int position)
  {
    return this.nodes.get(position);
  }

  @Override
  public int getCount()
  {
    if (this.nodes == null)
      return 0;
    return this.nodes.size();
  }

  @Override
  public Object getItem(int position)
  {
    return getNode(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      // Views are only looked up when a row is first inflated; recycled rows take them from the
      // tag.
      convertView = this.inflater.inflate(R.layout.device_item, null);
      holder = new ViewHolder();
      holder.iconView = ((ImageView) convertView.findViewById(R.id.device_icon));
      holder.descView = ((TextView) convertView.findViewById(R.id.device_item_desc));
      holder.stateView = ((TextView) convertView.findViewById(R.id.device_state));
      holder.arrowView = ((ImageView) convertView.findViewById(R.id.device_arrow));
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    PushNode node = this.nodes.get(position);
    // Each state is reset on every bind because recycled
    // rows keep the values from their last use.
    holder.iconView.setVisibility(View.GONE);
    holder.stateView.setVisibility(View.VISIBLE);
    holder.stateView.setText("");
    holder.arrowView.setVisibility(View.VISIBLE);
    holder.arrowView.setImageResource(R.drawable.devicemanager_arrow_select);
    holder.arrowView.setContentDescription("Open");
    holder.descView.setText(node.getTitle());
    ArrayList checkedLabels = new ArrayList<>();
    // For this type, the label is a fixed prefix plus getNum()+1, so an item with num 0 shows as
    // number 1. Other types use each item's own title.
    if ("AlarmBoxAlarm".equals(node.getType()))
    {
      for (PushNode item : node.getPushItems())
      {
        if (item.isChecked())
          checkedLabels.add("\u62a5\u8b66\u76d2\u5b50" + (item.getNum() + 1));
      }
    }
    else
    {
      for (PushNode item : node.getPushItems())
      {
        if (item.isChecked())
          checkedLabels.add(item.getTitle());
      }
    }
    // With no checked items, the state text stays empty from the reset above.
    if (checkedLabels.size() > 0)
    {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < checkedLabels.size(); i++)
      {
        buffer.append((String) checkedLabels.get(i));
        // Stopping at the last label keeps the separator off the end, so labels "A" and "B" become
        // "A  B".
        if (i == checkedLabels.size() - 1)
          break;
        buffer.append("  ");
      }
      holder.stateView.setText(buffer.toString());
      return convertView;
    }
    return convertView;
  }

  /**
   * Caches the four child views of one row so they are looked up only once for each inflated view.
   */
  static class ViewHolder
  {
    ImageView iconView;
    TextView descView;
    TextView stateView;
    ImageView arrowView;
  }
}
