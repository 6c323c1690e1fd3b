/*
 * Shows a branded splash screen and, after a fixed delay, passes control to the app's launcher
 * flow. onCreate first checks whether the activity was started from a notification and records
 * that state. If the main activity is already running, the splash finishes instead of building its
 * view. Otherwise initView sets the images and posts a delayed runnable that calls loadData.
 * loadData clears the stored token after a version upgrade, restores the saved language and then
 * calls showLauncherFlow, and onDestroy cancels the runnable so that hand-off cannot fire once the
 * splash is gone.
 */
package com.renvenix.britannia.farmerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The handler and runnable fields are the only state that initView and onDestroy share. They stay
 * null until initView runs, which is why onDestroy checks before cancelling.
 */
public class Act_Splash extends BaseActivity {

	/**
	 * Full-screen background image. initView sets the same drawable on it in every build, unlike
	 * the logo and text.
	 */
	private ImageView imageBG;
	/**
	 * Logo and caption images. initView picks them as a pair from one of two drawable sets, chosen
	 * by isAmulApp.
	 */
	private ImageView imgLogo, imgText;

	/**
	 * Created in initView and kept so onDestroy can remove the exact callback it posted.
	 */
	private Handler handler;
	/**
	 * The delayed task that calls loadData. The same instance must be passed to removeCallbacks,
	 * because a different Runnable object would not match the posted one.
	 */
	private Runnable runnable;

