/*
 * Lists help topics and opens the chosen topic's bundled HTML page in CommonWebViewActivity.
 * buildHelpItems parses the raw XML resource help_listitems. When the alarm types from
 * CommonUtils3 are null it keeps every item; otherwise it keeps items whose id is -1 to -4 or one
 * of those types. onCreate then adds fixed alarm, door and FAQ entries and, when the OEM module
 * needs no cloud account, removes ids -2, -3 and -4. On a click, the asset folder is chosen by the
 * default locale's country and the item's htmlFile is appended to it. A title-bar button opens a
 * feedback page in the same web activity.
 */
package com.mm.android.direct.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HelpListActivity extends BaseActivity {
    /**
     * One list row. titleRes is a string resource id, id is both matched by the filters and shown
     * in the row, and htmlFile is the page name inside a language folder. copy() is needed because
     * the parser refills a single instance for every item.
     */
    class HelpItem {
        public int titleRes;
        public String id;
        public String htmlFile;
        public HelpItem copy() {
            HelpItem item = new HelpItem();
            item.id = id;
            item.titleRes = titleRes;
            item.htmlFile = htmlFile;
            return item;
        }
    }

    private List<HelpItem> items;

    /**
     * getCount reads the activity's items field rather than the list passed to the constructor;
     * onCreate passes that same list, so both agree.
     */
    private class HelpItemAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int layoutRes;

        public HelpItemAdapter(Context context, int layoutRes, List list) {
            super(context, layoutRes, list);
            inflater = LayoutInflater.from(context);
            this.layoutRes = layoutRes;
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Inflates and styles a row only when no recycled view is offered, and caches its child
         * views in a ViewHolder tag. The divider, texts, icon and arrow are set on every call
         * because a recycled row still carries the values of an earlier position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                holder.idText = (TextView) convertView.findViewById(R.id.device_item_id);
                holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setBackgroundResource(R.color.color_common_all_list_bg_n);
                holder.descText.setTextColor(getResources().getColor(R.color.color_common_main_text));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the last row loses its divider, e.g. position 9 when there are 10 items.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            String id = items.get(position).id;
            int titleResInner = items.get(position).titleRes;
            String item = getString(titleResInner);
            holder.idText.setText(id);
            holder.descText.setText(item);
            holder.iconView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setContentDescription("Open");
            return convertView;
        }

        class ViewHolder {
            TextView idText;
            TextView descText;
            ImageView iconView;
            ImageView arrowView;
            View divider;
        }
    }

    private HelpItemAdapter adapter;
    /**
     * Base folders of the bundled help pages, one per language; the click handler appends an
     * item's htmlFile to one of them.
     */
    private String helpUrlEn = "file:///android_asset/help/html-en/";
    private String helpUrlHu = "file:///android_asset/help/html-hu/";
    private String helpUrlJa = "file:///android_asset/help/html-ja/";
    private String helpUrlPl = "file:///android_asset/help/html-pl/";
    private String helpUrlEs = "file:///android_asset/help/html-sp/";
    private String helpUrlVi = "file:///android_asset/help/html-vi/";
    private String helpUrlZh = "file:///android_asset/help/html-zh/";

    /**
     * Parses R.raw.help_listitems as items, then item, with title, id and htmlFile children. The
     * child listeners write into one shared HelpItem, and the item end listener adds a copy, so
     * each entry keeps its own values. A child missing from an item keeps the value left by the
     * previous item.
     */
    private List<HelpItem> buildHelpItems() {
        final List<HelpItem> result = new ArrayList<HelpItem>();
        final HelpItem item = new HelpItem();
        // When allowed is null, no filtering happens and every parsed item is kept.
        final String[] allowed = CommonUtils3.getAlarmTypes(this);
        RootElement root = new RootElement("items");
        Element itemElement = root.getChild("item");
        itemElement.setEndElementListener(new EndElementListener() {
            public void end() {
                boolean ok = false;
                if (allowed != null) {
                    // Ids -1 to -4 pass whatever allowed holds; any other id must equal one of its
                    // entries, e.g. id 5 is kept only if allowed contains 5.
                    if (item.id.equals("-1") || item.id.equals("-2")
                            || item.id.equals("-3") || item.id.equals("-4")) {
                        ok = true;
                    } else {
                        for (int j = 0; j < allowed.length; j++) {
                            if (allowed[j].equals(item.id)) {
                                ok = true;
                                break;
                            }
                        }
                    }
                    if (ok == false) {
                        return;
                    }
                }
                result.add(item.copy());
            }
        });
        itemElement.getChild("title")
                .setEndTextElementListener(new EndTextElementListener() {
                    public void end(String body) {
                        // Looks up the full resource name given in the XML text and returns 0 when
                        // no resource matches.
                        final int titleRes = getResources()
                                .getIdentifier(body, null, getPackageName());
                        item.titleRes = titleRes;
                    }
                });
        itemElement.getChild("id").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        item.id = body;
                    }
                });
        itemElement.getChild("htmlFile").setEndTextElementListener(
                new EndTextElementListener() {
                    public void end(String body) {
                        item.htmlFile = body;
                    }
                });
        // Any read or parse failure is rethrown unchecked, so a broken resource stops onCreate;
        // the stream is closed either way.
        InputStream in = null;
        try {
            in = getResources().openRawResource(R.raw.help_listitems);
            Xml.parse(in,
                    Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Starts classWeb with the URL and title_center extras that CommonWebViewActivity reads, then
     * plays the forward slide animation.
     */
    private void openWebPage(String pageURL, int titleCenterId,
                             Class<?> classWeb) {
        Intent intent = new Intent();
        intent.putExtra("URL", pageURL);
        intent.putExtra("title_center", titleCenterId);
        intent.setClass(this, classWeb);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listtree_fragment);

        // Points the English and Chinese base folders at the help_easyview assets; the other
        // languages keep their default folders.
        if ("EasyViewerLite".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite")) {
            helpUrlEn = "file:///android_asset/help_easyview/html-en/";
            helpUrlZh = "file:///android_asset/help_easyview/html-zh/";
        }

        View view = CommonUtils3.getContentView(this);
        final TextView titleCenter = (TextView) view.findViewById(R.id.title_center);
        titleCenter.setText(R.string.fun_help);
        ImageView leftUp = (ImageView) view.findViewById(R.id.title_left_image);
        leftUp.setBackgroundResource(R.drawable.title_back_btn_s);
        ImageView right_image = (ImageView) findViewById(R.id.title_right_image);
        right_image.setBackgroundResource(R.drawable.common_nav_feedback);
        leftUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpListActivity.this.finish();
                overridePendingTransition(R.anim.activity_right_back,
                        R.anim.activity_left_back);
            }
        });
        // Opens the feedback page in CommonWebViewActivity, adding the lang=cn query only when the
        // default locale's country is CN.
        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String country = Locale.getDefault().getCountry();
                String url = country.equals("CN") ? "https://mobile.appcloud.example/feedback/feedback.jsp?lang=cn" : "https://mobile.appcloud.example/feedback/feedback.jsp";
                Intent intent = new Intent();
                intent.putExtra("URL", url);
                intent.putExtra("title_center", R.string.fun_feedback);
                intent.setClass(HelpListActivity.this, CommonWebViewActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        ListView lv = (ListView) view.findViewById(R.id.list);
        lv.setBackgroundResource(R.color.color_common_all_page_bg);
        // The fixed entries are appended after the parsed ones in the order alarm, door, FAQ, and
        // the allowed filter does not apply to them.
        items = buildHelpItems();
        HelpItem door = new HelpItem();
        door.id = "8";
        door.titleRes = R.string.mian_menu_door;
        door.htmlFile = "help_Door.html";
        HelpItem alarm = new HelpItem();
        alarm.id = "9";
        alarm.titleRes = R.string.fun_alarm_box;
        alarm.htmlFile = "help_Alarm.html";
        HelpItem faq = new HelpItem();
        faq.id = "10";
        faq.titleRes = R.string.faq_text;
        faq.htmlFile = "help_FAQ.html";
        items.add(alarm);
        items.add(door);
        items.add(faq);
        // Without a cloud account requirement, entries -2, -3 and -4 are first collected and then
        // removed, so the list is not changed while it is being iterated.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            List<HelpItem> itemlist = new ArrayList<HelpItem>();
            for (HelpItem item : items) {
                if (item.id.equals("-2") || item.id.equals("-3")
                        || item.id.equals("-4")) {
                    itemlist.add(item);
                }
            }
            items.removeAll(itemlist);
        }
        adapter = new HelpItemAdapter(this, R.layout.device_item, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Under the same condition, rows at positions 2 and 9 switch to other page files.
                // The change is written into the item itself, so later clicks reuse it.
                if (!OEMMoudle.instance().isNeedCloudAccount()) {
                    if (position == 2) {
                        items.get(position).htmlFile = "help_Device_us.html";
                    } else if (position == 9) {
                        items.get(position).htmlFile = "help_FAQ_us.html";
                    }
                }

                final int titleId = items.get(position).titleRes;
                String country = Locale.getDefault().getCountry();
                String help_url = helpUrlEn;
                LogHelper.i("info", "country=" + country, null);
                if (country.equals("CN"))
                    help_url = helpUrlZh;
                else if (country.equals("ES"))
                    help_url = helpUrlEs;
                else if (country.equals("PL"))
                    help_url = helpUrlPl;
                else if (country.equals("VN"))
                    help_url = helpUrlVi;
                else if (country.equals("HU"))
                    help_url = helpUrlHu;
                else if (country.equals("JP"))
                    help_url = helpUrlJa;
                help_url += items.get(position).htmlFile;
                openWebPage(help_url, titleId, CommonWebViewActivity.class);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the list with the same reverse slide animation as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
