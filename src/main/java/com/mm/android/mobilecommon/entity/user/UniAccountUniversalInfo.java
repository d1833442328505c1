/*
 * Carries the input for an account operation: the account string, whether it is an email or phone,
 * the Usage naming the operation, and an optional verification code and passwords. The two factory
 * methods set type, usage and account in one step; other fields are filled later through the
 * setters. The constructor starts account as an empty string rather than null, while every other
 * field starts null.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniAccountUniversalInfo extends DataInfo {
	private AccountType accountType;
    private String account;
    private Usage usage;
    private String valideCode;
    private String password;
    /**
     * originalPassword and password are separate fields; both stay null until set.
     */
    private String originalPassword;

    public static enum Usage {
		Register, ChangeAccount, BindAccount, UnBindAccount, ResetPassword, ThransferDevices, CloudStorage, AccountCancellation, ExportAccountInfo 
	}
    
    public static enum AccountType {
    	/**
    	 * Each constant carries a lowercase string in its public type field, for example
    	 * Email.type is email.
    	 */
    	Email("email"), Phone("phone");
    	
    	public String type;
    	AccountType(String type){
    		this.type = type;
    	}
    }

    /**
     * Pairs each constant with a lowercase string in the same way as AccountType. No field of this
     * class holds a ThirdAccountType.
     */
    public static enum ThirdAccountType {
    	Weixin("weixin"), Facebook("facebook");
    	 public String type;
    	ThirdAccountType(String type) {
		this.type = type;
		}
    }    
    
    public UniAccountUniversalInfo() {
    	this.account = "";
    }
    
	/**
	 * Any Usage can be passed, whatever the method name. The email is stored unchanged, so a null
	 * email replaces the empty default with null.
	 */
	public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
    	UniAccountUniversalInfo info = new UniAccountUniversalInfo();
    	info.setAccountType(AccountType.Email);
    	info.setUsage(usage);
    	info.setAccount(email);
    	return info;
    }

	/**
	 * Works like createChangeEmailInfo, but sets AccountType.Phone and stores the phone string as
	 * the account.
	 */
	public static UniAccountUniversalInfo createChangePhoneInfo(String phone, Usage usage) {
		UniAccountUniversalInfo info = new UniAccountUniversalInfo();
    	info.setAccountType(AccountType.Phone);
    	info.setUsage(usage);
    	info.setAccount(phone);
    	return info;
	}

	public String getAccount() {
		return account;
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public String getOriginalPassword() {
		return originalPassword;
	}

	public String getPassword() {
		return password;
	}

	public Usage getUsage() {
		return usage;
	}

	public String getValideCode() {
		return valideCode;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	public void setOriginalPassword(String originalPassword) {
		this.originalPassword = originalPassword;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setUsage(Usage usage) {
		this.usage = usage;
	}

	public void setValideCode(String validCode) {
		this.valideCode = validCode;
	}

	
}
