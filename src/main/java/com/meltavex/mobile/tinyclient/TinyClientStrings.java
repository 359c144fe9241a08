/*
 * Defines named String values, grouped by the screen, sheet or alert they belong to, and each
 * value is its constant's own name in lower case. With no methods, the interface only provides a
 * shared place for these values.
 */
package com.meltavex.mobile.tinyclient;

/**
 * Fields of an interface are implicitly public, static and final, so every entry is a compile-time
 * constant that other classes read through the interface name or by implementing it.
 */
public interface TinyClientStrings{
	String INDEX_TOP_BAR_BUTTON_TITLE = "index_top_bar_button_title";
	String FEED_TOP_BAR_BUTTON_TITLE = "feed_top_bar_button_title";
	String INFO_TOP_BAR_BUTTON_TITLE = "info_top_bar_button_title";
    
	/**
	 * The _STRING pair here and the _ERROR pair below are separate entries with different values,
	 * so using one never yields the other.
	 */
	String CANT_DETECT_NETWORK_STRING = "cant_detect_network_string";
	String LONG_TIME_NOT_RESPONSE_STRING = "long_time_not_response_string";
	
	String CANT_DETECT_NETWORK_ERROR = "cant_detect_network_error";
	String LONG_TIME_NOT_RESPONSE_ERROR = "long_time_not_response_error";
	String NETWORK_CHECKED_RETRY = "network_checked_retry";
	String NETWORK_ERROR_CHECK = "network_error_check";
	
	String LOAD_HUD_STRING = "load_hud_string";
	
	// logout message status
	String LOGOUT_MESSAGE = "logout_message";
	
	// Tab and Button title for this status text field
	String STATUS_DEFAULT_LABEL_TEXT = "status_default_label_text";
	String PUBLISH_STATUS_BUTTON_CANCEL_BUTTON = "publish_status_button_cancel_button";
	String PUBLISH_STATUS_PUBLISHING = "publish_status_publishing";
	String PUBLISH_STATUS_BUTTON_TITLE = "publish_status_button_title";
	
	//----login sheet
	String LOGIN_SHEET_TITLE = "login_sheet_title";
	String LOGIN_SHEET_CANCEL_BUTTON_TITLE = "login_sheet_cancel_button_title";
	String LOGIN_SHEET_REGISTER_BUTTON_TITLE = "login_sheet_register_button_title";
	String LOGIN_SHEET_LOGIN_BUTTON_TITLE = "login_sheet_login_button_title";
	
	//----login activity
	String LOGIN_LOGIN = "login_login";
	String LOGIN_USE_ANOTHER_ACCOUNT = "login_use_another_account";
	
	//----logo sheet
	String LOGO_SHEET_LOGOUT_BUTTON_TITLE = "logo_sheet_logout_button_title";
	String LOGO_SHEET_CANCEL_BUTTON_TITLE = "logo_sheet_cancel_button_title";
	
	//----publish alert
	String PUBLISH_ALERT_TITLE = "publish_alert_title";
	String PUBLISH_ALERT_CANCEL_BUTTON_TITLE = "publish_alert_cancel_button_title";
	String PUBLISH_ALERT_TOO_SMALL_MESSAGE = "publish_alert_too_small_message";
	String PUBLISH_ALERT_TOO_LARGE_MESSAGE = "publish_alert_too_large_message";
	String PUBLISH_ALERT_NULL_MESSAGE = "publish_alert_null_message";
	
	//----request manager
	String REQUEST_MANAGER_FAIL_SET_STATUS_ALERT_TITLE = "request_manager_fail_set_status_alert_title";
	/**
	 * Each value repeats its constant name letter for letter in lower case, so renaming a constant
	 * means changing its value to keep that pattern.
	 */
	String REQUEST_MANAGER_FAIL_SET_STATUS_ALFFERT_CANCEL_BUTTON_TITLE = "request_manager_fail_set_status_alffert_cancel_button_title";
	
	//RequestManager的设置状态后的AlertView
	String REQUEST_MANAGER_SET_STATUS_ALERT_TITLE = "request_manager_set_status_alert_title";
	String REQUEST_MANAGER_SET_STATUS_ALERT_CANCEL_BUTTON_TITLETRING = "request_manager_set_status_alert_cancel_button_titletring";
	

}
