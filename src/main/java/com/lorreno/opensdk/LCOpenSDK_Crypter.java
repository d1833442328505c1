package com.lorreno.opensdk;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.crypt.Encrypter;

/**
 * 加密
 * 
 * 
 */
public class LCOpenSDK_Crypter {
	private static final String tag = "LCOpenSDK_Crypter";
	//解密错误
	//--参数错误
	public static int DECRYPT_PARAM_ERROR = -1;
	//--成功
	public static int DECRYPT_SUCCESS = 0;
	//--不完整
	public static int DECRYPT_DATA_INCOMPLETE = 1;
	//--密钥错误
	public static int DECRYPT_KEY_ERROR = 2;
	//--数据没经过加密
	public static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
	//--加密方式不支持
	public static int DECRYPT_NOT_SUPPORTED_ENCRYPTION = 4;
	//--内存不足
	public static int DECRYPT_BUFF_NOT_ENOUGH = 5;
	//--内部错误
	public static int DECRYPT_INTERNER_ERROR = 99;

	//加密错误
	//--成功
	public static int ENCRYPT_SUCCESS = 0;
	//--不完整
	public static int ENCRYPT_DATA_INCOMPLETE = 1;
	//--数据已加密
	public static int ENCRYPT_ALREADY_ENCRYPTED = 2;
	//--内存不足
	public static int ENCRYPT_BUFF_NOT_ENOUGH = 3;
	//--内部错误
	public static int ENCRYPT_INTERNER_ERROR = 99;

	/**
	 * Values for setCryptRule; RULE_LORRENO is the default.
	 */
	public class CryptRule {
		/** 规则0 */
		public static final int RULE_EASY4IP = 0;
		/** 规则1 */
		public static final int RULE_LORRENO = 1;
		/** 规则2 */
		public static final int RULE_DAHUAPASS = 2;
	}

	// 加解密对象
	private static Encrypter m_encrypter = null;
	/**
	 * Encrypter and decrypter are shared by all callers and created lazily, each on its first use.
	 */
	private static Decrypter m_decrypter = null;
	// 加解密规则
	private static int m_cryptRule = CryptRule.RULE_LORRENO;

	/**
	 * 计算因子
	 * @param key 录像id
	 * @param encryFactor 加密因子
	 * @param encryFactorLen 因子长度
	 * @return 是否成功
	 */
	public static boolean computeSecretKey(String key, byte[] encryFactor,int[] encryFactorLen) {
		// Creates the shared encrypter with the rule current at this moment. computeSecretKey,
		// encryptData and verifyCrypt all reuse it afterwards.
		if (m_encrypter == null) {
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule);
		}
		return m_encrypter.computeSecretKey(key, encryFactor, encryFactorLen);
	}
	
	/**
	 * 解密带头数据
	 * @param encryData 加密后的数据
	 * @param encryFactorLen  加密因子长度
	 * @param key 录像ID
	 * @param decryData 解密后的数据
	 * @param decryDataLen  解密后的数据长度
	 * @return 错误码，看上面DECRYPT_*
	 */
	public static int decryptDataWithHead(byte[] encryData,int encryFactorLen, String key,
			byte[] decryData, int[] decryDataLen) {
		// The decrypter is created apart from the encrypter, so each picks up the rule in effect
		// at its own first use.
		if (m_decrypter == null) {
			m_decrypter = new Decrypter();
			m_decrypter.initDecrypter(m_cryptRule);
		}
		// The decrypted length comes back in decryDataLen, a one-element array used as an out
		// parameter.
		return m_decrypter.decryptDataWithHead(encryData, encryFactorLen,
				key, decryData, decryDataLen);

	}
	
	/**
	 * 解密不带头数据
	 * @param factorData 加密因子
	 * @param factorDataLen  加密因子长度
	 * @param secretkeyFactor 密钥因子
	 * @param decryData 解密后数据
	 * @param dataLen	每一帧解密后的长度
	 * @return 错误码，看上面DECRYPT_*
	 */
	public static int decryptDataWithoutHead(byte[] factorData, int factorDataLen, String secretkeyFactor,
			byte[] decryData, int[] dataLen) {
		// Shares the same lazily created decrypter as decryptDataWithHead, so both use one rule.
		if (m_decrypter == null) {
			m_decrypter = new Decrypter();
			m_decrypter.initDecrypter(m_cryptRule);
		}
		return m_decrypter.decryptDataWithoutHead(factorData, factorDataLen,
				secretkeyFactor, decryData, dataLen);
	}
	
	/**
	 * 加密数据
	 * @param importMediaData 数据
	 * @param importMediaDataLen  数据长度
	 * @param key 录像ID
	 * @param mode 加密参数
	 * @param option 加密参数
	 * @param outData 加密后的数据
	 * @param outDataLen 加密后的数据长度
	 * @return 错误码，看上面ENCRYPT_*
	 */
	public static int encryptData(byte[] importMediaData, int importMediaDataLen, String key,
			int mode, int option,
			byte[] outData, int[] outDataLen) {
		if (m_encrypter == null) {
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule);
		}
		return m_encrypter.encryptData(importMediaData, importMediaDataLen, key,
				mode, option, outData, outDataLen);
	}
	
	/**
	 * 设置加解密规则，在调用各接口前使用为佳
	 * @param cryptRule 加密规则
	 */
	public static void setCryptRule(int cryptRule) {
		// Affects only an encrypter or decrypter not yet created. Set the rule before the first
		// crypt call, or existing objects keep the old one.
		m_cryptRule = cryptRule;
	}
	
	/**
	 * 验证因子的密钥是否正确
	 * @param factor 密钥因子或加密因子
	 * @param key 录像ID	
	 * @param secretKey 密钥因子
	 * @param factorLen factor的长度
	 * @return 校验结果
	 */
	public static int verifyCrypt(String factor, String key, byte[] secretKey,
			int[] factorLen) {
		if (m_encrypter == null) {
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule);
		}
		return m_encrypter.verifyCrypt(factor, key, secretKey, factorLen);
	}

}
