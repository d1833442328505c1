/*
 * Static helpers: password validation and scoring, email and Chinese-character matching, bit and
 * index conversions over 32-bit word masks, a UTF-8 decode that stops at the first NUL, and
 * lookups that turn device or alarm type strings into localized labels from the app's resources.
 * Nothing is shared between calls, so each method depends only on its arguments and the given
 * Context. validatePassword relies on containsChineseCharacters for one of its rejections.
 * bitmaskToIndexArray and indexArrayToBitmask use the same mapping, where index k*32+m is bit m of
 * word k.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;

import com.mm.android.direct.EasyViewerLitephone.R;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils2 {
	
	// Returns 60000 if valid, 60001 if equal to the user name, 60002 if it holds forbidden
	// characters, 60003 if too short or made of a single character class.
	public static int validatePassword(String inputPassword, String userName) {
		int digitLength = 0,
				uppercaseLength = 0,
				lowercaseLength = 0,
				symbolLength = 0,
				passwordLength = inputPassword.length();
		// Each character lands in exactly one class, and anything that is not a digit, lowercase
		// or uppercase letter (spaces and Chinese characters included) counts as a symbol.
		for (int i = 0; i < passwordLength; i++) {
			if (Character.isDigit(inputPassword.charAt(i))) {
				digitLength += 1;
				continue;
			}
			if (Character.isLowerCase(inputPassword.charAt(i))) {
				lowercaseLength += 1;
				continue;
			}
			if(Character.isUpperCase(inputPassword.charAt(i))){
				uppercaseLength += 1;
				continue;
			}
			symbolLength += 1;
		}
		// The checks run in a fixed order, so a password equal to the user name gets 60001 even
		// when it would also fail the later tests.
		if(!(inputPassword.equals(userName)))
		{
			if((!(inputPassword.contains(" "))) && (!(inputPassword.contains("'"))) && (!(inputPassword.contains("\""))) && (!(inputPassword.contains(";"))) && (!(inputPassword.contains(":"))) && (!(inputPassword.contains("&"))) && !containsChineseCharacters(inputPassword))
			{
				// A password fails here when it is shorter than 8 or is made entirely of one
				// class: "abcdefgh" gives 60003, while "Abcdefg1" mixes classes and gives 60000.
				if((inputPassword.length() >= 8) && ((passwordLength != lowercaseLength) && (passwordLength != uppercaseLength) && (passwordLength != digitLength ) && (passwordLength != symbolLength)))
				{
					return 60000;
				}
				else{
					return 60003;
				}
			}
			else{
				return 60002;
			}
		}
		else{
			return 60001;
		}

	}

	/**
	 * Matching is case-sensitive. Known types get a label prefixed with "-", and any other value,
	 * null included, gives an empty string.
	 */
	public static final String getAlarmObjectLabel(Context context, String type) {
		String label = "";
		if ("Human".equals(type)) {
			label = "-" + context.getString(R.string.alarm_object_human);
		} else if ("Vehicle".equals(type)) {
			label = "-" + context.getString(R.string.alarm_object_vehicle);
		} else if ("NonMotor".equals(type)) {
			label = "-" + context.getString(R.string.alarm_object_nonmotor);
		}
		return label;
	}

	public static String bytesToUtf8String(byte[] payload){
		String result = "";
		try {
			result = new String(payload, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Cuts the text at the first NUL character, so the bytes {'a','b',0,'c'} give "ab". This
		// keeps data padded with zeros out of the result.
		int index = result.indexOf(0);
		if(index != -1)
		{
			result = result.substring(0, index);
		}
		return result;
	}

	public static boolean isValidEmail(String email) {
		String emailFormat = "^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+\\.([A-Za-z]{2,4})";
		Pattern p = Pattern.compile(emailFormat);
		Matcher m = p.matcher(email);
		return m.find();
	}

	/**
	 * Places the most significant bit at index 0. For example, 0x05 gives {0,0,0,0,0,1,0,1}. Only
	 * the low bit is read after each shift, so negative bytes also come out right: 0x80 gives
	 * {1,0,0,0,0,0,0,0}.
	 */
	public static byte[] byteToBits(byte b) {
		byte[] bits = new byte[8];
		for (int i = 7; i >= 0; i--) {
			bits[i] = (byte) (b & 0x1);
			b = (byte) (b >> 1);
		}
		return bits;
	}

	/**
	 * Reads exactly the first 16 words of bitmask, which must hold at least that many, and returns
	 * the set bit positions in ascending order. With word 0 = 0b101 and word 1 = 1 the result is
	 * {0,2,32}. The 512-entry buffer holds every possible index (16 x 32) before being trimmed to
	 * the count found.
	 */
	public static int[] bitmaskToIndexArray(int[] bitmask) {
		int i = 0;
		int[] indexBuffer = new int[512];
		for (int k = 0; k < 16*1; k++) {
			for (int m = 0; m < 32; m++) {
				if (((1 << m) & bitmask[k]) != 0) {
					// k*1 + k*31 is k*32, the global index of bit m in word k.
					indexBuffer[i] = (k * 1 + k * 31 + m);
					i++;
				}
			}
		}
		int[] indices = new int[i];
		System.arraycopy(indexBuffer, 0, indices, 0, i);
		return indices;
	}

	/**
	 * Clears and fills the given array in place and returns that same array. Each index must
	 * satisfy index/32 < bitmask.length. Index 33 sets bit 1 of word 1, and a repeated index sets
	 * the same bit again with no further effect.
	 */
	public static int[] indexArrayToBitmask(int[] indexArray, int[] bitmask) {
		for (int i = 0; i < bitmask.length; i++) {
			bitmask[i] = 0;
		}

		for (int i = 0; i < indexArray.length; i++) {
			int arrayIndex = indexArray[i] / 32;
			int shiftBits = indexArray[i] % 32;
			bitmask[arrayIndex] |= (1 << shiftBits);
		}
		return bitmask;
	}
	
	/**
	 * Like getAlarmObjectLabel but ignores case, and it recognizes "HumanAndVehicle" rather than
	 * "NonMotor". Any other value gives an empty string.
	 */
	public static final String getAlarmObjectLabelIgnoreCase(Context context,
			String type) {
		String label = "";
		if ("Human".equalsIgnoreCase(type)) {
			label = "-"
					+ context.getString(R.string.alarm_object_human);
		} else if ("Vehicle".equalsIgnoreCase(type)) {
			label = "-"
					+ context.getString(R.string.alarm_object_vehicle);
		} else if ("HumanAndVehicle".equalsIgnoreCase(type)) {
			label = "-"
					+ context.getString(R.string.alarm_object_humanandvehicle);
		}
		return label;
	}
	
	/**
	 * find() returns true as soon as any single character of str falls in the class, wherever it
	 * sits. The pattern is compiled again on every call.
	 */
	public static boolean containsChineseCharacters(String str)throws PatternSyntaxException{   
        String regEx="[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]";
        Pattern p = Pattern.compile(regEx);  
        Matcher m = p.matcher(str);
        return m.find();

	}

	// Scores the password by length, character classes used and how many classes are combined.
	public static int getPasswordStrength(String password) {
		int digitCount = 0;
		int lowercaseCount = 0;
		int uppercaseCount = 0;
		for (int i = 0; i < password.length(); i++) {
			if (Character.isDigit(password.charAt(i))) {
				digitCount++;
			} else if (Character.isLowerCase(password.charAt(i))) {
				lowercaseCount++;
			} else if (Character.isUpperCase(password.charAt(i))) {
				uppercaseCount++;
			}
		}
		// Symbols are derived by subtraction, so spaces and any other unclassified characters
		// count here.
		int symbolCount = password.length() - lowercaseCount - uppercaseCount - digitCount;
		int score;
		// Worked example for "Abcdefg1": length 8 gives 25, having letters adds 10, having both
		// cases adds 10 more, one digit adds 10, there are no symbols, and three classes add 3,
		// for a total of 58. An empty password scores 5.
		if (password.length() <= 4) {
			score = 5;
		} else if (password.length() <= 7) {
			score = 10;
		} else if (password.length() >= 8) {
			score = 25;
		} else {
			score = 0;
		}
		if ((lowercaseCount != 0) || (uppercaseCount != 0)) {
			score += 10;
			if ((lowercaseCount > 0) && (uppercaseCount > 0))
				score += 10;
		}
		if (digitCount == 1)
			score += 10;
		else if (digitCount > 1)
			score += 20;
		if (symbolCount == 1)
			score += 10;
		else if (symbolCount > 1)
			score += 25;
		// All four classes earn 5. Otherwise any three earn 3, and any two earn 2.
		if ((digitCount > 0) && (lowercaseCount > 0) && (uppercaseCount > 0) && (symbolCount > 0)) {
			score += 5;
		} else {
			boolean hasDigit = digitCount > 0;
			boolean hasLower = lowercaseCount > 0;
			boolean hasUpper = uppercaseCount > 0;
			boolean hasSymbol = symbolCount > 0;
			if ((hasDigit && hasLower && hasUpper)
					|| (hasDigit && hasLower && hasSymbol)
					|| (hasDigit && hasUpper && hasSymbol)
					|| (hasLower && hasUpper && hasSymbol))
				score += 3;
			else if ((hasDigit && hasLower)
					|| (hasDigit && hasUpper) || (hasDigit && hasSymbol)
					|| (hasLower && hasUpper)
					|| (hasLower && hasSymbol) || (hasUpper && hasSymbol))
				score += 2;
		}
		return score;
	}

	/**
	 * Ignores case. Any type not listed, null included, falls back to the unknown-part label, so
	 * the result is never empty.
	 */
	public static final String getGatewayPartLabel(Context context, String type) {
		String label = "";
		if ("DoorMagnetism".equalsIgnoreCase(type)) {
			label = "-"
					+ context.getString(R.string.gateway_part_door_lock);
		} else if ("PassiveInfrared".equalsIgnoreCase(type)) {
			label = "-"
					+ context.getString(R.string.gateway_part_infrared);
		} else if ("CurtainSensor".equalsIgnoreCase(type)) {
			label = "-"
					+ context.getString(R.string.gateway_part_curtain);
		} else {
			label = "-" + context.getString(R.string.gateway_part_unknown);
		}

		return label;
	}
	
	/**
	 * Ignores case. It returns an empty string for any other type.
	 */
	public static final String getSolarAlarmText(Context context, String type) {
		String label = "";
		if ("Low battery".equalsIgnoreCase(type)) {
			label =  context.getString(R.string.solar_alarm_low_battery);
		} else if ("Battery sufficiently charged".equalsIgnoreCase(type)) {
			label =  context.getString(R.string.solar_alarm_nattery_sufficiently_charged);
		}else {
			label = "";
		}

		return label;
	}

	/**
	 * type must not be null because its own equals is called. The push_type array must have at
	 * least 8 entries. Exact matches are tested before the substring matches, and order decides
	 * the result. For example, "QueueStayDetection" returns the queue-stay text before the later
	 * contains("StayDetection") test can catch it.
	 */
	public static final String getPushTypeText(Context context, String type) {
		String[] array = context.getResources().getStringArray(R.array.push_type);
		if (type.equals("AlarmLocal")) {
			return array[3];
		}
		if ((type.equalsIgnoreCase("VideoMotion"))
				|| (type.equalsIgnoreCase("mobileDetect"))) {
			return context.getString(R.string.push_type_vedio_motion);
		}
		if ((type.equals("human")) || (type.equals("HumanDetection"))) {
			return context.getString(R.string.device_alarm_type_header_motion);
		}
		if (type.equals("VideoBlind")) {
			return array[1];
		}
		if (type.equals("StorageNotExist")) {
			return array[5];
		}
		if (type.equals("StorageLowSpace")) {
			return array[6];
		}
		if (type.equals("StorageFailure")) {
			return array[7];
		}
		if (type.equals("NoAnswerCall")) {
			return array[4];
		}
		if (type.equals("CallNoAnswered")) {
			return array[4];
		}
		if (type.equals("FaceDetection"))
			return context.getString(R.string.push_face);
		if (type.equals("PreventRemove"))
			return context.getString(R.string.push_type_prevent_remove);
		if (type.equals("ActiveInfrared"))
			return context.getString(R.string.push_type_active_infrared);
		if (type.equals("GasSensor"))
			return context.getString(R.string.push_type_gas_sensor);
		if (type.equals("SmokingSensor"))
			return context.getString(R.string.push_type_smoking_sensor);
		if (type.equals("UrgencyButton"))
			return context.getString(R.string.push_type_urgency_button);
		if (type.equals("DoorMagnetism"))
			return context.getString(R.string.push_type_door_magnetism);
		if (type.equals("Steal"))
			return context.getString(R.string.push_type_steal);
		if (type.equals("Perimeter"))
			return context.getString(R.string.push_type_perimeter);
		if (type.equals("DoorBell"))
			return context.getString(R.string.push_type_door_bell);
		if (type.equals("HeatImagingTemper"))
			return context.getString(R.string.push_type_temperature);
		if (type.equals("FireWarning"))
			return context.getString(R.string.push_type_firewaring);
		if (type.equals("VideoUnFocus"))
			return context.getString(R.string.push_type_unfocus_detection);
		if (type.equals("CrossLineDetection"))
			return context.getString(R.string.push_type_crossLine_detection);
		if (type.equals("CrossRegionDetection"))
			return context.getString(R.string.push_type_crossregion_detection);
		if (type.equals("LeftDetection"))
			return context.getString(R.string.push_type_left_detection);
		if (type.equals("TakenAwayDetection"))
			return context.getString(R.string.push_type_takenaway_detection);
		if (type.equals("SceneChange"))
			return context.getString(R.string.push_type_scenechange);
		if (type.equals("AudioAnomaly"))
			return context.getString(R.string.push_type_audio_detection);
		if (type.equals("BetweenRulesTemperDiffAlarm"))	// 跨区域温度差异告警
			return context.getString(R.string.push_type_difference_in_temperature);

		if (type.equals("HotSpotWarning"))
			return context.getString(R.string.push_type_hotspot_warning);
		if (type.equals("ColdSpotWarning"))
			return context.getString(R.string.push_type_coldspot_warning);
		if (type.equals("FaceOverHeating"))
			return context.getString(R.string.push_type_fever_warning);
		if (type.equals("RCEmergencyCall"))
			return context.getString(R.string.push_type_alarmbox_rcemergencycall);
		if (type.equals("WireLessDevLowPower"))
			return context.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
		if (type.equals("SensorAbnormal"))
			return context.getString(R.string.push_type_alarmbox_SensorAbnormal);
		if (type.equals("ModuleLost"))
			return context.getString(R.string.push_type_alarmbox_ModuleLost);
		if (type.equals("PartsSelfCheck"))
			return context.getString(R.string.push_type_alarm_parts_self_check);
		//低压告警
		if (type.equals("UnderVoltage"))
			return context.getString(R.string.push_type_under_voltage);
		//高压告警
		if (type.equals("OverVoltage"))
			return context.getString(R.string.push_type_over_voltage);
		if (type.equals("QueueNumDetection"))
			return context.getString(R.string.push_type_queue_num);
		if (type.equals("QueueStayDetection"))
			return context.getString(R.string.push_type_queue_stay);
		// Substring tests from here on catch composite names that the exact comparisons above did
		// not match. For example, "ZoneModuleLost" is not equal to "ModuleLost" but is matched
		// further down.
		if (type.contains("SceneChange")) {
			return context.getString(R.string.push_type_scenechange);
		}
		if (type.contains("LeHeadDetection")) {
			return context.getString(R.string.push_type_lehead_detection);
		}
		if (type.contains("AlarmNet")) {
			return context.getString(R.string.push_type_net_alarm);
		}
		if (type.contains("NetMonitorAbort")) {
			return context.getString(R.string.push_type_pic_outline);
		}
		if (type.contains("AlarmIPC")) {
			return context.getString(R.string.push_type_pic_outside);
		}
		if (type.contains("AlarmBoxAlarm")) {
			return context.getString(R.string.push_type_alarm_box);
		}
		if (type.equalsIgnoreCase("FaceComparision"))
			return context.getString(R.string.push_type_face_comparison);
		// Both spellings of the call-bell event skip this whole block and return array[4], the
		// same entry used for unanswered calls.
		if (!type.equals("CallBellEvent") && !type.equals("callBellEvent")) {
			if ((type.equals("DoorbellCall")) || ("callEvent".equalsIgnoreCase(type))) {
				return context.getString(R.string.push_door_call);
			}



			if ((type.equalsIgnoreCase("IntrusionAlarm")) || (type.equalsIgnoreCase("Intrusion Alarm"))) {
				return context.getString(R.string.push_type_intrusion_alarm);
			}

			if (type.equals("CoaxialHighTemperatureAlarm"))
				return context.getString(R.string.push_type_high_temperature);
			if (type.equals("CoaxialLowTemperatureAlarm"))
				return context.getString(R.string.push_type_low_temperature);
			if (type.equals("CoaxialHighHumidityAlarm"))
				return context.getString(R.string.push_type_high_humidity);
			if (type.equals("CoaxialLowHumidityAlarm"))
				return context.getString(R.string.push_type_low_humidity);
			if (type.equals("CoaxialAlarmLocal"))
				return context.getString(R.string.push_type_part_switch);
			if (type.equals("BatteryLowPower"))
				return context.getString(R.string.push_type_low_power_alarm_kind);

			if (type.contains("AreaAlarm")) {
				return context.getString(R.string.push_type_intrusion_alarm);
			}

			if (type.contains("SystemTamper")) {
				return context.getString(R.string.push_type_alarmbox_SensorAbnormal);
			}

			if (type.contains("ZoneModuleLost")) {
				return context.getString(R.string.push_type_alarmbox_ModuleLost);
			}

			if (type.contains("ACLoss")) {
				return context.getString(R.string.push_type_wired_alarm_acloss);
			}

			if (type.contains("LowSystemBattery")) {
				return context.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
			}

			if (type.contains("TumbleDetection")) {
				return context.getString(R.string.sba_tumble);
			}
			if (type.contains("StayDetection")) {
				return context.getString(R.string.sba_stay);
			}
			if (type.contains("FightDetection")) {
				return context.getString(R.string.sba_fight);
			}
			if (type.contains("DistanceDetection")) {
				return context.getString(R.string.sba_distance);
			}
			if (type.contains("ManNumDetection")) {
				return context.getString(R.string.sba_man_num);
			}
			if (type.contains("VideoLoss")) {
				return context.getString(R.string.push_type_alarm_offline);
			}

			if(type.equalsIgnoreCase("SmokingDetect"))	//吸烟检测
			{
				return context.getString(R.string.Smoking_alarm);
			}

			if(type.equalsIgnoreCase("PhoneCallDetect"))	//打电话检测
			{
				return context.getString(R.string.Phonecall_alarm);
			}

			if(type.equals("Low battery"))	//低电量告警
			{
				return context.getString(R.string.solar_alarm_low_battery);
			}
			if(type.equals("Battery sufficiently charged"))	//电量充足
			{
				return context.getString(R.string.solar_alarm_nattery_sufficiently_charged);
			}

			// Any type not recognized above gets the PIR alarm text, so the method never returns
			// null.
			return context.getString(R.string.remote_type_alarm_PIR);
		}
		return array[4];
	}
}
