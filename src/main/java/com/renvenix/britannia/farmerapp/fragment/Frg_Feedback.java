/*
 * Collects free-text feedback and submits it by one of two API paths, chosen by whether the
 * current user is an old user. Tapping the send row checks that the trimmed text is non-empty,
 * then sendFeedback checks for a connection. Old users go through WebApiHandler with a form map,
 * and the reply comes back through onSuccess or onFailed, filtered by a request code. Other users
 * post a JSON body through the parent, and the reply is handled inline. Both paths show the same
 * success dialog, and its OK button clears the field.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppEditText;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Frg_Feedback extends Frg_Main implements View.OnClickListener,
		ApiKey {

	public static final String TAG = "Frg_Feedback";
	/**
	 * This request code is passed to WebApiHandler and compared in onSuccess and onFailed, so
	 * callbacks for any other code are ignored.
	 */
	public static final int REQ_REQUEST_INSERT_FEEDBACK = 1;
	
	private RelativeLayout rlfeedback;
	private AppEditText edtFeedback;
	private AppText tvGo;

	public Frg_Feedback() {
	}

	public static Frg_Feedback newInstance(Bundle paramsBundle) {
		Frg_Feedback frag = new Frg_Feedback();
		frag.setArguments(paramsBundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.frg_feedback, container, false);

		getParent().setTopbar(getString(R.string.app_name));

		try {

			initView(view);
			initText();
			initFont();
			initOnClick();

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return view;
	}

	@Override
	public void onSuccess(String result, int requestCode) {

		if (requestCode == REQ_REQUEST_INSERT_FEEDBACK) {
			handleFeedbackJSON(result);
		}
	}

	@Override
	public void onFailed(String failedMsg, int requestCode) {
		if (requestCode == REQ_REQUEST_INSERT_FEEDBACK) {
			// showFailedMsg in Frg_Main shows this message only to old users.
			showFailedMsg(failedMsg);
		}
	}
	
	private void sendFeedback() {
		// Nothing is sent, and no dialog appears, when checkInternetConnection returns false.
		if (checkInternetConnection(getParent())) {			

			/**
			 * Old Farmer App
			 */
			if (GlobalUtils.getInstance().isOldUser()) {
				// Every value is sent as a string. For example, the OS version is
				// Build.VERSION.RELEASE, and the feedback is the trimmed text of the edit field.
				Map<String, String> params = new HashMap<String, String>();
				params.put("pLang", GlobalUtils.getInstance()
						.getSelectedLanguage().getcCode());
				params.put("pTokenNo",
						PreferenceHelper.getString("Token", ""));
				params.put("pOSVersion", Build.VERSION.RELEASE + "");
				params.put("pAppVersion", GlobalUtils.getInstance()
						.getAppVersionName(getActivity()) + "");
				params.put("pAppType", GlobalUtils.getInstance().getAppType()
						+ "");
				params.put("pOsType", 0 + "");
				params.put("Feedback", edtFeedback.getText().toString().trim()
						+ "");
				WebApiHandler.getInstance().InsertFeedback(params,
						REQ_REQUEST_INSERT_FEEDBACK, this);
				
				/**
				 * New Farmer App
				 */
				} else {

					sendNewFeedback();
				}
		}
	}
	
	private void sendNewFeedback() {

		try {

			JSONObject jsonObject = new JSONObject();
			JSONObject requestData = new JSONObject();

			// The request body has the shape {"RequestData":{"FeedBack":"<trimmed text>"}}.
			requestData.put("FeedBack", ""
					+ edtFeedback.getText().toString().trim());

			jsonObject.put("RequestData", requestData);

			getParent().postData("InsertFeedbackDetail", jsonObject, "",
					new OnApiListener() {

						@Override
						public void onSucess(JSONObject jsonObjResult)
								throws JSONException {

							handleNewFeedbackJSON(jsonObjResult.toString());
						}

						@Override
						public void onError() {

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handleNewFeedbackJSON(String result) {

		try {
			JSONObject jOverall = new JSONObject(result);

			// Success requires the Constant.DATA key to hold boolean true. A missing key or false
			// shows nothing, and a parse exception is swallowed by the empty catch.
			boolean isSuccess = jOverall.optBoolean(Constant.DATA, false);

			if (isSuccess) {
				
				PSDialogUtils
						.getInstance()
						.showAlertDialog(
								getActivity(),
								"" + getLocalizationText("Success"),
								getLocalizationText("SuccessfullySend") + "...",
								"" + getLocalizationText("ok"), null, false,
								new onAlertCallbackListener() {
								
									@Override
									public void onPositive() {
										// The field is cleared only after the user confirms the
										// dialog with OK.
										edtFeedback.setText("");
										
									}
									
									@Override
									public void onNegative() {
									}

									});
						}
					
					
		} catch (Exception e) {
			
		}

	}

	private void handleFeedbackJSON(String result) {
		// Any non-empty reply counts as success; its content is never parsed.
		if (result.isEmpty() == false) {
			
			PSDialogUtils
					.getInstance()
					.showAlertDialog(
							getActivity(),
							"" + getLocalizationText("Success"),
							getLocalizationText("SuccessfullySend") + "...",
							"" + getLocalizationText("ok"), null, false,
							new onAlertCallbackListener() {

								@Override
								public void onPositive() {
									edtFeedback.setText("");

								}

								@Override
								public void onNegative() {
								}

							});
		}
	}

	private void initOnClick() {
		rlfeedback.setOnClickListener(this);
		edtFeedback
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// The localized hint is shown only while the field has focus and is blanked when focus
			// leaves.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					
					edtFeedback.setHint(""+getLocalizationText("EnterFeedback"));
				}

				else {
					edtFeedback.setHint("");

				}
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rlfeedback) {
			// Trimming makes input that is only whitespace count as empty, which shows the prompt
			// dialog instead of sending.
			if(!edtFeedback.getText().toString().trim().isEmpty()){

				sendFeedback();
				
			}else{
			
			PSDialogUtils
			.getInstance()
			.showAlertDialog(
					getActivity(),
					""+ getLocalizationText("Message"),
					getLocalizationText("EnterFeedback") + "...",
					"" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
				
				@Override
				public void onPositive() {
					edtFeedback.setText("");
					
				}
				
				@Override
				public void onNegative() {
				}
			});
			}
               
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(final View view) {

		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides any soft keyboard left open when this screen is created. The new view is not
		// attached yet, so the activity's window token is used.
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

		getParent().hideHeaderSpinner();

		getParent().setHeaderTextMsg(getLocalizationText("Feedback"));
		edtFeedback = (AppEditText) view.findViewById(R.id.edtFeedback);
		rlfeedback = (RelativeLayout) view.findViewById(R.id.rlfeedback);
		tvGo = (AppText) view.findViewById(R.id.tvGo);

	}

	private void initText() {
		// Sets both the localized text for the "send" key and the matching font on the send label.
		setLocalizationFontAndText(tvGo, "send");
	}

	private void initFont() {
		setLocalizationFont(edtFeedback);
	}
	
}
