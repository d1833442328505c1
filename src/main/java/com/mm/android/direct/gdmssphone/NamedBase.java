/*
 * ArgumentHolder subclass whose constructor only passes the given name upward.
 */
package com.mm.android.direct.gdmssphone;

import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;

public class NamedBase extends ArgumentHolder{
	
	public NamedBase(String name) {
		super(name);
	}
}
