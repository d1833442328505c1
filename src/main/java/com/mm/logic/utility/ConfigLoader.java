/*
 * Reads an encrypted raw resource, decrypts it with ConfigCipher, copies the recognised KEY=VALUE
 * settings into static fields of LoginModule and returns the decrypted text. The settings are
 * applied as a side effect of loadConfig, so those LoginModule fields are filled only after it
 * runs. md5Hex is a separate helper that returns the lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.mm.logic.utility;

import android.content.Context;

import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.logic.Resources2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ConfigLoader {

	public static String loadConfig(Context context) {

		InputStream inputStream = context.getResources().openRawResource(Resources2.ConfigIds.test_encrypt);

		String configText = "";

		try {
			
			InputStreamReader reader = new InputStreamReader(inputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(reader);

			StringBuilder sb = new StringBuilder();

			String line = null;

			try {
				// Each line gets a '\n' again, so the text passed to decrypt ends with a newline
				// whenever the resource is not empty.
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);
					sb.append('\n');
				}
			} catch (IOException e) {
				// A read failure returns null, while every other failure returns an empty string;
				// the finally block still closes both readers first.
				return null;
			} finally {
				bufferedReader.close();
				reader.close();
			}

			configText = sb.toString();

			configText = ConfigCipher.decrypt(configText, "abcdefghabcdefgh");

			// Only CRLF pairs become "::" separators. The replaced text is used just for parsing,
			// and the returned text keeps its original line breaks.
			applyConfig(configText.replace("\r\n", "::"));

		} catch (Exception e) {
			// Any exception here, including a bad number in applyConfig, yields "". Settings
			// applied before the failure stay in LoginModule.
			e.printStackTrace();
			configText = "";
		}

		return configText;
	}

	public static String md5Hex(String text) {
		MessageDigest messageDigest;

		StringBuffer md5StrBuff = new StringBuffer();

		try {
			messageDigest = MessageDigest.getInstance("md5");

			byte[] byteArray = new byte[0];
			try {
				// If UTF-8 were unsupported, the empty array would make the result an empty
				// string.
				byteArray = messageDigest.digest(text.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			for (byte b : byteArray) {
				String hex = Integer.toHexString(b & 0xff);
				// Pads one-digit bytes, e.g. 0x0a gives "a" and then "0a", so each byte becomes
				// two characters and a 16-byte digest becomes 32.
				if (hex.length() == 1) {
					md5StrBuff.append("0");
				}
				md5StrBuff.append(hex);
			}

		} catch (NoSuchAlgorithmException e) {
			// Without an MD5 provider the method returns an empty string.
			e.printStackTrace();
		}

		return md5StrBuff.toString();

	}

	// Entries are KEY=VALUE pairs separated by "::"; known keys are copied into LoginModule.
	private static void applyConfig(String configText) {
		// An item without '=' makes configItemSplit[1] throw. The value keeps any further '='.
		// Unknown keys are ignored.
		String[] configArray = configText.split("::");

		for (int i = 0; i < configArray.length; i++) {
			String configItem = configArray[i];

			String[] configItemSplit = configItem.split("=", 2);

			if (configItemSplit[0].equals("P2P_STRATEGY")) {
				LoginModule.p2pStrategy = configItemSplit[1];
			} else if (configItemSplit[0].equals("P2P_SERVER_CHINA")) {
				LoginModule.p2pServerChina = configItemSplit[1];
			} else if (configItemSplit[0].equals("P2P_SERVER_OVERSEAS")) {
				LoginModule.p2pServerOverseas = configItemSplit[1];
			} else if (configItemSplit[0].equals("P2PURL")) {
				LoginModule.p2pUrl = configItemSplit[1];
			} else if (configItemSplit[0].equals("P2PURL_OVERSEAS")) {
				LoginModule.p2pUrlOverseas = configItemSplit[1];
			} else if (configItemSplit[0].equals("DH_APP_SERVICE")) {
				// The service address sets both the current value and the default value.
				LoginModule.appServiceAddress = configItemSplit[1];
				LoginModule.defaultAppServiceAddress = configItemSplit[1];
			} else if (configItemSplit[0].equals("DH_APP_SERVICE_PORT")) {
				// A non-numeric value throws NumberFormatException, which stops the parsing of all
				// later items.
				LoginModule.appServicePort = Integer.valueOf(configItemSplit[1]);
			} else if (configItemSplit[0].equals("DAHUAURL")) {
				LoginModule.interfaceUrl = configItemSplit[1];
			} else if (configItemSplit[0].equals("QUICKURL")) {
				LoginModule.quickCfgUrl = configItemSplit[1];
			} else if (configItemSplit[0].equals("P2P_SERVER_PWD")) {
				LoginModule.p2pServerPassword = configItemSplit[1];
			} else if (configItemSplit[0].equals("P2P_PORT")) {
				LoginModule.p2pPort = Integer.valueOf(configItemSplit[1]);
			} else if (configItemSplit[0].equals("P2P_SERVER_OVERSEAS_TU")) {

				LoginModule.p2pServerOverseasTu = configItemSplit[1];

			}
		}

	}

}