	/**
	 * Either resumes an already running main activity or starts the splash countdown. The whole
	 * body sits in one try, so an exception thrown by finish, onResume or initView is printed and
	 * onCreate returns without rethrowing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);

		try {
			// Notification launches are marked by extras on the launching intent; a normal
			// launcher start carries none, so the branch below is skipped and initView runs
			// directly.
			Intent intentIncomming = getIntent();
			// Both parts must hold, so a missing extra and an extra set to false are treated the
			// same way. The getBooleanExtra default of false only matters if hasExtra passed but
			// the value cannot be read as a boolean.
			if (intentIncomming.hasExtra(Act_Main.EXTRA_FROM_NOTI)
					&& intentIncomming.getBooleanExtra(Act_Main.EXTRA_FROM_NOTI, false)) {
				// The flag is set before any early exit, so it is stored both when the splash
				// hands off to a running main activity and when it goes on to show itself.
				EXTRA_FOR_NOTI = true;
				if (intentIncomming.hasExtra(Act_Main.EXTRA_FROM_NOTI_MSG)) {
					// The message is optional. Without that extra the field keeps whatever value
					// it already had rather than being reset.
					EXTRA_NOTI_MSG = intentIncomming.getStringExtra(Act_Main.EXTRA_FROM_NOTI_MSG);
				}
				// The splash closes itself when the main activity is already up. The return
				// happens only when an instance is available. If no instance is returned,
				// execution falls through to initView, whose delayed hand-off onDestroy then cancels.
				if (Act_Main.isMainActivityRunning) {
					// finish only schedules the close and does not end this method, so the
					// statements below still run in this call.
					finish();
					if (Act_Main.getmInstance() != null) {
						// The notification flag and message are stored before this call, so they
						// are already in place when the main activity's onResume runs here.
						Act_Main.getmInstance().onResume();
						return;
					}
				}
			}
			// Reached on every normal launch and on notification launches where the main activity
			// is not running.
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Maps each local key that is missing from the known keys to its index in the local list.
	private JSONObject test() throws Exception{

		// Reference key list parsed from an inline JSON literal. Each element is an object with a
		// single "Key" string, and some keys occur more than once, for example "quantity".
		JSONArray knownKeysArray = new JSONArray("[{\n" +
				"    \"Key\": \"1.0\"\n" +
				"}, {\n" +
				"    \"Key\": \"aboutus\"\n" +
				"}, {\n" +
				"    \"Key\": \"AboutUs1\"\n" +
				"}, {\n" +
				"    \"Key\": \"AboutUs2\"\n" +
				"}, {\n" +
				"    \"Key\": \"Account\"\n" +
				"}, {\n" +
				"    \"Key\": \"accountinformation\"\n" +
				"}, {\n" +
				"    \"Key\": \"AccountNumber\"\n" +
				"}, {\n" +
				"    \"Key\": \"address\"\n" +
				"}, {\n" +
				"    \"Key\": \"AMCSApp\"\n" +
				"}, {\n" +
				"    \"Key\": \"amount\"\n" +
				"}, {\n" +
				"    \"Key\": \"Amul\"\n" +
				"}, {\n" +
				"    \"Key\": \"AMULMILKPRODUCERAPP\"\n" +
				"}, {\n" +
				"    \"Key\": \"appaccessmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"authenticateaccountlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"Balance\"\n" +
				"}, {\n" +
				"    \"Key\": \"BankInformation\"\n" +
				"}, {\n" +
				"    \"Key\": \"BankName\"\n" +
				"}, {\n" +
				"    \"Key\": \"BranchCode\"\n" +
				"}, {\n" +
				"    \"Key\": \"buffalo\"\n" +
				"}, {\n" +
				"    \"Key\": \"cancel\"\n" +
				"}, {\n" +
				"    \"Key\": \"changelangaugelabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"changepassword\"\n" +
				"}, {\n" +
				"    \"Key\": \"checkinternetconnectionmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"clickhere\"\n" +
				"}, {\n" +
				"    \"Key\": \"ClosingBalance\"\n" +
				"}, {\n" +
				"    \"Key\": \"code\"\n" +
				"}, {\n" +
				"    \"Key\": \"confirmpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"ConfirmPsw\"\n" +
				"}, {\n" +
				"    \"Key\": \"cow\"\n" +
				"}, {\n" +
				"    \"Key\": \"Credit\"\n" +
				"}, {\n" +
				"    \"Key\": \"currentdaycollection\"\n" +
				"}, {\n" +
				"    \"Key\": \"currentpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"currentpasswordmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"dashboard\"\n" +
				"}, {\n" +
				"    \"Key\": \"date\"\n" +
				"}, {\n" +
				"    \"Key\": \"daycollectionsummary\"\n" +
				"}, {\n" +
				"    \"Key\": \"Debit\"\n" +
				"}, {\n" +
				"    \"Key\": \"deductionamount\"\n" +
				"}, {\n" +
				"    \"Key\": \"description\"\n" +
				"}, {\n" +
				"    \"Key\": \"Detail\"\n" +
				"}, {\n" +
				"    \"Key\": \"Developedby\"\n" +
				"}, {\n" +
				"    \"Key\": \"EnterEmail\"\n" +
				"}, {\n" +
				"    \"Key\": \"EnterFeedback\"\n" +
				"}, {\n" +
				"    \"Key\": \"entermobilenumberlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"entermobilenumbermessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"EnterNewPsw\"\n" +
				"}, {\n" +
				"    \"Key\": \"enterotplabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"enterpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"evening\"\n" +
				"}, {\n" +
				"    \"Key\": \"Facebook\"\n" +
				"}, {\n" +
				"    \"Key\": \"fat\"\n" +
				"}, {\n" +
				"    \"Key\": \"Feedback\"\n" +
				"}, {\n" +
				"    \"Key\": \"filter\"\n" +
				"}, {\n" +
				"    \"Key\": \"forgotpassword\"\n" +
				"}, {\n" +
				"    \"Key\": \"IFSCCode\"\n" +
				"}, {\n" +
				"    \"Key\": \"invalidmobilenumbermessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"kg/fat\"\n" +
				"}, {\n" +
				"    \"Key\": \"Last7Days\"\n" +
				"}, {\n" +
				"    \"Key\": \"lastsalarydetail\"\n" +
				"}, {\n" +
				"    \"Key\": \"liter\"\n" +
				"}, {\n" +
				"    \"Key\": \"litershortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"login\"\n" +
				"}, {\n" +
				"    \"Key\": \"logout\"\n" +
				"}, {\n" +
				"    \"Key\": \"MandliCode\"\n" +
				"}, {\n" +
				"    \"Key\": \"MandliName\"\n" +
				"}, {\n" +
				"    \"Key\": \"member\"\n" +
				"}, {\n" +
				"    \"Key\": \"memberinfo\"\n" +
				"}, {\n" +
				"    \"Key\": \"milk\"\n" +
				"}, {\n" +
				"    \"Key\": \"milkreceipt\"\n" +
				"}, {\n" +
				"    \"Key\": \"milkslip\"\n" +
				"}, {\n" +
				"    \"Key\": \"milktrend\"\n" +
				"}, {\n" +
				"    \"Key\": \"milktype\"\n" +
				"}, {\n" +
				"    \"Key\": \"month\"\n" +
				"}, {\n" +
				"    \"Key\": \"morning\"\n" +
				"}, {\n" +
				"    \"Key\": \"name\"\n" +
				"}, {\n" +
				"    \"Key\": \"new\"\n" +
				"}, {\n" +
				"    \"Key\": \"newpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"next\"\n" +
				"}, {\n" +
				"    \"Key\": \"no\"\n" +
				"}, {\n" +
				"    \"Key\": \"nodatamessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"nonotificationmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"notifications\"\n" +
				"}, {\n" +
				"    \"Key\": \"notregisteredlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"ok\"\n" +
				"}, {\n" +
				"    \"Key\": \"old\"\n" +
				"}, {\n" +
				"    \"Key\": \"Passbook\"\n" +
				"}, {\n" +
				"    \"Key\": \"PassbookAsOn\"\n" +
				"}, {\n" +
				"    \"Key\": \"passwordlenthmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"passwordnotmatchedmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"paymentamount\"\n" +
				"}, {\n" +
				"    \"Key\": \"pendingsummary\"\n" +
				"}, {\n" +
				"    \"Key\": \"PersonalInformation\"\n" +
				"}, {\n" +
				"    \"Key\": \"print\"\n" +
				"}, {\n" +
				"    \"Key\": \"PromptSoftech\"\n" +
				"}, {\n" +
				"    \"Key\": \"quantity\"\n" +
				"}, {\n" +
				"    \"Key\": \"rate\"\n" +
				"}, {\n" +
				"    \"Key\": \"ReceiveVerificationCode\"\n" +
				"}, {\n" +
				"    \"Key\": \"register\"\n" +
				"}, {\n" +
				"    \"Key\": \"registerdevice\"\n" +
				"}, {\n" +
				"    \"Key\": \"report\"\n" +
				"}, {\n" +
				"    \"Key\": \"resend\"\n" +
				"}, {\n" +
				"    \"Key\": \"SabhasadId\"\n" +
				"}, {\n" +
				"    \"Key\": \"selectyear\"\n" +
				"}, {\n" +
				"    \"Key\": \"send\"\n" +
				"}, {\n" +
				"    \"Key\": \"setpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"settings\"\n" +
				"}, {\n" +
				"    \"Key\": \"shift\"\n" +
				"}, {\n" +
				"    \"Key\": \"srnoshortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"summary\"\n" +
				"}, {\n" +
				"    \"Key\": \"sumulmilkproducerapplabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"time\"\n" +
				"}, {\n" +
				"    \"Key\": \"to\"\n" +
				"}, {\n" +
				"    \"Key\": \"totalmilk\"\n" +
				"}, {\n" +
				"    \"Key\": \"UnionName\"\n" +
				"}, {\n" +
				"    \"Key\": \"usermanual\"\n" +
				"}, {\n" +
				"    \"Key\": \"validnumberlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodelabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodemessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodenotreceivedlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodereceivemessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"verify\"\n" +
				"}, {\n" +
				"    \"Key\": \"version\"\n" +
				"}, {\n" +
				"    \"Key\": \"Week\"\n" +
				"}, {\n" +
				"    \"Key\": \"Year\"\n" +
				"}, {\n" +
				"    \"Key\": \"yearlysummary\"\n" +
				"}, {\n" +
				"    \"Key\": \"yes\"\n" +
				"}, {\n" +
				"    \"Key\": \"all\"\n" +
				"}, {\n" +
				"    \"Key\": \"AmountShortLabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"backaccountnumberlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"bank\"\n" +
				"}, {\n" +
				"    \"Key\": \"buffaloinitiallater\"\n" +
				"}, {\n" +
				"    \"Key\": \"buffaloshortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"changelangaugelabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"cow/buffshortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"cowinitiallater\"\n" +
				"}, {\n" +
				"    \"Key\": \"daily\"\n" +
				"}, {\n" +
				"    \"Key\": \"DateDiff\"\n" +
				"}, {\n" +
				"    \"Key\": \"Days\"\n" +
				"}, {\n" +
				"    \"Key\": \"differentshortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"DT\"\n" +
				"}, {\n" +
				"    \"Key\": \"edits\"\n" +
				"}, {\n" +
				"    \"Key\": \"enterdayslabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"eveninginitiallater\"\n" +
				"}, {\n" +
				"    \"Key\": \"farmerdetails\"\n" +
				"}, {\n" +
				"    \"Key\": \"farmerlist\"\n" +
				"}, {\n" +
				"    \"Key\": \"farmernotsubmittedlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"farmers\"\n" +
				"}, {\n" +
				"    \"Key\": \"fromdate\"\n" +
				"}, {\n" +
				"    \"Key\": \"Go\"\n" +
				"}, {\n" +
				"    \"Key\": \"later\"\n" +
				"}, {\n" +
				"    \"Key\": \"livemilkcollection\"\n" +
				"}, {\n" +
				"    \"Key\": \"milkeditregister\"\n" +
				"}, {\n" +
				"    \"Key\": \"milklastsubmittedonlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"mobilenolabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"monthly\"\n" +
				"}, {\n" +
				"    \"Key\": \"morninginitiallater\"\n" +
				"}, {\n" +
				"    \"Key\": \"NewVDCSVersionAvail\"\n" +
				"}, {\n" +
				"    \"Key\": \"newversionmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"purchasesummary\"\n" +
				"}, {\n" +
				"    \"Key\": \"quantity\"\n" +
				"}, {\n" +
				"    \"Key\": \"sample\"\n" +
				"}, {\n" +
				"    \"Key\": \"Settings\"\n" +
				"}, {\n" +
				"    \"Key\": \"todate\"\n" +
				"}, {\n" +
				"    \"Key\": \"todaycollectionlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"update\"\n" +
				"}, {\n" +
				"    \"Key\": \"user\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodenotreceivedlabel\"\n" +
				"}]");

		// Second key list in the same shape. Its order matters, because the returned map records
		// each entry's position in this array.
		JSONArray localKeysArray = new JSONArray("[{\n" +
				"    \"Key\": \"SuretoSendFeedback?\"\n" +
				"}, {\n" +
				"    \"Key\": \"Credit\"\n" +
				"}, {\n" +
				"    \"Key\": \"Debit\"\n" +
				"}, {\n" +
				"    \"Key\": \"AMCSApp\"\n" +
				"}, {\n" +
				"    \"Key\": \"Account\"\n" +
				"}, {\n" +
				"    \"Key\": \"Balance\"\n" +
				"}, {\n" +
				"    \"Key\": \"Passbook\"\n" +
				"}, {\n" +
				"    \"Key\": \"ClosingBalance\"\n" +
				"}, {\n" +
				"    \"Key\": \"PassbookAsOn\"\n" +
				"}, {\n" +
				"    \"Key\": \"Detail\"\n" +
				"}, {\n" +
				"    \"Key\": \"Last7Days\"\n" +
				"}, {\n" +
				"    \"Key\": \"MandliCode\"\n" +
				"}, {\n" +
				"    \"Key\": \"MandliName\"\n" +
				"}, {\n" +
				"    \"Key\": \"BranchCode\"\n" +
				"}, {\n" +
				"    \"Key\": \"BankName\"\n" +
				"}, {\n" +
				"    \"Key\": \"SabhasadId\"\n" +
				"}, {\n" +
				"    \"Key\": \"IFSCCode\"\n" +
				"}, {\n" +
				"    \"Key\": \"BankInformation\"\n" +
				"}, {\n" +
				"    \"Key\": \"UnionName\"\n" +
				"}, {\n" +
				"    \"Key\": \"AccountNumber\"\n" +
				"}, {\n" +
				"    \"Key\": \"PersonalInformation\"\n" +
				"}, {\n" +
				"    \"Key\": \"Week\"\n" +
				"}, {\n" +
				"    \"Key\": \"Year\"\n" +
				"}, {\n" +
				"    \"Key\": \"Feedback\"\n" +
				"}, {\n" +
				"    \"Key\": \"EnterEmail\"\n" +
				"}, {\n" +
				"    \"Key\": \"EnterFeedback\"\n" +
				"}, {\n" +
				"    \"Key\": \"Facebook\"\n" +
				"}, {\n" +
				"    \"Key\": \"Changeyear\"\n" +
				"}, {\n" +
				"    \"Key\": \"0\"\n" +
				"}, {\n" +
				"    \"Key\": \"1\"\n" +
				"}, {\n" +
				"    \"Key\": \"2\"\n" +
				"}, {\n" +
				"    \"Key\": \"3\"\n" +
				"}, {\n" +
				"    \"Key\": \"4\"\n" +
				"}, {\n" +
				"    \"Key\": \"5\"\n" +
				"}, {\n" +
				"    \"Key\": \"6\"\n" +
				"}, {\n" +
				"    \"Key\": \"7\"\n" +
				"}, {\n" +
				"    \"Key\": \"8\"\n" +
				"}, {\n" +
				"    \"Key\": \"9\"\n" +
				"}, {\n" +
				"    \"Key\": \"mix\"\n" +
				"}, {\n" +
				"    \"Key\": \"cow\"\n" +
				"}, {\n" +
				"    \"Key\": \"buffalo\"\n" +
				"}, {\n" +
				"    \"Key\": \"evening\"\n" +
				"}, {\n" +
				"    \"Key\": \"morning\"\n" +
				"}, {\n" +
				"    \"Key\": \"registerdevice\"\n" +
				"}, {\n" +
				"    \"Key\": \"validnumberlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"register\"\n" +
				"}, {\n" +
				"    \"Key\": \"authenticateaccountlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodereceivemessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"send\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodenotreceivedlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"resend\"\n" +
				"}, {\n" +
				"    \"Key\": \"daycollectionsummary\"\n" +
				"}, {\n" +
				"    \"Key\": \"liter\"\n" +
				"}, {\n" +
				"    \"Key\": \"fat\"\n" +
				"}, {\n" +
				"    \"Key\": \"amount\"\n" +
				"}, {\n" +
				"    \"Key\": \"kg/fat\"\n" +
				"}, {\n" +
				"    \"Key\": \"milkreceipt\"\n" +
				"}, {\n" +
				"    \"Key\": \"summary\"\n" +
				"}, {\n" +
				"    \"Key\": \"memberinfo\"\n" +
				"}, {\n" +
				"    \"Key\": \"notifications\"\n" +
				"}, {\n" +
				"    \"Key\": \"report\"\n" +
				"}, {\n" +
				"    \"Key\": \"settings\"\n" +
				"}, {\n" +
				"    \"Key\": \"yearlysummary\"\n" +
				"}, {\n" +
				"    \"Key\": \"lastsalarydetail\"\n" +
				"}, {\n" +
				"    \"Key\": \"to\"\n" +
				"}, {\n" +
				"    \"Key\": \"pendingsummary\"\n" +
				"}, {\n" +
				"    \"Key\": \"name\"\n" +
				"}, {\n" +
				"    \"Key\": \"address\"\n" +
				"}, {\n" +
				"    \"Key\": \"member\"\n" +
				"}, {\n" +
				"    \"Key\": \"accountinformation\"\n" +
				"}, {\n" +
				"    \"Key\": \"date\"\n" +
				"}, {\n" +
				"    \"Key\": \"month\"\n" +
				"}, {\n" +
				"    \"Key\": \"invalidmobilenumbermessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodelabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"verificationcodemessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"verify\"\n" +
				"}, {\n" +
				"    \"Key\": \"logout\"\n" +
				"}, {\n" +
				"    \"Key\": \"changelangaugelabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"quantity\"\n" +
				"}, {\n" +
				"    \"Key\": \"rate\"\n" +
				"}, {\n" +
				"    \"Key\": \"currentdaycollection\"\n" +
				"}, {\n" +
				"    \"Key\": \"entermobilenumbermessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"nonotificationmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"nodatamessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"next\"\n" +
				"}, {\n" +
				"    \"Key\": \"dashboard\"\n" +
				"}, {\n" +
				"    \"Key\": \"AboutUs1\"\n" +
				"}, {\n" +
				"    \"Key\": \"Developed by\"\n" +
				"}, {\n" +
				"    \"Key\": \"Prompt Softech\"\n" +
				"}, {\n" +
				"    \"Key\": \"AMULMilkProApp\"\n" +
				"}, {\n" +
				"    \"Key\": \"AboutUs2\"\n" +
				"}, {\n" +
				"    \"Key\": \"Amul\"\n" +
				"}, {\n" +
				"    \"Key\": \"ok\"\n" +
				"}, {\n" +
				"    \"Key\": \"appaccessmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"print\"\n" +
				"}, {\n" +
				"    \"Key\": \"milktype\"\n" +
				"}, {\n" +
				"    \"Key\": \"milk\"\n" +
				"}, {\n" +
				"    \"Key\": \"time\"\n" +
				"}, {\n" +
				"    \"Key\": \"litershortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"srnoshortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"milkslip\"\n" +
				"}, {\n" +
				"    \"Key\": \"sumulmilkproducerapplabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"totalmilk\"\n" +
				"}, {\n" +
				"    \"Key\": \"new\"\n" +
				"}, {\n" +
				"    \"Key\": \"old\"\n" +
				"}, {\n" +
				"    \"Key\": \"code\"\n" +
				"}, {\n" +
				"    \"Key\": \"milktrend\"\n" +
				"}, {\n" +
				"    \"Key\": \"entermobilenumberlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"enterpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"forgotpassword\"\n" +
				"}, {\n" +
				"    \"Key\": \"notregisteredlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"clickhere\"\n" +
				"}, {\n" +
				"    \"Key\": \"login\"\n" +
				"}, {\n" +
				"    \"Key\": \"enterotplabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"setpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"newpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"confirmpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"currentpasswordlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"currentpasswordmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"yes\"\n" +
				"}, {\n" +
				"    \"Key\": \"no\"\n" +
				"}, {\n" +
				"    \"Key\": \"paymentamount\"\n" +
				"}, {\n" +
				"    \"Key\": \"deductionamount\"\n" +
				"}, {\n" +
				"    \"Key\": \"aboutus\"\n" +
				"}, {\n" +
				"    \"Key\": \"description\"\n" +
				"}, {\n" +
				"    \"Key\": \"version\"\n" +
				"}, {\n" +
				"    \"Key\": \"selectyear\"\n" +
				"}, {\n" +
				"    \"Key\": \"cancel\"\n" +
				"}, {\n" +
				"    \"Key\": \"EnterNewPsw\"\n" +
				"}, {\n" +
				"    \"Key\": \"checkinternetconnectionmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"usermanual\"\n" +
				"}, {\n" +
				"    \"Key\": \"passwordlenthmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"ReceiveVerificationCode\"\n" +
				"}, {\n" +
				"    \"Key\": \"shift\"\n" +
				"}, {\n" +
				"    \"Key\": \"ConfirmPsw\"\n" +
				"}, {\n" +
				"    \"Key\": \"passwordnotmatchedmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"changepassword\"\n" +
				"}, {\n" +
				"    \"Key\": \"filter\"\n" +
				"}, {\n" +
				"    \"Key\": \"Gujrati\"\n" +
				"}, {\n" +
				"    \"Key\": \"Pleaseenterfeedback\"\n" +
				"}, {\n" +
				"    \"Key\": \"Areyousurewanttosendfeedback\"\n" +
				"}, {\n" +
				"    \"Key\": \"Back\"\n" +
				"}, {\n" +
				"    \"Key\": \"SuccessfullySend\"\n" +
				"}, {\n" +
				"    \"Key\": \"January\"\n" +
				"}, {\n" +
				"    \"Key\": \"February\"\n" +
				"}, {\n" +
				"    \"Key\": \"March\"\n" +
				"}, {\n" +
				"    \"Key\": \"April\"\n" +
				"}, {\n" +
				"    \"Key\": \"May\"\n" +
				"}, {\n" +
				"    \"Key\": \"June\"\n" +
				"}, {\n" +
				"    \"Key\": \"July\"\n" +
				"}, {\n" +
				"    \"Key\": \"August\"\n" +
				"}, {\n" +
				"    \"Key\": \"September\"\n" +
				"}, {\n" +
				"    \"Key\": \"October\"\n" +
				"}, {\n" +
				"    \"Key\": \"November\"\n" +
				"}, {\n" +
				"    \"Key\": \"December\"\n" +
				"}, {\n" +
				"    \"Key\": \"JanuaryShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"FebruaryShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"MarchShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"AprilShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"MayShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"JuneShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"JulyShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"AugustShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"SeptemberShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"OctoberShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"NovemberShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"DecemberShort\"\n" +
				"}, {\n" +
				"    \"Key\": \"no.\"\n" +
				"}, {\n" +
				"    \"Key\": \"Info\"\n" +
				"}, {\n" +
				"    \"Key\": \"Success\"\n" +
				"}, {\n" +
				"    \"Key\": \"Error\"\n" +
				"}, {\n" +
				"    \"Key\": \"exitapp\"\n" +
				"}, {\n" +
				"    \"Key\": \"Loading\"\n" +
				"}, {\n" +
				"    \"Key\": \"Selectlang\"\n" +
				"}, {\n" +
				"    \"Key\": \"notsavepic\"\n" +
				"}, {\n" +
				"    \"Key\": \"probleminupload\"\n" +
				"}, {\n" +
				"    \"Key\": \"tryagain\"\n" +
				"}, {\n" +
				"    \"Key\": \"imageupload\"\n" +
				"}, {\n" +
				"    \"Key\": \"picnotupload\"\n" +
				"}, {\n" +
				"    \"Key\": \"selectpic\"\n" +
				"}, {\n" +
				"    \"Key\": \"datanotavailable\"\n" +
				"}, {\n" +
				"    \"Key\": \"Message\"\n" +
				"}, {\n" +
				"    \"Key\": \"getfarmer\"\n" +
				"}, {\n" +
				"    \"Key\": \"contactadmin\"\n" +
				"}, {\n" +
				"    \"Key\": \"exit?\"\n" +
				"}, {\n" +
				"    \"Key\": \"Confirm\"\n" +
				"}, {\n" +
				"    \"Key\": \"pleasetryagain\"\n" +
				"}, {\n" +
				"    \"Key\": \"somethingwrong\"\n" +
				"}, {\n" +
				"    \"Key\": \"newversionmessage\"\n" +
				"}, {\n" +
				"    \"Key\": \"no_\"\n" +
				"}, {\n" +
				"    \"Key\": \"Days\"\n" +
				"}, {\n" +
				"    \"Key\": \"wanttoexit\"\n" +
				"}, {\n" +
				"    \"Key\": \"PleaseWait\"\n" +
				"}, {\n" +
				"    \"Key\": \"Profilephotouploadedsuccessfully\"\n" +
				"}, {\n" +
				"    \"Key\": \"logout1\"\n" +
				"}, {\n" +
				"    \"Key\": \"file\"\n" +
				"}, {\n" +
				"    \"Key\": \"redirect\"\n" +
				"}, {\n" +
				"    \"Key\": \"AmountShortLabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"backaccountnumberlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"bank\"\n" +
				"}, {\n" +
				"    \"Key\": \"buffaloinitiallater\"\n" +
				"}, {\n" +
				"    \"Key\": \"buffaloshortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"cow/buffshortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"cowinitiallater\"\n" +
				"}, {\n" +
				"    \"Key\": \"daily\"\n" +
				"}, {\n" +
				"    \"Key\": \"DateDiff\"\n" +
				"}, {\n" +
				"    \"Key\": \"differentshortlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"DT\"\n" +
				"}, {\n" +
				"    \"Key\": \"edits\"\n" +
				"}, {\n" +
				"    \"Key\": \"enterdayslabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"farmerdetails\"\n" +
				"}, {\n" +
				"    \"Key\": \"farmerlist\"\n" +
				"}, {\n" +
				"    \"Key\": \"farmernotsubmittedlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"farmers\"\n" +
				"}, {\n" +
				"    \"Key\": \"fromdate\"\n" +
				"}, {\n" +
				"    \"Key\": \"Go\"\n" +
				"}, {\n" +
				"    \"Key\": \"later\"\n" +
				"}, {\n" +
				"    \"Key\": \"livemilkcollection\"\n" +
				"}, {\n" +
				"    \"Key\": \"milkeditregister\"\n" +
				"}, {\n" +
				"    \"Key\": \"milkedit\"\n" +
				"}, {\n" +
				"    \"Key\": \"milklastsubmittedonlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"mobilenolabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"monthly\"\n" +
				"}, {\n" +
				"    \"Key\": \"morninginitiallater\"\n" +
				"}, {\n" +
				"    \"Key\": \"eveninginitiallater\"\n" +
				"}, {\n" +
				"    \"Key\": \"NewVDCSVersionAvail\"\n" +
				"}, {\n" +
				"    \"Key\": \"purchasesummary\"\n" +
				"}, {\n" +
				"    \"Key\": \"sample\"\n" +
				"}, {\n" +
				"    \"Key\": \"todate\"\n" +
				"}, {\n" +
				"    \"Key\": \"todaycollectionlabel\"\n" +
				"}, {\n" +
				"    \"Key\": \"update\"\n" +
				"}, {\n" +
				"    \"Key\": \"user\"\n" +
				"}]");
		// Result map of key to index in the local list. Only keys absent from the reference list
		// end up here.
		JSONObject oAllKeys = new JSONObject();
		// Lookup set built from the reference list. The value stored against each key is its
		// index, but only the presence of a key is ever tested.
		JSONObject processeKeys = new JSONObject();
		// For a key that appears twice in the reference list, the second put overwrites the first
		// index. This has no effect on the result, since only has() is used.
		for (int k = 0; k < knownKeysArray.length(); k++) {
			JSONObject obj1 = knownKeysArray.getJSONObject(k);
			processeKeys.put(obj1.getString("Key"), k);
		}
		JSONArray arrKeyList = new JSONArray();

		// Walks the local list in order, so each index written to the result is the position in
		// localKeysArray. For example, "SuretoSendFeedback?" at index 0 is not a reference key and
		// maps to 0, while "Credit" at index 1 is a reference key and is skipped.
		for (int i = 0; i < localKeysArray.length(); i++) {
			JSONObject obj = localKeysArray.getJSONObject(i);
			JSONObject oKey = new JSONObject();
			// The match is an exact, case-sensitive string comparison. "Developed by" (with a
			// space) is therefore reported as missing even though the reference list holds
			// "Developedby", and "Changeyear" at index 27 maps to 27.
			if (!processeKeys.has(obj.getString("Key"))) {
				// If the same missing key occurred twice in the local list, the later index would
				// replace the earlier one. The result holds one entry per distinct missing key.
				oAllKeys.put(obj.getString("Key"), i);
				oKey.put("Key", obj.getString("Key"));
				oKey.put("Value", obj.getString("Key"));

				arrKeyList.put(oKey);
			}
		}
		// An empty object results when every local key is found in the reference list.
		// getJSONObject or getString throw if an element lacks a "Key" string, and that exception
		// propagates to the caller.
		return oAllKeys;
	}

	/**
	 * Runs on the main thread once the 3000 ms delay from initView has passed. Its three steps run
	 * in order inside one try, so an exception in an earlier step skips showLauncherFlow and
	 * leaves the splash on screen.
	 */
	private void loadData() {
		try {
			// True on first install, because the stored code defaults to 0, and after any upgrade.
			// This is the only point where the token is reset.
			if (checkAppUpdate()) {
				// The token is cleared before the new version code is written. If writing the code
				// then failed, the next launch would clear the token again rather than keep it.
				GlobalUtils.getInstance().setToken("");
				// Recording the running code makes later checkAppUpdate calls compare equal
				// values. For example, after storing 7 while version 7 is running, the next launch
				// gives 7 < 7, which is false.
				PreferenceHelper.putInt("PREF_OLD_VERSION_CODE", GlobalUtils.getInstance().getAppVersion(this));
			}
			// A negative id is treated as "no language chosen". In that case the current selection
			// in GlobalUtils is left as it is and no database lookup is made.
			int langId = GlobalUtils.getInstance().getSelectedLanguageId();
			if (langId >= 0) {
				// psDatabaseHandler resolves the id to a language record, and that record becomes
				// the selected language before the launcher flow starts, so the flow starts with
				// that selection already applied.
				GlobalUtils.getInstance().setSelectedLanguage(psDatabaseHandler.getLanguageById(langId));
			}
			// The next screen is chosen and started by GlobalUtils, with this activity passed as
			// the context.
			GlobalUtils.getInstance().showLauncherFlow(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the recorded version code is lower than the running one. loadData records
	 * the running version code once it has cleared the token, so this is true once per upgrade.
	 * Any exception yields false, which leaves the token untouched.
	 */
	private boolean checkAppUpdate() {
		// Stays false unless the comparison below runs and succeeds, so a failure while reading
		// either value counts as "no update".
		boolean flag = false;
		try {
			// A missing preference reads as 0. For example, a fresh install running version code 5
			// compares 0 < 5 and reports an update.
			int versionOld = PreferenceHelper.getInt("PREF_OLD_VERSION_CODE", 0);
			int versionNew = GlobalUtils.getInstance().getAppVersion(this);
			// Only a strictly higher running code counts as an update. A downgrade, such as stored
			// 6 with version 5 running, returns false and leaves the stored 6 in place.
			if (versionOld < versionNew) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Must run after setContentView, since the lookups search the layout that call inflated. A
	 * missing view id would make the setImageResource calls below throw, and the exception would
	 * reach the catch in onCreate before the handler is created.
	 */
	private void initView() {
		imageBG = (ImageView) findViewById(R.id.imageGol);
		imgLogo = (ImageView) findViewById(R.id.imageSplashLogo);
		imgText = (ImageView) findViewById(R.id.imageSplashText);

		// The background is the same on every build. Only the logo and caption below depend on the
		// app variant.
		imageBG.setImageResource(R.drawable.splash_milk_3);
		// Picks the matching logo and caption drawables together, so both images always come from
		// the same set.
		if (GlobalUtils.getInstance().isAmulApp()) {
			imgText.setImageResource(R.drawable.splash_amul_farmer_text);
			imgLogo.setImageResource(R.drawable.splash_amul_logo);
		} else {
			imgText.setImageResource(R.drawable.splash_prompt_farmer_text);
			imgLogo.setImageResource(R.drawable.splash_prompt_logo);
		}

		// The no-argument Handler binds to the current thread's looper. Because initView is called
		// from onCreate, that is the main thread, so loadData later runs on the UI thread.
		handler = new Handler();
		runnable = new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		};
		// The splash stays visible for at least 3000 ms before loadData runs. The runnable is kept
		// in a field alongside the handler that posted it, so onDestroy can cancel it.
		handler.postDelayed(runnable, 3000);

		// Called after the delayed task is posted, so an exception from this call would still
		// leave the 3000 ms hand-off scheduled.
		setAppKillBySystem(false);
	}

	/**
	 * Cancels the pending hand-off when the splash is destroyed, for example if it is closed
	 * before the 3000 ms have passed, so loadData and showLauncherFlow are not started from a
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// handler is null when initView never created it, such as after the early return in
		// onCreate. In that case there is nothing to cancel, and removeCallbacks is a no-op if the
		// task has already run.
		if (handler != null) handler.removeCallbacks(runnable);
	}
}
