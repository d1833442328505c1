/*
 * Holds one package-visible int status value behind accessors; DoorStatus extends it.
 */
package com.mm.buss.door.state;

public class BaseStatus{
	int value;

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
