package com.solnelio.car;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	/**
	 * Generated from the manifest; this is the custom permission name used by the push library.
	 */
	public static final class permission {
		/**
		 * The name is prefixed with the app package.
		 */
		public static final String JPUSH_MESSAGE="com.solnelio.car.permission.JPUSH_MESSAGE";
	}
}
