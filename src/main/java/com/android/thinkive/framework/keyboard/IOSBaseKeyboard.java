/*
 * Holds the keyboard theme as static colors and drawable resource names that subclasses read when
 * they style their keys. A static block fills the cached fields once, when the class is
 * initialized. setTheme stores a new theme and re-runs the getters so the cached values follow it,
 * but views already styled keep their old colors until a subclass restyles them. Of the getters,
 * only getResKeyPreviewBg returns a different value for the light and night themes.
 */
package com.android.thinkive.framework.keyboard;

/**基类的核心作用是定义主题样式
*/
public class IOSBaseKeyboard {

	/**
	 * Cached colors that subclasses read when styling. They are static, so one setTheme call
	 * changes them for every keyboard instance in the process.
	 */
	protected static int sIOSColorKeyboardBg;
	protected static int sIOSColorDefaultFont;
	protected static int sIOSColorSelectedFont;
	protected static int sIOSColorCMBFont;
	protected static int sIOSColorCMBBg;
	protected static int sIOSColorDefaultKeyBg;
	protected static int sIOSColorSelectedKeyBg;
	protected static int sIOSColorDefaultFuncKeyBg;
	protected static int sIOSColorSelectedFuncKeyBg;
	/**
	 * Cached drawable names, which subclasses resolve through ResourceUtil under the DRAWABLE
	 * type.
	 */
	protected static String sIOSResNameDelete;
	protected static String sIOSResNameShiftUpperCase;
	protected static String sIOSResNameShiftLowerCase;
	protected static String sIOSResNameShiftFun;
	protected static String sIOSResNameShiftFullKeyboard;
	protected static final String RES_NAME_IOS_DELETE = "btn_keyboard_ios_delete";
	protected static final String RES_NAME_IOS_SHIFT_UPPER_CASE = "btn_keyboard_ios_shift_upper_case";
	protected static final String RES_NAME_IOS_SHIFT_LOWER_CASE = "btn_keyboard_ios_shift_lower_case";
	protected static final String RES_NAME_IOS_SHIFT_FUN = "btn_keyboard_ios_shift_fun";
	protected static final String RES_NAME_IOS_SHIFT_FULL_KEYBOARD = "btn_keyboard_ios_shift_full_keyboard";
	
	protected static final String DRAWABLE = "drawable";

	public static final short THEME_LIGHT = 1;
	public static final short THEME_NIGHT = 2;
	/**
	 * This must stay above the static block. Static initializers run in textual order, so the
	 * getters called there see THEME_LIGHT; placed after the block, theme would still be 0 while
	 * they run.
	 */
	private static short theme = THEME_LIGHT;
	
	static {
		// This runs once at class initialization, before any instance exists, so the fields hold
		// light-theme values until setTheme is first called.
		sIOSColorKeyboardBg = getIOSColorKeyboardBg();
		sIOSColorDefaultFont = getIOSColorDefaultFont();
		sIOSColorSelectedFont = getIOSColorSelectedFont();
		sIOSColorCMBFont = getIOSColorCMBFont();
		sIOSColorCMBBg = getIOSColorCMBBg();
		sIOSColorDefaultKeyBg = getIOSColorDefaultKeyBg();
		sIOSColorSelectedKeyBg = getIOSColorSelectedKeyBg();
		sIOSColorDefaultFuncKeyBg = getIOSColorDefaultFuncKeyBg();
		sIOSColorSelectedFuncKeyBg = getIOSColorSelectedFuncKeyBg();
		sIOSResNameDelete = getIOSResNameDelete();
		sIOSResNameShiftUpperCase = getIOSResNameShiftUpperCase();
		sIOSResNameShiftLowerCase = getIOSResNameShiftLowerCase();
		sIOSResNameShiftFun = getIOSResNameShiftFun();
		sIOSResNameShiftFullKeyboard = getIOSResNameShiftFullKeyboard();
	}
	
	/**
	 * Although this is an instance method, it writes static state, so the new theme applies to all
	 * keyboards. It only refreshes the cached fields, and callers must re-apply them to their
	 * views. A value other than THEME_LIGHT falls through to each getter's default.
	 */
	public void setTheme(short theme) {
		IOSBaseKeyboard.theme = theme;
		sIOSColorKeyboardBg = getIOSColorKeyboardBg();
		sIOSColorCMBFont = getIOSColorCMBFont();
		sIOSColorCMBBg = getIOSColorCMBBg();
		sIOSColorDefaultFont = getIOSColorDefaultFont();
		sIOSColorSelectedFont = getIOSColorSelectedFont();
		sIOSColorDefaultKeyBg = getIOSColorDefaultKeyBg();
		sIOSColorSelectedKeyBg = getIOSColorSelectedKeyBg();
		sIOSColorDefaultFuncKeyBg = getIOSColorDefaultFuncKeyBg();
		sIOSColorSelectedFuncKeyBg = getIOSColorSelectedFuncKeyBg();
		sIOSResNameDelete = getIOSResNameDelete();
		sIOSResNameShiftUpperCase = getIOSResNameShiftUpperCase();
		sIOSResNameShiftLowerCase = getIOSResNameShiftLowerCase();
		sIOSResNameShiftFun = getIOSResNameShiftFun();
	}
	
