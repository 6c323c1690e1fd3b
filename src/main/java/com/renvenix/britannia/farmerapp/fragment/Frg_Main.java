/*
 * Base fragment that turns animal and shift ids into localization keys or text, and turns names
 * back into ids, using the PSAnimalType and PSShift enums. Each converter except
 * getUserMobileNumber first checks isOldUser and, for old users, returns its input unchanged.
 * Id-to-key converters parse the id as an int, so input that is non-empty and non-numeric throws
 * NumberFormatException. showFailedMsg shows failures only to old users.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.util.PSAnimalType;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PSShift;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

public class Frg_Main extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		initView();

		return view;

	}

	private void initView() {

	}

	public void showFailedMsg(String failedMsg) {

		// Users who are not old users get no message at all from this method.
		if (GlobalUtils.getInstance().isOldUser()) {
			PSDialogUtils.getInstance().showAlertDialog(getActivity(),
					"" + getLocalizationText("Message"), failedMsg,
					"" + getLocalizationText("ok"), null, true, null);
		}

	}


	protected String getAnimalTypeKey(String animalId) {
		return getAnimalTypeKey(animalId, false);
	}

	/**
	 * For a numeric id, ALL and MIX map to the upper-cased first letter of the enum name, while
	 * BUFFALO and COW map to localized text looked up from a key chosen by isInitial. Null, empty
	 * or unknown ids give "".
	 */
	protected String getAnimalTypeKey(String animalId, boolean isInitial) {

		String key = "";

		
		if (GlobalUtils.getInstance().isOldUser()) {
			return animalId;
		}
		

		if (animalId == null || animalId.length() == 0) {
			return key;
		}

		int animaIdInt = Integer.parseInt(animalId);

		Log.i("@AnimalId", animaIdInt + "");

		if (animaIdInt == PSAnimalType.ALL.getId()) {
			key = (PSAnimalType.ALL.getName().charAt(0) + "").toUpperCase();
		} else if (animaIdInt == PSAnimalType.BUFFALO.getId()) {
			if (isInitial) {
				key = getLocalizationText("buffalo");
			} else {
				key = getLocalizationText("buffaloinitiallater");
			}

		} else if (animaIdInt == PSAnimalType.COW.getId()) {
			if (isInitial) {
				key = getLocalizationText("cow");
			} else {
				key = getLocalizationText("cowinitiallater");
			}

		} else if (animaIdInt == PSAnimalType.MIX.getId()) {
			key = (PSAnimalType.MIX.getName().charAt(0) + "").toUpperCase();
		}
		return key;
	}

	protected String getAnimalIdFromName(String name) {

		if (GlobalUtils.getInstance().isOldUser()) {
			return name;
		}

		// Matching ignores case. The first constant in declaration order whose name starts with
		// the given text wins, so a one-letter name picks the first name with that initial. A name
		// with no match is returned unchanged.
		for (PSAnimalType animal : PSAnimalType.values()) {
			if (animal.getName().toLowerCase().startsWith(name.toLowerCase())
					|| animal.getName().toLowerCase().equalsIgnoreCase(name)) {
				name = animal.getId() + "";
				break;
			}
		}

		return name;
	}

	protected String getShiftIdFromName(String name) {

		if (GlobalUtils.getInstance().isOldUser()) {
			return name;
		}

		// Unlike getAnimalIdFromName, null or empty input is handled here and returns "".
		if (name == null || name.length() == 0) {
			return "";
		}

		for (PSShift shift : PSShift.values()) {
			if (shift.getName().toLowerCase().startsWith(name.toLowerCase())
					|| shift.getName().toLowerCase().equalsIgnoreCase(name)) {
				name = shift.getId() + "";
				break;
			}
		}

		return name;
	}

	protected String getShiftKey(String shiftTypeId) {
		return getShiftKey(shiftTypeId, false);
	}

	protected String getShiftKey(String shiftTypeId, boolean isInitial) {

		if (GlobalUtils.getInstance().isOldUser()) {
			return shiftTypeId;
		}

		String key = "";

		if (shiftTypeId == null || shiftTypeId.length() == 0) {
			return key;
		}

		int shiftInt = Integer.parseInt(shiftTypeId);
		// Returns a localization key string, not looked-up text. Unknown numeric ids give "".
		if (shiftInt == PSShift.Evening.getId()) {
			if (isInitial) {
				key = "eveninginitiallater";
			} else {
				key = "evening";
			}
		} else if (shiftInt == PSShift.Morning.getId()) {
			if (isInitial) {
				key = "morninginitiallater";
			} else {
				key = "morning";
			}
		}
		return key;
	}

	protected String getAnimalKey(String animal_Id) {

		if (GlobalUtils.getInstance().isOldUser()) {
			return animal_Id;
		}

		// The caller must pass a numeric id; empty or null input makes parseInt throw. Only
		// BUFFALO and COW map to keys, and every other id gives "".
		int animalId = Integer.parseInt(animal_Id);
		String key = "";
		if (animalId == PSAnimalType.BUFFALO.getId()) {
			key = "buffalo";
		} else if (animalId == PSAnimalType.COW.getId()) {
			key = "cow";
		}

		return key;

	}

	protected String getUserMobileNumber() {

		// Returns "" when no mobile number has been stored.
		return PreferenceHelper.getString("MobileNo", "");

	}

}
