/*
 * Shows a farmer's milk slips as swipeable pages and lets the user choose the date, shift and
 * animal to fetch them for. newInstance records how the screen was opened. onCreateView then
 * either opens the filter dialog (from the menu) or fetches at once using values from the
 * arguments (from the dashboard or a notification). The fetch takes one of two request paths,
 * chosen by GlobalUtils.isOldUser, and each path parses its own response format into the shared
 * milkSlipList. Both pager adapters read that list directly, and a new adapter is set after every
 * refill so the pager redraws.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.MilkSlip;
import com.renvenix.britannia.farmerapp.util.PSDateUtil;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Frg_MilkSlip extends Frg_Main implements View.OnClickListener, ApiKey {
	 Bundle mBundle;
	AppText tvFilter, tvNoMessage, reportBack;
	ViewPager viewPager;
	LinearLayout lnBottomFilter;
	/**
	 * Backing list for both pager adapters and the response parsers. It is created in initOnClick
	 * and refilled in place on every response or failure.
	 */
	private ArrayList<MilkSlip> milkSlipList;
	public static final String TAG = "Frg_MilkSlip";
	public static final int REQ_REQUEST_MILKSLIP = 1;
	/**
	 * Filter state sent with each request. The date is kept as MM-dd-yyyy, the shift as a
	 * one-letter code (M or E), and the animal as a one-letter code (C, B or M) once the dialog's
	 * Go button has run.
	 */
	String mSelectedAnimal = "", mSelectedshift = "", mSelectedDate = "";
	/**
	 * mSlipType is the entry type taken from the arguments. Values other than 1 make the parsers
	 * read the old-value fields, and values above 1 select the edited-slip layout when opened from
	 * a notification.
	 */
	int mNotificationId = 0, mSlipType = 0;
	String mSabhasadId = "", mSlipNo = "";

	static int check_noti_page;

	/**
	 * Used by showDateDialog to tell whether the dialog's date label already holds a date.
	 */
	String dateSeparator = "-";
	/**
	 * One of FROM_MENU, FROM_DASHBORD or FROM_NOTIFICATION. It decides the first action in
	 * initView, the back navigation, and which layout the parsers pick.
	 */
	private int callFrom = 0;

	public static final int FROM_MENU = 501;
	public static final int FROM_DASHBORD = 502;
	public static final int FROM_NOTIFICATION = 503;

	/**
	 * Creates the fragment and stores the caller kind before the view exists, so initView can
	 * branch on it. Also resets the static check_noti_page to 0.
	 */
	public static Frg_MilkSlip newInstance(Bundle bundle, int from) {
		Frg_MilkSlip frg_milkSlip = new Frg_MilkSlip();
		frg_milkSlip.callFrom = from;
		frg_milkSlip.setArguments(bundle);
		check_noti_page = 0;
		return frg_milkSlip;

	}

	/**
	 * initView runs before initOnClick, and the response handlers and onFailed read milkSlipList,
	 * which initOnClick creates. Any exception from either step is logged with its message and the
	 * inflated view is still returned.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.frg_milkslip_main, container, false);
		getParent().setTopbar(getString(R.string.app_name));
		try {
			initView(v);
			initOnClick();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return v;
	}

	private void initOnClick() {
		milkSlipList = new ArrayList<>();
		reportBack.setOnClickListener(this);
		lnBottomFilter.setOnClickListener(this);
		// Header text is refreshed on every scroll callback. Position is zero-based, so the first
		// page reads "1 / n", where n is the adapter's count.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				getParent().setHeaderTextMsg(getLocalizationText("milkslip") + " " + getLocalizeNumber((position + 1) + "")  + " / " + getLocalizeNumber(viewPager.getAdapter().getCount() + ""));
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lnBottomFilter:
				showMilkSlipDialog();
				break;
			case R.id.reportBack:
				onFragmentBack();
				break;
		}
	}

	@Override
	public void onFarmerChanged() {
		super.onFarmerChanged();
	}

	@Override
	public boolean onFragmentBack() {
		if (callFrom == FROM_DASHBORD) {
			getParent().openFragment(Frg_Dashboard.newInstance(new Bundle()), Act_Main.DASHBOARD);
		} else if (callFrom == FROM_NOTIFICATION) {
			getParent().openFragment(Frg_Notification.newInstance(new Bundle()), Act_Main.NOTIFICATION);
		} else {
			return true;
		}
		return false;
	}


	private void initView(View v) {

		mBundle = null;
		tvNoMessage = (AppText) v.findViewById(R.id.tvNoMessage);
		viewPager = (ViewPager) v.findViewById(R.id.viewpager);
		lnBottomFilter = (LinearLayout) v.findViewById(R.id.lnBottomFilter);
		tvFilter = (AppText) v.findViewById(R.id.tvFilter);
		reportBack = (AppText) v.findViewById(R.id.reportBack);
		setLocalizationFontAndText(tvFilter, "filter");
		getParent().hideHeaderSpinner();
		getParent().setHeaderTextMsg(getLocalizationText("milkslip"));

		// Each bundle key matches a request parameter name. A missing key keeps the field's
		// current value, which is its initial default here.
		Bundle bundle = getArguments();
		if (bundle != null) {

			PSDateUtil.getInstance().getFormatedDateFromString(mSelectedDate, "dd-MM-yyyy", "MM-dd-yyyy");
			mSelectedDate = bundle.getString("pDate", mSelectedDate);
			mSelectedshift = bundle.getString("pShift", "" + mSelectedshift);
			mSelectedAnimal = bundle.getString("pICode", "" + mSelectedAnimal);
			mNotificationId = bundle.getInt("pAppNotificationId", mNotificationId);
			mSabhasadId = bundle.getString("pSabhasadId", "" + mSabhasadId);
			mSlipNo = bundle.getString("pSlipNo", "" + mSlipNo);
			mSlipType = bundle.getInt("pEntryType", mSlipType);
		}

		// From the menu the user must first pick a filter, so the dialog opens and the filter bar
		// stays visible. From the dashboard or a notification the bundle already names the slip,
		// so it is fetched directly and the filter bar is hidden. Any other callFrom does neither.
		if (callFrom == FROM_MENU) {
			showMilkSlipDialog();
			lnBottomFilter.setVisibility(View.VISIBLE);
		} else if (callFrom == FROM_NOTIFICATION || callFrom == FROM_DASHBORD) {
			getMilkSlip();
			lnBottomFilter.setVisibility(View.GONE);
		}


	}

	/**
	 * Builds the filter dialog each time it is called. It is not cancelable, so only the close
	 * button or Go dismisses it. Go writes the chosen values back into the fragment's fields and
	 * starts the fetch.
	 */
	public void showMilkSlipDialog() {
		final Dialog filterdialog = new Dialog(getActivity());
		filterdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		filterdialog.setContentView(R.layout.dialog_filter_data);
		filterdialog.setCancelable(false);
		filterdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});

		final LinearLayout lvAnimalClick, lvDateClick, lvShiftClick;
		RelativeLayout rlDialogGo, rlClose;

		AppText tvDialogDate, tvFilterText, tvGo;

		lvShiftClick = (LinearLayout) filterdialog.findViewById(R.id.lvShiftClick);
		lvAnimalClick = (LinearLayout) filterdialog.findViewById(R.id.lvAnimalClick);

		tvFilterText = (AppText) filterdialog.findViewById(R.id.tvFilterText);
		tvGo = (AppText) filterdialog.findViewById(R.id.tvGo);
		tvDialogDate = (AppText) filterdialog.findViewById(R.id.tvDialogDate);

		setLocalizationFont(tvFilterText);
		setLocalizationFont(tvDialogDate);
		setLocalizationFont(tvGo);

		setLocalizationFontAndText(tvFilterText, "filter");
		setLocalizationFontAndText(tvGo, "ok");

		Calendar myCalendar = Calendar.getInstance();
		// With no stored date, the server date is used and saved in MM-dd-yyyy form, so later
		// requests and the date picker start from it. The label shows the same date as dd-MM-yyyy.
		if (mSelectedDate == null || mSelectedDate.length() == 0) {
			myCalendar.setTime(PSDateUtil.getInstance().getServerDate());
			mSelectedDate = PSDateUtil.getInstance().convertDateToString(myCalendar.getTime(), "MM-dd-yyyy");
		} else {
			myCalendar.setTime(PSDateUtil.getInstance().convertStringToDate(mSelectedDate, "MM-dd-yyyy"));
		}
		tvDialogDate.setText(getLocalizeNumber(PSDateUtil.getInstance().convertDateToString(myCalendar.getTime(), "dd-MM-yyyy")));


		lvDateClick = (LinearLayout) filterdialog.findViewById(R.id.lvDateClick);
		rlDialogGo = (RelativeLayout) filterdialog.findViewById(R.id.rlDialogGo);
		rlClose = (RelativeLayout) filterdialog.findViewById(R.id.rlClose);

		final Spinner spShift = (Spinner) filterdialog.findViewById(R.id.spShift);
		final Spinner spAnimal = (Spinner) filterdialog.findViewById(R.id.spAnimal);
		// The lists hold localization keys, not display text. MySpinnerAdapter turns each key into
		// localized text when it draws a row.
		List<String> shiftList = new ArrayList<>();
		List<String> animalList = new ArrayList<>();

		shiftList.add("morning");
		shiftList.add("evening");

		animalList.add("cow");
		animalList.add("buffaloshortlabel");
		// The third option is added only when the old-user check holds and the other GlobalUtils
		// app check is false. Position 2 then maps to code M on Go.
		if(!GlobalUtils.getInstance().isAmulApp() && GlobalUtils.getInstance().isOldUser()) {
			animalList.add("mix");
		}
		// The stored one-letter code is matched by prefix, case-insensitively. For example, "E"
		// matches "evening" at index 1. An empty code matches the first entry, because every
		// string starts with "". No match also leaves index 0.
		int ShiftSelectedIndex = 0;
		for (int i = 0; i < shiftList.size(); i++) {
			if (shiftList.get(i).toLowerCase().startsWith(mSelectedshift.toLowerCase())) {
				ShiftSelectedIndex = i;
				break;
			}
		}
		// Same prefix rule for the animal. For example, "B" selects "buffaloshortlabel" at index
		// 1, and "M" selects "mix" at index 2 when that option is present, otherwise nothing
		// matches and index 0 is kept.
		int AnimalSelectedIndex = 0;
		for (int i = 0; i < animalList.size(); i++) {
			if (animalList.get(i).toLowerCase().startsWith(mSelectedAnimal.toLowerCase())) {
				AnimalSelectedIndex = i;
				break;
			}
		}

		MySpinnerAdapter shiftAdapter = new MySpinnerAdapter(getActivity(), R.layout.item_sift_sppiner, shiftList);
		shiftAdapter.setDropDownViewResource(R.layout.item_sift_sppiner);
 		MySpinnerAdapter animalAdapter = new MySpinnerAdapter(getActivity(), R.layout.item_sift_sppiner, animalList);
		animalAdapter.setDropDownViewResource(R.layout.item_sift_sppiner);

		spShift.setAdapter(shiftAdapter);
		spAnimal.setAdapter(animalAdapter);

		spShift.setSelection(ShiftSelectedIndex);
		spAnimal.setSelection(AnimalSelectedIndex);

		// One listener serves every clickable part of the dialog and branches on the view id.
		View.OnClickListener dateOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.rlClose:
						filterdialog.dismiss();
						break;
					case R.id.lvDateClick:
						showDateDialog(tvDialogDate, lvDateClick);
						break;
					case R.id.rlDialogGo:
						// Spinner positions are turned into the request codes here. The farmer id
						// is re-read from the parent at submit time, so it follows the currently
						// selected farmer.
						mSabhasadId = getParent().param_FarmerId();
						switch (spShift.getSelectedItemPosition()) {
							case 0:
								mSelectedshift = "M";
								break;
							case 1:
								mSelectedshift = "E";
								break;
						}

						switch (spAnimal.getSelectedItemPosition()) {
							case 0:
								mSelectedAnimal = "C";
								break;
							case 1:
								mSelectedAnimal = "B";
								break;
							case 2:
								mSelectedAnimal = "M";
								break;
						}

						filterdialog.dismiss();
						// Notification id, slip number and entry type are reset, so values carried
						// in from a notification bundle are not sent with a filter query.
						mNotificationId = 0;
						mSlipNo = "0";
						mSlipType = 0;
						getMilkSlip();
						break;
					// The row containers forward their clicks to the spinners, so tapping anywhere
					// on a row opens its drop-down.
					case R.id.lvAnimalClick:
						spAnimal.performClick();
						break;
					case R.id.lvShiftClick:
						spShift.performClick();
						break;
					default:
						break;
				}
			}
		};

		rlDialogGo.setOnClickListener(dateOnClick);
		rlClose.setOnClickListener(dateOnClick);
		lvShiftClick.setOnClickListener(dateOnClick);
		lvAnimalClick.setOnClickListener(dateOnClick);
		lvDateClick.setOnClickListener(dateOnClick);
		filterdialog.show();

	}

	/**
	 * Picks the request path. Old users send a flat map of string parameters through WebApiHandler
	 * with REQ_REQUEST_MILKSLIP as the request code. Otherwise getNewMilkSlip posts a JSON body.
	 */
	private void getMilkSlip() {
		if (GlobalUtils.getInstance().isOldUser()) {
			Map<String, String> pMap = new HashMap<>();
			pMap.put("pTokenNo", PreferenceHelper.getString("Token", ""));
			pMap.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
			pMap.put("pSabhasadId", mSabhasadId);
			pMap.put("pDate", mSelectedDate);
			pMap.put("pShift", "" + mSelectedshift);
			pMap.put("pICode", "" + mSelectedAnimal);
			pMap.put("pSlipNo", "" + mSlipNo);
			pMap.put("pAppNotificationId", "" + mNotificationId);
			pMap.put("pEntryType", "" + mSlipType);
			WebApiHandler.getInstance().GetMilkSlip(pMap, REQ_REQUEST_MILKSLIP, this);
		} else {
			getNewMilkSlip();
		}
	}

	/**
	 * Runs only when checkInternetConnection passes; otherwise nothing is sent and the pager keeps
	 * its current content. A build error, a parse error in the success handler and a request error
	 * all go to onFailed with the milk slip request code, which empties the pager.
	 */
	private void getNewMilkSlip() {
		if (checkInternetConnection(getParent())) {
			try {

				JSONObject msg = new JSONObject();
				msg.put("MilkId", "" + mSlipNo);
				msg.put("EntryType", "" + mSlipType);
				msg.put("PushNotificationId", mNotificationId);
				msg.put("FarmerId", mSabhasadId);
				// The stored letter codes are turned into the ids this request expects by
				// getShiftIdFromName and getAnimalIdFromName.
				msg.put("Shift", getShiftIdFromName(mSelectedshift));
				msg.put("ItemId", getAnimalIdFromName(mSelectedAnimal));
				msg.put("Date", mSelectedDate);
				// The filter values are wrapped under RequestData, with the culture id at the
				// outer level.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("RequestData", msg);
				jsonObject.put("CultureId", getParent().param_Culture());

				getParent().postData(Constant.GetMilkSlip, jsonObject, "", new OnApiListener() {

					@Override
					public void onSucess(JSONObject jsonObject) {
						try {
							handleNewMilkSlipJSON(jsonObject.toString());
						} catch (Exception e) {
							onFailed("There is something went wrong, Please try again.", REQ_REQUEST_MILKSLIP);
						}
					}

					@Override
					public void onError() {
						onFailed("There is something went wrong, Please try again.", REQ_REQUEST_MILKSLIP);
					}
				});
			} catch (Exception e) {
				onFailed("There is something went wrong, Please try again.", REQ_REQUEST_MILKSLIP);
			}

		}
	}


	/**
	 * Routes responses by request code. Only REQ_REQUEST_MILKSLIP is handled; other codes are
	 * ignored.
	 */
	public void onSuccess(String responce, int nType) {
		switch (nType) {
		case REQ_REQUEST_MILKSLIP:
			handleMilkSlipJSON(responce);
			break;
		}

	}

	/**
	 * For the milk slip request it empties the list and sets a fresh empty adapter, so no slip
	 * from an earlier query stays on screen. It then resets the header and shows the message.
	 */
	public void onFailed(String str, int nType) {
		switch (nType) {
		case REQ_REQUEST_MILKSLIP:
			milkSlipList.clear();
			viewPager.setAdapter(new MilkSlipMainPagerAdapter(getParent()));
			getParent().setHeaderTextMsg(getLocalizationText("milkslip"));
			showFailedMsg(str);
			break;
		}
	}

	/**
	 * Parses the old-format response, which is a bare JSON array. Each entry keeps its raw values,
	 * including the shift and item codes as sent by the server. Missing keys become empty strings.
	 */
	private void handleMilkSlipJSON(String string) {

		try {
			// The list is cleared before parsing. Both adapters read this list directly, so
			// getCount always follows its current size. An empty array leaves an empty adapter.
			milkSlipList.clear();
			viewPager.setAdapter(new MilkSlipMainPagerAdapter(getParent()));
			getParent().setHeaderTextMsg(getLocalizationText("milkslip"));
			JSONArray milkSlipArray = new JSONArray(string);
			MilkSlip milkSlip;

			if (milkSlipArray.length() > 0) {
				for (int i = 0; i < milkSlipArray.length(); i++) {
					milkSlip = new MilkSlip();
					milkSlip.Date = milkSlipArray.getJSONObject(i).optString("Date", "");
					milkSlip.Shift = milkSlipArray.getJSONObject(i).optString("Shift", "");
					milkSlip.SrNo = milkSlipArray.getJSONObject(i).optString("SrNo", "");
					milkSlip.ICode = milkSlipArray.getJSONObject(i).optString("ICode", "");
					milkSlip.SId = milkSlipArray.getJSONObject(i).optString("SabhasadId", "");
					milkSlip.Qty = milkSlipArray.getJSONObject(i).optString("Qty", "");
					milkSlip.Fat = milkSlipArray.getJSONObject(i).optString("Fat", "");
					milkSlip.SNF = milkSlipArray.getJSONObject(i).optString("Snf", "");
					milkSlip.Rate = milkSlipArray.getJSONObject(i).optString("Rate", "");
					milkSlip.Amount = milkSlipArray.getJSONObject(i).optString("Amount", "");
					milkSlip.OldEntryTime = milkSlipArray.getJSONObject(i).optString("OldEntryTime", "");
					// Old values and change flags are read for notifications whose entry type is
					// not 1, but only types above 1 show them. A type of 0 from a notification
					// fills these fields and still uses the main layout. The flags are read as
					// ints as sent, and a missing flag reads as 0.
					if(callFrom == FROM_NOTIFICATION && mSlipType != 1) {
						milkSlip.OAmount = milkSlipArray.getJSONObject(i).optString("OldAmount", "");
						milkSlip.NewEntryTime = milkSlipArray.getJSONObject(i).optString("EntryTime", "");
						milkSlip.OFat = milkSlipArray.getJSONObject(i).optString("OldFat", "");
						milkSlip.OSnf = milkSlipArray.getJSONObject(i).optString("OldSnf", "");
						milkSlip.OQty = milkSlipArray.getJSONObject(i).optString("OldQty", "");
						milkSlip.QtyIncrease = milkSlipArray.getJSONObject(i).optInt("QtyIncrease", 0);
						milkSlip.FatIncrease = milkSlipArray.getJSONObject(i).optInt("FatIncrease", 0);
						milkSlip.SnfIncrease = milkSlipArray.getJSONObject(i).optInt("SnfIncrease", 0);
						milkSlip.AmountIncrease = milkSlipArray.getJSONObject(i).optInt("AmountIncrease", 0);
					}
					milkSlipList.add(milkSlip);
				}

				// A new adapter is set after the list is filled, because the empty adapter set
				// above would not otherwise redraw with the new count.
				if(callFrom == FROM_NOTIFICATION && mSlipType > 1) {
					viewPager.setAdapter(new MilkSlipEditedPagerAdapter(getParent()));
				} else {
					viewPager.setAdapter(new MilkSlipMainPagerAdapter(getParent()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the newer response, an object whose DATA array holds the slips. Unlike the old path,
	 * shift and item arrive as numeric ids. They are turned into localized display text here, so
	 * the pages show them without further lookup.
	 */
	private void handleNewMilkSlipJSON(String string) {

		try {
			// A missing DATA key throws and is caught below. That leaves the list and the pager
			// empty and only prints the stack trace.
			milkSlipList.clear();
			viewPager.setAdapter(new MilkSlipMainPagerAdapter(getParent()));
			getParent().setHeaderTextMsg(getLocalizationText("milkslip"));
			JSONObject jsonObject = new JSONObject(string);
			JSONArray milkSlipArray = jsonObject.getJSONArray(Constant.DATA);
			if (milkSlipArray != null && milkSlipArray.length() > 0) {
				for (int i = 0; i < milkSlipArray.length(); i++) {
					MilkSlip milkSlip =   MilkSlip.empty();
					milkSlip.Date = milkSlipArray.getJSONObject(i).optString("TransactionDate", "");
					// A missing Shift or ItemId reads as 0, and that 0 is passed as "0" to the key
					// lookup.
					milkSlip.Shift = getLocalizationText("" + getShiftKey( milkSlipArray.getJSONObject(i).optInt("Shift", 0)+""));
					// A missing transaction number shows as "0" rather than blank.
					milkSlip.SrNo = milkSlipArray.getJSONObject(i).optString("TransactionNo", "0");
					milkSlip.ICode = getLocalizationText("" + getAnimalKey( milkSlipArray.getJSONObject(i).optInt("ItemId", 0)+""));
					milkSlip.SId = milkSlipArray.getJSONObject(i).optString("FarmerCode", "");
					milkSlip.Qty = milkSlipArray.getJSONObject(i).optString("Litre", "");
					milkSlip.Fat = milkSlipArray.getJSONObject(i).optString("Fat", "");
					milkSlip.Rate = milkSlipArray.getJSONObject(i).optString("Rate", "");
					milkSlip.Amount = milkSlipArray.getJSONObject(i).optString("Amount", "");
					// This path's EntryTime is stored as OldEntryTime, which both layouts show as
					// the entry time. EditTime becomes the new time on the edited layout.
					milkSlip.OldEntryTime = milkSlipArray.getJSONObject(i).optString("EntryTime", "");
					if(callFrom == FROM_NOTIFICATION && mSlipType != 1) {
						milkSlip.OAmount = milkSlipArray.getJSONObject(i).optString("OldAmount", "");
						milkSlip.setORate(milkSlipArray.getJSONObject(i).optString("OldRate", ""));
						milkSlip.NewEntryTime = milkSlipArray.getJSONObject(i).optString("EditTime", "");
						milkSlip.OFat = milkSlipArray.getJSONObject(i).optString("OldFat", "");
						milkSlip.OQty = milkSlipArray.getJSONObject(i).optString("OldLitre", "");

						// Only the sign of each difference is kept, so a change of 0.4 or -0.9
						// gets an arrow too.
						int QtyIncrease = (int) Math.signum(milkSlipArray.getJSONObject(i).optDouble("DiffLitre", 0));
						int FatIncrease = (int) Math.signum(milkSlipArray.getJSONObject(i).optDouble("DiffFat", 0));
						int AmountIncrease = (int) Math.signum(milkSlipArray.getJSONObject(i).optDouble("DiffAmount", 0));

						// 0 = decreased, 1 = unchanged, 2 = increased
						if(QtyIncrease<0)
							QtyIncrease = 0;
						else if(QtyIncrease>0)
							QtyIncrease = 2;
						else
							QtyIncrease = 1;

						if(FatIncrease<0)
							FatIncrease = 0;
						else if(FatIncrease>0)
							FatIncrease = 2;
						else
							FatIncrease = 1;

						if(AmountIncrease<0)
							AmountIncrease = 0;
						else if(AmountIncrease>0)
							AmountIncrease = 2;
						else
							AmountIncrease = 1;

						milkSlip.QtyIncrease = QtyIncrease;
						milkSlip.FatIncrease = FatIncrease;
						milkSlip.AmountIncrease = AmountIncrease;

					}
					milkSlipList.add(milkSlip);
				}

				// Same layout choice as the old-format parser: the edited layout only for
				// notification slips with an entry type above 1.
				if(callFrom == FROM_NOTIFICATION && mSlipType > 1) {
					viewPager.setAdapter(new MilkSlipEditedPagerAdapter(getParent()));
				} else {
					viewPager.setAdapter(new MilkSlipMainPagerAdapter(getParent()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Pager adapter for the plain slip layout, one page per list entry. Each view field is
	 * reassigned on every instantiateItem call, so the fields only hold the most recently built
	 * page.
	 */
	public class MilkSlipMainPagerAdapter extends PagerAdapter {

		private Context mContext;
		AppText tvDateShift, tvShift, tvSampleNo, tvFarmerId, tvMilkType, tvQty, tvFat, tvSnf, tvAmount, tventryTime;
		AppText tvDateShift1, tvShift1, tvSampleNo1, tvFarmerId1, tvMilkType1, tvQty1, tvFat1, tvSnf1, tvAmount1, tventryTime1;

		public MilkSlipMainPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The views ending in 1 receive the slip values, and the ones without it receive the
			// localized labels.
			MilkSlip milkSlip = milkSlipList.get(position);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.frg_milkslip, container, false);

			tvDateShift = (AppText) layout.findViewById(R.id.tvDateShift);
			tvDateShift1 = (AppText) layout.findViewById(R.id.tvDateShift1);
			tvShift = (AppText) layout.findViewById(R.id.tvShift);
			tvShift1 = (AppText) layout.findViewById(R.id.tvShift1);
			tvSampleNo = (AppText) layout.findViewById(R.id.tvSampleNo);
			tvSampleNo1 = (AppText) layout.findViewById(R.id.tvSampleNo1);
			tventryTime = (AppText) layout.findViewById(R.id.tventryTime);
			tventryTime1 = (AppText) layout.findViewById(R.id.tventryTime1);
			tvMilkType = (AppText) layout.findViewById(R.id.tvMilkType);
			tvMilkType1 = (AppText) layout.findViewById(R.id.tvMilkType1);
			tvQty = (AppText) layout.findViewById(R.id.tvQty);
			tvQty1 = (AppText) layout.findViewById(R.id.tvQty1);
			tvFat = (AppText) layout.findViewById(R.id.tvFat);
			tvFat1 = (AppText) layout.findViewById(R.id.tvFat1);
			tvSnf = (AppText) layout.findViewById(R.id.tvSnf);
			tvSnf1 = (AppText) layout.findViewById(R.id.tvSnf1);
			tvAmount = (AppText) layout.findViewById(R.id.tvAmount);
			tvAmount1 = (AppText) layout.findViewById(R.id.tvAmount1);
			tvFarmerId = (AppText) layout.findViewById(R.id.tvFarmerId);
			tvFarmerId1 = (AppText) layout.findViewById(R.id.tvFarmerId1);

			setLocalizationFont(tvFarmerId);
			setLocalizationFont(tvFarmerId1);
			setLocalizationFont(tvDateShift);
			setLocalizationFont(tvDateShift1);

			setLocalizationFont(tvShift);
			setLocalizationFont(tvShift1);
			setLocalizationFont(tvSampleNo);
			setLocalizationFont(tvSampleNo1);

			setLocalizationFont(tvMilkType);
			setLocalizationFont(tvMilkType1);
			setLocalizationFont(tvQty);
			setLocalizationFont(tvQty1);

			setLocalizationFont(tvFat);
			setLocalizationFont(tvFat1);
			setLocalizationFont(tvSnf);
			setLocalizationFont(tvSnf1);
			setLocalizationFont(tvAmount);
			setLocalizationFont(tvAmount1);
			setLocalizationFont(tventryTime);
			setLocalizationFont(tventryTime1);

			tvFarmerId1.setText(milkSlip.SId);
			// Dates arrive as MM-dd-yyyy and are shown as dd-MM-yyyy with localized digits. If
			// conversion throws, the date cell is left as the layout set it and the other cells
			// are still filled.
			try {
				String str = PSDateUtil.getInstance().getFormatedDateFromString(milkSlip.Date, "MM-dd-yyyy", "dd-MM-yyyy");
				tvDateShift1.setText(getLocalizeNumber(str));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvShift1.setText(milkSlip.Shift);
			tvSampleNo1.setText(milkSlip.SrNo);
			tvMilkType1.setText(milkSlip.ICode);
			tvQty1.setText(milkSlip.Qty);
			tvFat1.setText(milkSlip.Fat);
			tvSnf1.setText(milkSlip.SNF);
			// Amounts are prefixed with the Indian rupee sign.
			tvAmount1.setText("\u20B9 " + milkSlip.Amount);
			tventryTime1.setText(milkSlip.OldEntryTime);

			tvFarmerId.setText(getLocalizationText("code") + " : ");
			tvDateShift.setText(getLocalizationText("date") + " : ");
			tvShift.setText(getLocalizationText("shift") + " : ");
			tvSampleNo.setText(getLocalizationText("srnoshortlabel") + " : ");
			tvMilkType.setText(getLocalizationText("milk") + " : ");
			tvQty.setText(getLocalizationText("quantity") + " : ");
			tvFat.setText(getLocalizationText("fat") + " : ");
			tvSnf.setText(getLocalizationText("snf") + " : ");
			tvAmount.setText(getLocalizationText("amount") + " : ");
			tventryTime.setText(getLocalizationText("time") + " : ");



			// The inflated page is returned as its own key, which is why isViewFromObject compares
			// the view with the key directly and destroyItem removes it as a View.
			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Reads the live list size, so the count follows whatever the parsers last put in
			// milkSlipList.
			return milkSlipList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are the zero-based position as text.
			return "" + position;
		}

	}

	/**
	 * Pager adapter for edited slips. It shows old and new values side by side and marks each new
	 * value with an arrow for the direction of change. Paging, keys and count work as in the main
	 * adapter.
	 */
	public class MilkSlipEditedPagerAdapter extends PagerAdapter {

		private Context mContext;
		AppText tvDateShift, tvShift, tvFarmerId, tvMilkType, tvQty, tvFat, tvSnf, tvAmount, tventryTime;
		AppText tvDateShift1, tvShift1, tvFarmerId1, tvMilkType1, tvQtyNEW, tvQtyOLD, tvFatNEW, tvFatOLD, tvSnfNEW, tvSnfOld, tvAmountNEW, tvAmountOLD, tventryTimeNEW, tventryTimeOLD;
		AppText txtNEW,txtOLD;

		public MilkSlipEditedPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MilkSlip milkSlip = milkSlipList.get(position);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.frg_milkslip_edit,
					container, false);

			 txtNEW = (AppText) layout.findViewById(R.id.txtNEW);
			 txtOLD = (AppText) layout.findViewById(R.id.txtOLD);
			tvDateShift = (AppText) layout.findViewById(R.id.tvDateShift);
			tvDateShift1 = (AppText) layout.findViewById(R.id.tvDateShift1);
			tvShift = (AppText) layout.findViewById(R.id.tvShift);
			tvShift1 = (AppText) layout.findViewById(R.id.tvShift1);
			tvMilkType = (AppText) layout.findViewById(R.id.tvMilkType);
			tvMilkType1 = (AppText) layout.findViewById(R.id.tvMilkType1);
			tvQty = (AppText) layout.findViewById(R.id.tvQty);
			tvQtyOLD = (AppText) layout.findViewById(R.id.tvQty1OLD);
			tvQtyNEW = (AppText) layout.findViewById(R.id.tvQty1NEW);
			tvFat = (AppText) layout.findViewById(R.id.tvFat);
			tvFatOLD = (AppText) layout.findViewById(R.id.tvFat1OLD);
			tvFatNEW = (AppText) layout.findViewById(R.id.tvFat1NEW);
			tvSnf = (AppText) layout.findViewById(R.id.tvSnf);
			tvSnfOld = (AppText) layout.findViewById(R.id.tvSnf1OLD);
			tvSnfNEW = (AppText) layout.findViewById(R.id.tvSnf1NEW);
			tvAmount = (AppText) layout.findViewById(R.id.tvAmount);
			tvAmountOLD = (AppText) layout.findViewById(R.id.tvAmount1OLD);
			tvAmountNEW = (AppText) layout.findViewById(R.id.tvAmount1NEW);
			tventryTime = (AppText) layout.findViewById(R.id.tventryTime);
			tventryTimeOLD = (AppText) layout.findViewById(R.id.tventryTime1OLD);
			tventryTimeNEW = (AppText) layout.findViewById(R.id.tventryTime1NEW);
			tvFarmerId = (AppText) layout.findViewById(R.id.tvFarmerId);
			tvFarmerId1 = (AppText) layout.findViewById(R.id.tvFarmerId1);

			setLocalizationFont(tvDateShift1);
			setLocalizationFont(tvDateShift);
			setLocalizationFont(tvShift);
			setLocalizationFont(tvShift1);
			setLocalizationFont(tvMilkType);
			setLocalizationFont(tvMilkType1);
			setLocalizationFont(tvQty);
			setLocalizationFont(tvQtyOLD);
			setLocalizationFont(tvQtyNEW);
			setLocalizationFont(tvFat);
			setLocalizationFont(tvFatOLD);
			setLocalizationFont(tvFatNEW);
			setLocalizationFont(tvSnf);
			setLocalizationFont(tvSnfOld);
			setLocalizationFont(tvSnfNEW);
			setLocalizationFont(tvAmount);
			setLocalizationFont(tvAmountOLD);
			setLocalizationFont(tvAmountNEW);
			setLocalizationFont(tventryTime);
			setLocalizationFont(tventryTimeOLD);
			setLocalizationFont(tventryTimeNEW);
			setLocalizationFont(tvFarmerId);
			setLocalizationFont(tvFarmerId1);
			setLocalizationFontAndText(txtNEW,"new");
			setLocalizationFontAndText(txtOLD,"old");
			
			tvFarmerId1.setText(milkSlip.SId);
			try {
				String str = PSDateUtil.getInstance().getFormatedDateFromString(milkSlip.Date, "MM-dd-yyyy", "dd-MM-yyyy");
				tvDateShift1.setText(getLocalizeNumber(str));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvShift1.setText(milkSlip.Shift);
			tvMilkType1.setText(milkSlip.ICode);

			tvQtyNEW.setText(milkSlip.Qty);
			tvQtyOLD.setText(milkSlip.OQty);

			tvFatOLD.setText(milkSlip.OFat);
			tvFatNEW.setText(milkSlip.Fat);

			tvSnfOld.setText(milkSlip.OSnf);
			tvSnfNEW.setText(milkSlip.SNF);

			tventryTimeOLD.setText(milkSlip.OldEntryTime);
			tventryTimeNEW.setText(milkSlip.NewEntryTime);

			tvAmountOLD.setText("\u20B9 " + milkSlip.OAmount);
			tvAmountNEW.setText("\u20B9 " + milkSlip.Amount);

			// Flag 0 draws a down arrow and 2 an up arrow. Any other value, including the
			// unchanged 1, leaves the value without a drawable.
			if (milkSlip.QtyIncrease == 0)
				tvQtyNEW.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			else if (milkSlip.QtyIncrease == 2)
				tvQtyNEW.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);

			if (milkSlip.FatIncrease == 0)
				tvFatNEW.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			else if (milkSlip.FatIncrease == 2)
				tvFatNEW.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);

			if (milkSlip.SnfIncrease == 0)
				tvSnfNEW.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			else if (milkSlip.SnfIncrease == 2)
				tvSnfNEW.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);

			if (milkSlip.AmountIncrease == 0)
				tvAmountNEW.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
			else if (milkSlip.AmountIncrease == 2)
				tvAmountNEW.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up, 0);


			tvFarmerId.setText(getLocalizationText("code") + " : ");
			tvDateShift.setText(getLocalizationText("date") + " : ");
			tvShift.setText(getLocalizationText("shift") + " : ");
			tvMilkType.setText(getLocalizationText("milk") + " : ");
			tvQty.setText(getLocalizationText("quantity") + " : ");
			tvFat.setText(getLocalizationText("fat") + " : ");
			tvSnf.setText(getLocalizationText("snf") + " : ");
			tvAmount.setText(getLocalizationText("amount") + " : ");
			tventryTime.setText(getLocalizationText("time") + " : ");

			container.addView(layout);
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return milkSlipList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "" + position;
		}

	}

	/**
	 * Opens a date picker limited to the span computed below, ending at the server's current day.
	 * Picking a date updates both the stored MM-dd-yyyy value and the dialog label.
	 */
	private void showDateDialog(final AppText tvDialogDate, final LinearLayout lvDateClick) {
		final Calendar myCalendar = Calendar.getInstance();
		Date date;
		// When the label already shows a date, the picker starts from the stored mSelectedDate,
		// not from the label text. If the parsed date is null, the calendar stays at the device's
		// current time.
		if (tvDialogDate.getText().toString().contains(dateSeparator)) {
			date = PSDateUtil.getInstance().convertStringToDate(mSelectedDate, "MM-dd-yyyy");
		} else {
			date = PSDateUtil.getInstance().getServerDate();
		}
		if (date != null)
			myCalendar.setTime(date);

		DatePickerDialog.OnDateSetListener date_Listtener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				mSelectedDate =	PSDateUtil.getInstance().convertDateToString(myCalendar.getTime(), "MM-dd-yyyy");
				tvDialogDate.setText(getLocalizeNumber(PSDateUtil.getInstance().convertDateToString(myCalendar.getTime(), "dd-MM-yyyy")));


			}
		};
		// The date row is disabled while the picker is open, so a second tap cannot stack another
		// picker. The dismiss listener enables it again.
		lvDateClick.setClickable(false);

		Calendar mServerDate = Calendar.getInstance();
		mServerDate.setTime(PSDateUtil.getInstance().getServerDate());

		// Built from the device clock, so only month, day and year are set below. The time of day
		// stays the device's current time.
		Calendar mMinDate = Calendar.getInstance();
		mMinDate.set(Calendar.MONTH,3);
		mMinDate.set(Calendar.DATE,1);
		// The minimum date is April 1 of the year in which the current April-to-March span began.
		// MONTH is zero-based, so 3 is April. A server month of February (1) gives April 1 of the
		// previous year, and August (7) gives April 1 of the same year. April itself (3) starts a
		// new span and takes the same year.
		int mMinYear = mServerDate.get(Calendar.MONTH) < 3 ? mServerDate.get(Calendar.YEAR) - 1 : mServerDate.get(Calendar.YEAR);
		mMinDate.set(Calendar.YEAR, mMinYear);
		// Moving the server date to 23:59:59 makes the whole server day selectable as the upper
		// limit.
		mServerDate.set(Calendar.HOUR_OF_DAY, 23);
		mServerDate.set(Calendar.MINUTE, 59);
		mServerDate.set(Calendar.SECOND, 59);

		DatePickerDialog dialog = new DatePickerDialog(getActivity(), date_Listtener,
				myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
				myCalendar.get(Calendar.DAY_OF_MONTH));

		dialog.getDatePicker().setMinDate(mMinDate.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(mServerDate.getTimeInMillis());
		dialog.show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				lvDateClick.setClickable(true);
			}
		});

	}

	/**
	 * Spinner adapter over localization keys. Both the closed view and the drop-down rows show the
	 * localized text of the key at each position. The layout's root view must be an AppText,
	 * because both methods cast to it.
	 */
	private class MySpinnerAdapter extends ArrayAdapter<String> {

		Context context;

		List<String> data, dataBackup;

		private MySpinnerAdapter(Context context,
                                 int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
			// data is the list handed to ArrayAdapter, so changing it in filter changes what the
			// adapter shows. dataBackup keeps a copy of the full key list.
			data = objects;

			dataBackup = new ArrayList<String>();
			dataBackup.addAll(data);

			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			AppText tv = (AppText) super.getView(position, convertView, parent);
			setLocalizationFont(tv);
			String dataKey = data.get(position);
			tv.setText(getLocalizationText(dataKey));

			return tv;
		}

		@Override
		public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
			// Built through super.getView, so drop-down rows use the item layout. Here the item
			// layout and the drop-down resource are the same.
			AppText tv = (AppText) super.getView(position, convertView, parent);
			setLocalizationFont(tv);
			String dataKey = data.get(position);
			tv.setText(getLocalizationText(dataKey));

			return tv;
		}

		/**
		 * Keeps keys whose lowercase form contains the lowercase trimmed text, comparing keys
		 * rather than localized text. For example, "cow" keeps only "cow". Text of only spaces is
		 * not empty before trimming, so it reaches the loop, trims to "", and keeps every key.
		 */
		public void filter(String text) {
			data.clear();

			if (text.length() == 0) {
				data.addAll(dataBackup);
			} else {
				for (int i = 0; i < dataBackup.size(); i++)
					if (dataBackup.get(i).toLowerCase(Locale.getDefault())
							.contains(text.trim().toLowerCase(Locale.getDefault())))
						data.add(dataBackup.get(i));

			}
			notifyDataSetChanged();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Returns null for every input; the argument is not read.
	 */
	public String getGujNumber(int number) {
		return null;
	}
	
}
