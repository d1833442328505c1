/*
 * Shows a scrollable list of question and answer pairs built from two parallel string arrays,
 * opened at a position chosen by the caller. onCreate derives that position from the "code" extra
 * through mapCodeToPosition, defaulting to 2, and a "directP" extra other than -1 overrides it. It
 * then sets up the title bar, fills items, and attaches the adapter and scrolls. The adapter reads
 * the items and inflater fields of the activity, so both must be set before setupList runs. The
 * right title button is hidden but carries a listener that opens a feedback web page in
 * CommonWebViewActivity.
 */
package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.more.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Route(path = "/MainModule/activity/ FagActivity")
public class FaqActvivity extends BaseActivity
{
	private List<QuestionItem> items;
	
	private LayoutInflater inflater;
	
	private ListView listView;
	
	/**
	 * A list index that is never checked against the item count here.
	 */
	private int selectedPosition;
	
	/**
	 * Reads the enclosing activity's items list directly, so that list must not be replaced while
	 * it is shown without the list being refreshed.
	 */
	class FaqAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return items.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the stable ID.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			// A fresh row is inflated once and its two text views are cached in the tag; a
			// recycled row reuses the cached views without calling findViewById again.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.preview_faqitem, null);
				holder.questionView = (TextView) convertView.findViewById(R.id.question);
				holder.answerView = (TextView) convertView.findViewById(R.id.answer);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.questionView.setText(items.get(position).question);
			holder.answerView.setText(items.get(position).answer);
			
			return convertView;
		}
		
	}
	
	static class ViewHolder
	{
		TextView questionView;
		
		TextView answerView;
	}
	
	static class QuestionItem
	{
		String question;
		
		String answer;
	}
	
	private void setupTitleBar()
	{
		ImageView leftIv = (ImageView) findViewById(R.id.title_left_image);
		ImageView rightIv = (ImageView) findViewById(R.id.title_right_image);
		TextView titleCenter = ((TextView) findViewById(R.id.title_center));
		leftIv.setBackgroundResource(R.drawable.title_manage_back_btn);
		rightIv.setBackgroundResource(R.drawable.common_nav_feedback);
		
		// INVISIBLE keeps the button's space in the title bar while hiding it.
		rightIv.setVisibility(View.INVISIBLE);
		rightIv.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				final String url;
				// A default locale with country "CN" selects the page variant that has the lang
				// query parameter.
				if (Locale.getDefault().getCountry().equals("CN"))
				{
					url = "https://mobile.feedback-portal.example/feedback/feedback.jsp?lang=cn";
				}
				else
				{
					url = "https://mobile.feedback-portal.example/feedback/feedback.jsp";
				}
				
				Intent intent = new Intent();
				intent.putExtra("URL", url);
				intent.putExtra("title_center", R.string.fun_feedback);
				intent.setClass(FaqActvivity.this, CommonWebViewActivity.class);
				// Request code 1; this activity defines no onActivityResult, so the result is
				// ignored.
				startActivityForResult(intent, 1);
			}
		});
		
		leftIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		titleCenter.setText(R.string.faq_text);
	}
	
	/**
	 * Unknown codes fall back to position 2; for example, -2147483544 maps to 1, and two different
	 * codes both map to 12.
	 */
	private int mapCodeToPosition(int code)
	{
		int position = 2;
		switch (code)
		{
			case -2147483623:
				position = 13;
				break;
			case -2147483569:
				position = 0;
				break;
			case -2147483538:
				position = 3;
				break;
			case -2147483542:
				position = 4;
				break;
			case -2147483544:
				position = 1;
				break;
			case -2147483543:
				position = 12;
				break;
			case -2147483269:
				position = 12;
				break;
			
			// These six cases set 0 and then fall into default's break, which ends the switch just
			// as a break would.
			case -2147483624:
			case -2147483548:
			case -2147483547:
			case -2147483545:
			case -2147483136:
			case -2147483531:
				position = 0;
			default:
				break;
		}
		return position;
	}
	
	private void setupList()
	{
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new FaqAdapter());
		// setSelection jumps to the row at once, and smoothScrollToPosition then animates toward
		// the same row.
		listView.setSelection(selectedPosition);
		listView.smoothScrollToPosition(selectedPosition);
	}
	
	private void loadQuestions()
	{
		items = new ArrayList<QuestionItem>();
		
		String[] questions = getResources().getStringArray(R.array.question);
		String[] answers;
		// Every test compares string literals, so as written only the else-if holds and the
		// answer2 array is loaded.
		if ("Lite".equals("EasyViewerLite") || "Plus".equals("EasyViewerLite") || "Pad".equals("EasyViewerLite"))
		{
			answers = getResources().getStringArray(R.array.answer);
		}
		else if ("EasyViewerLite".equals("EasyViewerLite") || "EasyViewerPlus".equals("EasyViewerLite"))
		{
			answers = getResources().getStringArray(R.array.answer2);
		}
		else
		{
			answers = getResources().getStringArray(R.array.answer);
		}
		
		// The answers array needs at least as many entries as questions, or
		// ArrayIndexOutOfBoundsException is thrown; extra answers are ignored.
		for (int i = 0; i < questions.length; ++i)
		{
			QuestionItem item = new QuestionItem();
			item.question = questions[i];
			item.answer = answers[i];
			
			items.add(item);
		}
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_faq);
		
		inflater = LayoutInflater.from(this);
		
		// -1 marks an absent extra, which leaves the default position 2.
		int code = getIntent().getIntExtra("code", -1);
		LogHelper.i("info", "code=" + code, null);
		if (code != -1)
		{
			selectedPosition = mapCodeToPosition(code);
			LogHelper.i("info", "postion=" + selectedPosition, null);
		}
		else
		{
			selectedPosition = 2;
		}
		
		// directP is taken as a raw list position and bypasses the code mapping.
		code = getIntent().getIntExtra("directP", -1);
		if (code != -1)
		{
			selectedPosition = code;
		}
		
		// loadQuestions must precede setupList, because the adapter reads items.
		setupTitleBar();
		loadQuestions();
		setupList();
	}
	
}