	/**
	 * Each color getter starts from a default value and replaces it when theme is THEME_LIGHT. The
	 * values are ARGB ints with an alpha byte of 0xFF, which is the form Android color setters
	 * take.
	 */
	public static int getIOSColorKeyboardBg() {
		int IOSColorKeyboardBg = 0xFFD1D5DB;
		if (THEME_LIGHT == theme) {
			IOSColorKeyboardBg = 0xFFD1D5DB;
		}
		return IOSColorKeyboardBg;
	}

	public static int getIOSColorDefaultFont() {
		int IOSColorDefaultFont = 0xFF000000;
		if (THEME_LIGHT == theme) {
			IOSColorDefaultFont = 0xFF000000;
		}
		return IOSColorDefaultFont;
	}

	public static int getIOSColorSelectedFont() {
		int IOSColorSelectedFont = 0xFFFFFFFF;
		if (THEME_LIGHT == theme) {
			IOSColorSelectedFont = 0xFFFFFFFF;
		}
		return IOSColorSelectedFont;
	}

	public static int getIOSColorCMBFont() {
		int IOSColorCMBFont = 0xFF9B9B9B;
		if (THEME_LIGHT == theme) {
			IOSColorCMBFont = 0xFF9B9B9B;
		}
		return IOSColorCMBFont;
	}

	public static int getIOSColorCMBBg() {
		int IOSColorCMBBg = 0xFFFFFFFF;
		if (THEME_LIGHT == theme) {
			IOSColorCMBBg = 0xFFFFFFFF;
		}
		return IOSColorCMBBg;
	}

	public static int getIOSColorDefaultKeyBg() {
		int IOSColorDefaultKeyBg = 0xFFFFFFFF;
		if (THEME_LIGHT == theme) {
			IOSColorDefaultKeyBg = 0xFFFFFFFF;
		}
		return IOSColorDefaultKeyBg;
	}

	public static int getIOSColorSelectedKeyBg() {
		int IOSColorSelectedKeyBg = 0xFFCCCCCC;
		if (THEME_LIGHT == theme) {
			IOSColorSelectedKeyBg = 0xFFCCCCCC;
		}
		return IOSColorSelectedKeyBg;
	}

	public static int getIOSColorDefaultFuncKeyBg() {
		int IOSColorDefaultFuncKeyBg = 0xFFDDDDDD;
		if (THEME_LIGHT == theme) {
			IOSColorDefaultFuncKeyBg = 0xFFDDDDDD;
		}
		return IOSColorDefaultFuncKeyBg;
	}

	public static int getIOSColorSelectedFuncKeyBg() {
		int IOSColorSelectedFuncKeyBg = 0xFFCCCCCC;
		if (THEME_LIGHT == theme) {
			IOSColorSelectedFuncKeyBg = 0xFFCCCCCC;
		}
		return IOSColorSelectedFuncKeyBg;
	}

	/**
	 * Nothing caches this value, so every call reflects the current theme. For example,
	 * THEME_NIGHT gives "bg_key_preview_night".
	 */
	public static String getResKeyPreviewBg() {
		String resKeyPreviewBg = "bg_key_preview_night";
		if (THEME_LIGHT == theme) {
			resKeyPreviewBg = "bg_key_preview_light";
		}
		return resKeyPreviewBg;
	}
	
	/**
	 * These return fixed names whatever the theme is.
	 */
	public static String getIOSResNameDelete() {
		return RES_NAME_IOS_DELETE;
	}
	
	public static String getIOSResNameShiftUpperCase() {
		return RES_NAME_IOS_SHIFT_UPPER_CASE;
	}
	
	public static String getIOSResNameShiftLowerCase() {
		return RES_NAME_IOS_SHIFT_LOWER_CASE;
	}
	
	public static String getIOSResNameShiftFun() {
		return RES_NAME_IOS_SHIFT_FUN;
	}
	
	public static String getIOSResNameShiftFullKeyboard() {
		return RES_NAME_IOS_SHIFT_FULL_KEYBOARD;
	}
}
