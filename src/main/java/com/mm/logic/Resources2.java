/*
 * Groups integer resource IDs; ConfigLoader opens test_encrypt from here as a raw resource stream.
 */
package com.mm.logic;

public final class Resources2 {

	public static final class ConfigIds {
		public static final int config = 2131099652;
		public static final int config_debuging = 2131099653;
		public static final int config_testing = 2131099654;

		public static final int test_encrypt = 2131099658;

	}

}
