package com.meltavex.mobile.rmsdk.oauthimpl.config;

public class ImplementConfig {
	public static final boolean DEBUG = false;
	
	// 弹出登录还是直接显示登录窗
	public static final boolean DIALOG_LOGIN = false;
	
	private static final String RELEASE_BASE_URL = "https://api.m.meltavex.com/api/";
	
	private static final String DEVELOP_BASE_URL = "http://test-api.example/api/";
	
	public static final String ASSETS_ROOT_DIR = "";

	public static final String LOAD_HUD_STRING = "load_hud_string";
	
	public static final String REGISTE_LAYOUT = "registe";
	
	public static final String BASE_URL = DEBUG ? DEVELOP_BASE_URL : RELEASE_BASE_URL;
	
	public static final String BASE_AUTH_URL = "https://login.meltavex.com/mlogin/auth/auth?";
	
	public static final String DEX_ASSET_FILE_NAME = "authimplement.bin";
	public static final String DEX_OUT_FILE_NAME = "authimplement_2.0.0.jar";
	
	public static final String REGISTER_URL_ADDRESS = "https://mreg.meltavex.com/reg/wljump.do";
	
	public static final String CALLBACK_URL_ADDRESS = "http://oauth-callback.example/";
	
	public static final String CANCEL_URL_ADDRESS = "http-renren://cancel.tk/";
	
	public static final boolean NEED_CANCEL_URL = true;
	
	public static final String SDK_VERSION = "2.0.0";
	
	public final static String SERVER_METHOD_KEY = "method";
	
	public final static int SIG_PARAM_MAX_LENGTH = 50;
}
