package com.dalmevo.bj_ssgj;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
