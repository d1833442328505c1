/*
 * Lets the user pick a country from a lettered list, a name search or a recommendation based on
 * the SIM or locale, then stores or applies the choice. setCountries, the view callback for the
 * loaded list, builds the letter-to-row index and the adapter; rows whose "value" is "title" are
 * section headers, not countries. selectedName and selectedValue hold the current choice shared by
 * the list, search and recommendation handlers, and choosing a country enables the complete
 * button. Without a "Change" type extra this is the first-run picker: it shows a tip dialog,
 * swallows keys, and on complete saves the country and configures relay and module settings. With
 * "Change" it asks for confirmation and hands the choice to the presenter.
 */
package com.mm.android.direct.gdmssphone.view;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.OemModuleUtils;
import com.mm.android.direct.commonmodule.widget.CountryLetterListView;
import com.mm.android.direct.gdmssphone.adapter.CountryAdapter;
import com.mm.android.direct.gdmssphone.contract.CountrySelectMvp;
import com.mm.android.direct.gdmssphone.presenter.CountrySelectPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.commonmodule.login.LoginModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashCountrySelectActivity<T extends CountrySelectMvp.CountrySelectContract> extends BaseMvpActivity<T> implements
		View.OnClickListener, AdapterView.OnItemClickListener, CountryLetterListView.OnTouchingLetterChangedListener, CountrySelectMvp.CountrySelectView {

	private View titleLayout;
	private ImageView leftImage;
	private TextView completeView;
	private TextView recommendText;
	private ListView cityListView;
	/**
	 * True while the search bar is open; the text watcher, onItemClick and the recommendation
	 * handler all branch on it.
	 */
	private boolean searching = false;
	private View searchView;
	private EditText searchEdit;
	private View normalSearchView;
	private View cancelSearchView;
	/**
	 * Maps each header row's name (a letter) to its row index; filled in setCountries and read by
	 * onLetterSelected.
	 */
	private HashMap<String, Integer> letterIndexMap;	
	private CountryLetterListView letterListView;
	/**
	 * type starts as "" but becomes null in initEvents when the intent has no "type" extra, which
	 * is why every check guards against null.
	 */
	private String recommendCountry, detectedCountryCode, type = "";
	/**
	 * An empty string means nothing is chosen yet.
	 */
	private String selectedName = "", selectedValue = "";
	/**
	 * Reused between searches: cleared and refilled rather than replaced.
	 */
	private List<Map<String, String>> filteredList;
	private List<Map<String, String>> countryList;
	protected CountryAdapter countryAdapter;
	protected CountrySelectMvp.CountrySelectContract presenter;

	@Override
	protected void initViews() {
		setContentView(R.layout.splash_country_select);
	}

	@Override
	protected void initListeners() {
		titleLayout = findViewById(R.id.splash_country_select_title);
		leftImage = (ImageView) findViewById(R.id.splash_title_left_image);
		leftImage.setOnClickListener(this);
		completeView = (TextView) findViewById(R.id.splash_country_select_complete);
		completeView.setOnClickListener(this);
		// Complete starts dimmed to a third of its alpha and unclickable while no name is chosen;
		// the selection handlers below enable it.
		if(!"".equals(selectedName)){
			completeView.setClickable(true);
			completeView.setAlpha(1.0f);
		}else{
			completeView.setClickable(false);
			completeView.setAlpha((float) 0.33);
		}

		findViewById(R.id.city_recommend_layout).setOnClickListener(this);
		cityListView = (ListView) findViewById(R.id.city_list);
		letterListView = (CountryLetterListView) findViewById(R.id.cityLetterListView);
		letterListView.setOnTouchingLetterChangedListener(this);
		cityListView.setOnItemClickListener(this);
		
		normalSearchView = findViewById(R.id.device_search_normal);
		normalSearchView.setOnClickListener(this);
		searchView = findViewById(R.id.device_search_search);
		cancelSearchView = findViewById(R.id.device_search_cancel);
		cancelSearchView.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.device_search_search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters only in search mode: an empty query shows an empty list, otherwise rows
				// whose name starts with the query, ignoring case, are kept and header rows are
				// left out; for example "ge" keeps "Germany".
				if (searching) {
					if ("".equals(s.toString())) {
						countryAdapter.setData(new ArrayList<Map<String, String>>());
					} else {
						if (filteredList != null) {
							filteredList.clear();
						} else {
							filteredList = new ArrayList<>();
						}
						for (Map<String, String> map : countryList) {
							if (map.get("name").toLowerCase().startsWith(s.toString().toLowerCase()) &&
									!("title").equals(map.get("value").toLowerCase())) {
								filteredList.add(map);
							}
						}
						countryAdapter.setData(filteredList);
						cityListView.setSelection(0);

					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {}
		});

		recommendText = (TextView) findViewById(R.id.city_recommend);
		// Type is still "" here because initEvents sets it, so the launch type is read from the
		// intent directly.
		String launchType = getIntent().getStringExtra("type");
		// The tip dialog appears on first-run launches, that is when the type is missing or not
		// "Change".
		if(launchType == null || (!launchType.equals("Change"))) {
			new CommonAlertDialog.Builder(this)
					.setMessage(R.string.splash_country_tips)
					.setCancelable(false)
					.setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
						@Override
						public void onClick(CommonAlertDialog commonAlertDialog, int i) {
							commonAlertDialog.dismiss();
						}
					})
					.show();
		}
	}

	protected void createAdapter(){
		countryAdapter = new CountryAdapter(this, R.layout.splash_country_item);
	}

	@Override
	protected void initData() {
		presenter = new CountrySelectPresenter<>(this);
	}
	
	@Override
	protected void initEvents() {
		// countryAdapter is used below and is created only in setCountries, so the country list
		// has to be delivered before the saved choice is restored.
		presenter.loadCountries();

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		if (type != null && type.equals("Change")) {
			leftImage.setVisibility(View.VISIBLE);
		}

		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM ISO code is upper-cased, for example "de" becomes "DE"; an empty code falls back
		// to the default locale's country.
		String simCountryISO = telephonyManager.getSimCountryIso().toUpperCase();
		if (simCountryISO.length() == 0) {
			simCountryISO = Locale.getDefault().getCountry();
		}
		detectedCountryCode = simCountryISO;
		recommendCountry = presenter.getCountryName(simCountryISO);
		recommendText.setText(recommendCountry);
		// Restores a previously saved choice; an empty preference means none was saved.
		String firstSelectCountry = AppPreferences.getFirstSelectCountry(this);
		if(!"".equals(firstSelectCountry)){
			selectedValue = firstSelectCountry;
			selectedName = presenter.getCountryName(firstSelectCountry);
			countryAdapter.setSelectedName(selectedName);
			countryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Leaves search mode: clears the query, hides the keyboard and shows the full list and the
	 * title bar again.
	 */
	private void resetSearchState() {
		searching = false;
		searchView.setVisibility(View.GONE);
		normalSearchView.setVisibility(View.VISIBLE);
		cancelSearchView.setVisibility(View.GONE);
		searchEdit.setText("");
		hideKeyboard();
		countryAdapter.setData(countryList);
		titleLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_search_normal:
			// Opening search preloads filteredList with every country while the adapter shows an
			// empty list until text is typed.
			searching = true;
			searchView.setVisibility(View.VISIBLE);
			normalSearchView.setVisibility(View.GONE);
			cancelSearchView.setVisibility(View.VISIBLE);
			searchEdit.requestFocus();
			showKeyboard();
			if (filteredList != null) {
				filteredList.clear();
			} else {
				filteredList = new ArrayList<Map<String, String>>();
			}
			filteredList.addAll(countryList);
			countryAdapter.setData(new ArrayList<Map<String, String>>());
			titleLayout.setVisibility(View.GONE);
			break;
		case R.id.device_search_cancel:
			resetSearchState();
			break;
		case R.id.splash_title_left_image:
			finish();
			break;
		case R.id.splash_country_select_complete:
			// In change mode the choice is applied only after the user confirms; cancelling keeps
			// the screen open.
			if (type != null && type.equals("Change")) {
				new CommonAlertDialog.Builder(this)
						.setMessage(R.string.splash_country_tips)
						.setCancelable(false)
						.setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
							@Override
							public void onClick(CommonAlertDialog commonAlertDialog, int i) {
								presenter.selectCountry(selectedValue);
								finish();
							}
						})
						.setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
							@Override
							public void onClick(CommonAlertDialog commonAlertDialog, int i) {
								commonAlertDialog.cancel();
							}
						})
						.show();
			}else{
				// First run: saves the country code, passes it with LoginModule.strategyServer to
				// the relay settings, configures the module settings and closes.
				hideKeyboard();
				AppPreferences.saveFirstSelectCountry(this, selectedValue);
				NameSolution.instance().setTcpRelayInfo(LoginModule.strategyServer, selectedValue);
				OemModuleUtils.configureOemModule(this);
				finish();
			}
			
			break;
		case R.id.city_recommend_layout:
			selectedName = recommendCountry;
			selectedValue = detectedCountryCode;
			// The loop keeps the last matching row, and the position stays -1 if the recommended
			// name is not in the list.
			int position = -1;
			
			for (int i = 0; i < countryList.size(); i++) {
				if (countryList.get(i).get("name").equals(selectedName)) {
					position = i;
				}
			}
			countryAdapter.setSelectedName(selectedName);
			countryAdapter.setData(countryList);
			cityListView.requestFocusFromTouch();
			cityListView.setSelection(position);
			// Choosing the recommendation also leaves search mode.
			if (searching) {
				resetSearchState();
			}
			completeView.setClickable(true);
			completeView.setAlpha(1.0f);
			
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In search mode the position indexes filteredList, which the adapter is showing; the
		// chosen name is then mapped back to its row in the full list before search is closed.
		if (searching && filteredList.size() > 0) {
			selectedName = filteredList.get(position).get("name");
			selectedValue = filteredList.get(position).get("value");
			int index = -1;
			for (int i = 0; i < countryList.size(); i++) {
				if (countryList.get(i).get("name").equals(selectedName)) {
					index = i;
				}
			}
			countryAdapter.setSelectedName(selectedName);
			countryAdapter.setData(countryList);
			cityListView.requestFocusFromTouch();
			cityListView.setSelection(index);
			resetSearchState();
		} else if(!countryList.get(position).get("value").equals("title")){
			selectedName = countryList.get(position).get("name");
			selectedValue = countryList.get(position).get("value");
			countryAdapter.setSelectedName(selectedName);
			countryAdapter.setData(countryList);
		}
		// Complete is enabled once a country code has been chosen by either path.
		if (!"".equals(selectedValue)) {
			completeView.setClickable(true);
			completeView.setAlpha(1.0f);
		}
	}
	
	@Override
	public void onLetterSelected(String s) {
		// Letters with no header row in the list are ignored.
		if (letterIndexMap.get(s) != null) {
			int position = letterIndexMap.get(s);
			cityListView.setSelection(position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are swallowed unless the type is "Change", so the first-run picker cannot be left
		// with back.
		return type == null || !type.equals("Change") || super.onKeyDown(keyCode, event);
	}

	@Override
	public void setCountries(List<Map<String, String>> countries) {
		if (countryList == null) {
			countryList = new ArrayList<Map<String,String>>();
		}
		countryList = countries;
		if (letterIndexMap == null) {
			letterIndexMap = new HashMap<String, Integer>();
		}
		// Only header rows go into the index; for example a header named "B" at row 12 maps "B" to
		// 12.
		for (int i = 0; i < countries.size(); i++) {
			if (countries.get(i).get("value").equals("title")) {
				letterIndexMap.put(countries.get(i).get("name"), i);
			}
		}
		// The adapter is created on the first delivery and reused later; it is reattached to the
		// list each time with the new data.
		if (countryAdapter == null) {
			createAdapter();
			countryAdapter.setData(countries);
			cityListView.setAdapter(countryAdapter);
		} else {
			countryAdapter.setData(countries);
			cityListView.setAdapter(countryAdapter);
		}
	}

}
