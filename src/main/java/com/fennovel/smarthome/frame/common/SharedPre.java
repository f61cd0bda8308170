/*
 * Wraps one private SharedPreferences file as a process-wide key-value store for account, login,
 * gesture-lock, device-setting, advertising and map state. getInstance must run first. It opens
 * the file named by PET_SHERED_FILE into the static share field and creates the single instance,
 * and every other method reads or writes through that field. Each setter opens an editor, puts one
 * value under a fixed key or a key built from an argument, and commits it. Each getter returns the
 * stored value or a per-key default. Values are typed, so a key must be read with the same type it
 * was written with.
 */
package com.fennovel.smarthome.frame.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPre {

	/**
	 * Used by every instance method and stays null until getInstance runs, so calling any getter
	 * or setter before that throws NullPointerException.
	 */
	private static SharedPreferences share;
	/**
	 * Singleton created lazily in getInstance; it is public, so it can be read directly, and it is
	 * null before the first getInstance call.
	 */
	public static SharedPre mSharedPre;
	private static final String IMEI = "IMEI";
	private static final String STUDENT_CARD_COUNT = "studentCard_count";

	/**
	 * Key for getRecordCount and saveRecordCount; it is an instance field, but with a single
	 * instance it behaves like the static keys.
	 */
	private String RECORD_COUNT = "record_count";

	public static final String DEVICE_DATE = "device_date";

	public static final String SYS_MARK_NUM = "sys_mark_num";
	public static final String NICKNAME = "nickName";
	public static final String CITYNAME = "cityName";
	public static final String ICONURL = "iconUrl";
	public static final String USER_INFO = "user_info";

	public static final String SEX = "sex";

	public static final String LANGUAGE = "language";

	// 主页弹窗
	public static final String HOME_DIALOG_AD_URL = "home_dialog_ad_url";
	public static final String HOME_DIALOG_AD_SHOWTIME = "home_dialog_ad_showtime";

	public static final String FIRST_TIME = "firstTime";

	public static final String PAY_VOUCHER_NUM = "pay_voucher_num";

	public static final String SP_USER_ACCOUNT = "user_account";
	public static final String ACCOUNT_TOKEN = "token";
	public static final String USER_ID = "userid";
	public static final String USER_USERNAME = "username";
	public static final String USER_ACCOUNT = "account";
	public static final String USER_PSWD = "password";
	public static final String GET_VERIFY_CODE = "code";
	public static final String JUST_INSTALL = "justinstall";

	public static final String DEVICE_NOTICE = "notice";
	public static final String DEVICE_ALARM = "alarm";
	public static final String DEVICE_NOISE = "noise";
	public static final String DEVICE_VIBRATE = "vibrate";
	public static final String DEVICE_SHAKE = "shake";

	public static final String APP_RATE_TIME = "app_rate";

	public static final String APP_UPDATE = "app_update";

	public static final String SHOWPANORAMAING = "IsShowPanoramaing";

	/**
	 * app当前城市
	 */
	public static final String APP_CITY = "app_city";

	/**
	 * app当前省份
	 */
	public static final String APP_PROVINCE = "app_Province";

	/**
	 * 离线地图
	 */
	public static final String OFFLINE_MAP = "offline_map";

	public static final String HASDEVICE = "hasDevice";

	public static final String AUTOLOGIN = "autologin";

	/**
	 * 用户所属公司
	 */
	public static final String USER_COMPANY = "user_company";

	/**
	 * 用户类型
	 */
	public static final String USER_TYPE = "user_type";

	/**
	 * 用户parent_flag
	 */
	public static final String USER_PARENTFLAG = "user_parentFlag";

	/**
	 * 相机推送图片
	 */
	public static final String PUSH_IMAGE_MC_TYPES = "push_image_mc_types";
	/**
	 * 相机推送视频
	 */
	public static final String PUSH_VIDEO_MC_TYPES = "push_video_mc_types";

	public static final String APP_STATUS = "appstatus";

	/**
	 * 停车锁
	 */
	public static final String PARKING_LOCK_MACADDRESS = "parking_lock_macaddress";

	/**
	 * The gesture keys are suffixes: the gesture methods prepend a user id, so id "42" stores its
	 * password under "42gesture_pwd" and its failure count under "42gesture_fail_count".
	 */
	public static final String OPEN_GESTURE = "open_gesture";
	public static final String SHOW_GESTURE = "show_gesture";
	public static final String GESTURE_PWD = "gesture_pwd";
	public static final String GESTURE_FAIL_COUNT = "gesture_fail_count";

	public static final String IS_SHOW_WEB_MAP = "is_show_web_map";
	public static final String WEB_MAP_SHARED = "web_map_shared";

	/**
	 * The file is opened only on the first call, with the context given then, and later contexts
	 * are ignored; MODE_PRIVATE limits the file to this app's user id.
	 */
	public static SharedPre getInstance(Context mContext) {
		if (share == null) {
			share = mContext.getSharedPreferences(PET_SHERED_FILE, Context.MODE_PRIVATE);
		}
		if (mSharedPre == null) {
			mSharedPre = new SharedPre();
		}
		return mSharedPre;
	}

	private SharedPre() {
	}

	/**
	 * 保存字符串
	 * 
	 * @param key
	 * @param content
	 */
	public void putString(String key, String content) {
		// commit writes synchronously and returns a success flag that is dropped here; the other
		// setters follow the same pattern.
		share.edit().putString(key, content).commit();
	}

	/**
	 * 
	 * @param key
	 * @param defaultValue
	 * @return 保存的字符串
	 */
	public String getString(String key, String defaultValue) {
		return share.getString(key, defaultValue);
	}

	/**
	 * 保存令牌
	 *
	 * @param token
	 */
	public void saveToken(String token) {
		share.edit().putString(ACCOUNT_TOKEN, token).commit();
	}

	/**
	 * 获取令牌
	 */
	public String getToken() {
		// An empty string signals that no token has been saved.
		return share.getString(ACCOUNT_TOKEN, "");
	}

	public void addDevice(boolean hasDevice) {
		share.edit().putBoolean(HASDEVICE, hasDevice).commit();
	}

	public boolean hasDevice() {
		return share.getBoolean(HASDEVICE, false);
	}

	/**
	 * 保存账号
	 *
	 * @param account
	 */
	public void saveAccount(String account) {
		// Besides being returned by getAccount, the saved account becomes the key under which
		// saveHeadIconUrl stores the avatar url.
		share.edit().putString(USER_ACCOUNT, account).commit();
	}

	/**
	 * 获取用户名
	 */
	public String getUserName() {
		return share.getString(USER_USERNAME, "");
	}

	/**
	 * 保存用户名
	 *
	 * @param userName
	 */
	public void saveUserName(String userName) {
		share.edit().putString(USER_USERNAME, userName).commit();
	}

	/**
	 * 保存app状态
	 *
	 * @param isOpen
	 */
	public void saveAppStatus(boolean isOpen) {
		// Uses the literal key "appStatus", which differs in case from APP_STATUS ("appstatus");
		// keys are case-sensitive, so this pair and saveAppstatus/getAppstatus keep separate
		// values.
		share.edit().putBoolean("appStatus", isOpen).commit();
	}

	/**
	 * 获取app状态
	 */
	public boolean getAppStatus() {
		return share.getBoolean("appStatus", false);
	}

	/**
	 * 获取账号
	 */
	public String getAccount() {
		return share.getString(USER_ACCOUNT, "");
	}

	/**
	 * 保存验证码
	 *
	 * @param code
	 */
	public void saveVerifyCode(String code) {
		share.edit().putString(GET_VERIFY_CODE, code).commit();
	}

	/**
	 * 获取验证码
	 */
	public String getVerifyCode() {
		return share.getString(GET_VERIFY_CODE, "");
	}

	/**
	 * 保存密码
	 *
	 * @param pswd
	 */
	public void saveUserPswd(String pswd) {
		share.edit().putString(USER_PSWD, pswd).commit();
	}

	/**
	 * 保存用户公司信息
	 *
	 * @param companyName
	 */
	public void saveUserCompany(String companyName) {
		share.edit().putString(USER_COMPANY, companyName).commit();
	}

	/**
	 * 返回用户公司信息
	 */
	public String getUserCompany() {
		return share.getString(USER_COMPANY, "");
	}

	/**
	 * 保存用户类型
	 *
	 * @param type
	 */
	public void saveUserType(String type) {
		share.edit().putString(USER_TYPE, type).commit();
	}

	/**
	 * 返回用户类型
	 */
	public String getUserType() {
		return share.getString(USER_TYPE, "");
	}

	/**
	 * 返回userParentFlag
	 */
	public String getUserParentFlag() {
		return share.getString(USER_PARENTFLAG, "");
	}

	/**
	 * 保存userParentFlag
	 *
	 * @param type
	 */
	public void saveUserParentFlag(String type) {
		share.edit().putString(USER_PARENTFLAG, type).commit();
	}

	/**
	 * 获取用户密码
	 */
	public String getUserPswd() {
		return share.getString(USER_PSWD, "");
	}

	/**
	 * 获取用户ID
	 */
	public String getUserID() {
		// Falls back to the literal "yzy" rather than an empty string when no id is saved.
		return share.getString(USER_ID, "yzy");
	}

	/**
	 * 保存用户ID
	 *
	 * @param id
	 */
	public void saveUserID(String id) {
		share.edit().putString(USER_ID, id).commit();
	}

	public void saveGesturePwd(String id, String gesturePwd) {
		// The new password is put and the failure counter removed in one editor, so both are
		// committed together and getGestureFailCount(id) then returns its default 0.
		share.edit().putString(id + GESTURE_PWD, gesturePwd).remove(id + GESTURE_FAIL_COUNT).commit();
	}

	public void saveGestureFailCount(String id, int count) {
		share.edit().putInt(id + GESTURE_FAIL_COUNT, count).commit();
	}

	public int getGestureFailCount(String id) {
		// Counts are kept per id, and an id with no recorded failures reads as 0.
		return share.getInt(id + GESTURE_FAIL_COUNT, 0);
	}

	public String getGesturePwd(String id) {
		return share.getString(id + GESTURE_PWD, "");
	}

	public void openGesturePwd(String id, boolean open) {
		share.edit().putBoolean(id + OPEN_GESTURE, open).commit();
	}

	public boolean isOpenGesturePwd(String id) {
		return share.getBoolean(id + OPEN_GESTURE, false);
	}

	public void showGesture(String id, boolean show) {
		share.edit().putBoolean(id + SHOW_GESTURE, show).commit();
	}

	public boolean isShowGesture(String id) {
		// Defaults to true, so the gesture is shown for an id until showGesture(id, false) is
		// saved.
		return share.getBoolean(id + SHOW_GESTURE, true);
	}

	/**
	 * 获取sp文件中保存的用户账号
	 */
	public String getUserAccount() {
		// Reads "user_account" (SP_USER_ACCOUNT), which is a different key from the "account" key
		// used by saveAccount and getAccount; in this class only putString(SP_USER_ACCOUNT, ...)
		// writes it.
		return share.getString(SP_USER_ACCOUNT, "");
	}

	/**
	 * 保存用户自动登录
	 *
	 * @param autologin
	 */
	public void saveAutoLogin(boolean autologin) {
		share.edit().putBoolean(AUTOLOGIN, autologin).commit();
	}

	/**
	 * 获取自动登录的配置项
	 */
	public boolean getAutoLogin() {
		return share.getBoolean(AUTOLOGIN, false);
	}

	/**
	 * 保存当前app状态
	 *
	 * @param status
	 */
	public void saveAppstatus(boolean status) {
		share.edit().putBoolean(APP_STATUS, status).commit();
	}

	/**
	 * 获取当前app状态
	 */
	public boolean getAppstatus() {
		return share.getBoolean(APP_STATUS, false);
	}

	/**
	 * 保存是否显示全景图的配置
	 *
	 * @param isShow
	 */
	public void setShowpanorama(boolean isShow) {
		share.edit().putBoolean(SHOWPANORAMAING, isShow).commit();
	}

	/**
	 * 获取是否显示全景图标识
	 */
	public boolean getShowpanorama() {
		// Defaults to true, so the panorama counts as shown until false is saved.
		return share.getBoolean(SHOWPANORAMAING, true);
	}

	/**
	 * 保存系统语言
	 *
	 * @param lang
	 */
	public void setLanguage(String lang) {
		share.edit().putString(LANGUAGE, lang).commit();
	}

	/**
	 * 获取app语言
	 */
	public String getLanguage() {
		return share.getString(LANGUAGE, "zh");
	}

	/**
	 * 是否刚刚安装app
	 *
	 * @param isInstall
	 */
	public void saveJustInstall(boolean isInstall) {
		share.edit().putBoolean(JUST_INSTALL, isInstall).commit();
	}

	/**
	 * 是否刚安装app
	 */
	public boolean getJustInstall() {
		// Defaults to true, so a fresh install reads as just installed until
		// saveJustInstall(false) is called.
		return share.getBoolean(JUST_INSTALL, true);
	}

	/**
	 * 保存推送配置
	 *
	 * @param isNotice
	 */
	public void saveNotice(Boolean isNotice) {
		// The Boolean argument is unboxed for putBoolean, so passing null throws
		// NullPointerException; saveAlarm, saveVibrate, saveNoise and saveShake behave the same
		// way.
		share.edit().putBoolean(DEVICE_NOTICE, isNotice).commit();
	}

	/**
	 * 获取推送的设置状态
	 */
	public boolean getNotice() {
		return share.getBoolean(DEVICE_NOTICE, true);
	}

	public String getHeadIconUrl(String account) {
		String iconUrl = "";
		// The key is the account string itself, matching saveHeadIconUrl, which stores the icon
		// under getAccount(); for account "abc" the url lives under key "abc".
		iconUrl = share.getString(account, "");
		// Turns a null result into an empty string so callers never receive null.
		return iconUrl == null ? "" : iconUrl;
	}

	/**
	 * 保存闹钟配置
	 *
	 * @param isAlarm
	 */
	public void saveAlarm(Boolean isAlarm) {
		share.edit().putBoolean(DEVICE_ALARM, isAlarm).commit();
	}

	/**
	 * 获取闹钟的设置状态
	 */
	public boolean getAlarm() {
		return share.getBoolean(DEVICE_ALARM, true);
	}

	public void saveSysMarkNum(int markNum) {
		share.edit().putInt(SYS_MARK_NUM, markNum).commit();
	}

	public int getSysMarkNum() {
		return share.getInt(SYS_MARK_NUM, 0);
	}

	public void savePayVoucherNum(int PayVoucherNum) {
		share.edit().putInt(PAY_VOUCHER_NUM, PayVoucherNum).commit();
	}

	public int getPayVoucherum() {
		return share.getInt(PAY_VOUCHER_NUM, 0);
	}

	/**
	 * app第一次登陆时间
	 *
	 * @param firstTime
	 */
	public void saveFirstTime(Long firstTime) {
		// The Long argument is unboxed, so passing null throws NullPointerException.
		share.edit().putLong(FIRST_TIME, firstTime).commit();
	}

	/**
	 * app第一次登陆时间
	 */
	public Long getFirstTime() {
		// Long.MIN_VALUE is returned when no time was saved, so callers can tell an unset value
		// from a stored timestamp.
		return share.getLong(FIRST_TIME, Long.MIN_VALUE);
	}

	/**
	 * 保存性别
	 *
	 * @param sex
	 */
	public void saveSex(String sex) {
		share.edit().putString(SEX, sex).commit();
	}

	public String getSex() {
		return share.getString(SEX, "");
	}

	/**
	 * 保存昵称
	 *
	 * @param nick
	 */
	public void saveNickname(String nick) {
		share.edit().putString(NICKNAME, nick).commit();
	}

	public String getNickname() {
		return share.getString(NICKNAME, "");
	}

	/**
	 * 保存城市名称
	 *
	 * @param cityname
	 */
	public void saveCityname(String cityname) {
		share.edit().putString(CITYNAME, cityname).commit();
	}

	public String getCityname() {
		return share.getString(CITYNAME, "");
	}

	/**
	 * 保存头像url
	 *
	 * @param iconurl
	 */
	public void saveIconurl(String iconurl) {
		share.edit().putString(ICONURL, iconurl).commit();
		// 保存应用上的头像地址
		saveHeadIconUrl(iconurl);
	}

	public String getIconurl() {
		// Reads the key twice and returns an empty string instead of null.
		return share.getString(ICONURL, "") == null ? "" : share.getString(ICONURL, "");
	}

	/**
	 * 保存头像地址
	 * 
	 * @param iconurl
	 */
	public void saveHeadIconUrl(String iconurl) {
		// The key is whatever getAccount() returns at call time, so the url is tied to the account
		// that was saved last.
		share.edit().putString(getAccount(), iconurl).commit();
	}

	/**
	 * 保存IMEI
	 * 
	 * @param mImei
	 */
	public void setImei(String mImei) {
		// apply writes asynchronously and reports no result, unlike the commit calls used
		// elsewhere.
		share.edit().putString(IMEI, mImei).apply();
	}

	/**
	 * 获取IMEI
	 */
	public String getImei() {
		return share.getString(IMEI, "");
	}

	/**
	 * 保存震动设置
	 *
	 * @param isVibrate
	 */
	public void saveVibrate(Boolean isVibrate) {
		share.edit().putBoolean(DEVICE_VIBRATE, isVibrate).commit();
	}

	/**
	 * 获取震动的设置状态
	 */
	public boolean getVibrate() {
		return share.getBoolean(DEVICE_VIBRATE, true);
	}

	/**
	 * 保存低电报警设置
	 *
	 * @param isNoise
	 */
	public void saveNoise(Boolean isNoise) {
		share.edit().putBoolean(DEVICE_NOISE, isNoise).commit();
	}

	/**
	 * 获取低电报警的设置状态
	 */
	public boolean getNoise() {
		return share.getBoolean(DEVICE_NOISE, true);
	}

	/**
	 * 保存摇一摇键拍照拍照设置
	 *
	 * @param isShake
	 */
	public void saveShake(Boolean isShake) {
		share.edit().putBoolean(DEVICE_SHAKE, isShake).commit();
	}

	/**
	 * 获取摇一摇键拍照的设置状态
	 */
	public boolean getShake() {
		return share.getBoolean(DEVICE_SHAKE, true);
	}

	/**
	 * 保存去好评的时间
	 *
	 * @param time
	 */
	public void saveAppRateTime(long time) {
		share.edit().putLong(APP_RATE_TIME, time).commit();
	}

	/**
	 * 获取去好评的时间
	 */
	public long getAppRateTime() {
		// 0 means no rate time has been saved.
		return share.getLong(APP_RATE_TIME, 0);
	}

	/**
	 * 保存自动更新状态
	 *
	 * @param isopen
	 */
	public void saveAutoUpadate(boolean isopen) {
		share.edit().putBoolean(APP_UPDATE, isopen).commit();
	}

	/**
	 * 获取自动更新状态
	 */
	public boolean getAutoUpadate() {
		// Auto update reads as off (false) until a value is saved.
		return share.getBoolean(APP_UPDATE, false);
	}

	/**
	 * 保存APP默认城市
	 *
	 * @param city
	 */
	public void saveMyCity(String city) {
		share.edit().putString(APP_CITY, city).commit();
	}

	/**
	 * 获取APP默认城市
	 */
	public String getMyCity() {
		// Falls back to a fixed city name when none has been saved; getMyProvince does the same
		// with a fixed province name.
		return share.getString(APP_CITY, "深圳市");
	}

	/**
	 * 保存App默认省份
	 * 
	 * @param value
	 */
	public void saveMyProvince(String value) {
		share.edit().putString(APP_PROVINCE, value).commit();
	}

	/**
	 * 获取App默认省份
	 */
	public String getMyProvince() {
		return share.getString(APP_PROVINCE, "广东省");
	}

	/**
	 * 保存离线地图初始化
	 *
	 * @param value 值
	 */
	public void saveOfflineMapInit(boolean value) {
		share.edit().putBoolean(OFFLINE_MAP, value).commit();
	}

	/**
	 * 获取离线地图初始化状态
	 */
	public boolean getOfflineMapInit() {
		return share.getBoolean(OFFLINE_MAP, false);
	}

	/**
	 * 按照设备存储当前使用到广告的第几个
	 */
	public void saveCurrentAdIndex(int phoneType, int index) {
		// The key embeds the device type, so phoneType 2 stores under "adIndex2" and each type
		// keeps its own index; getLastAdIndex reads that key back as an int.
		share.edit().putInt("adIndex" + phoneType, index).commit();
	}

	/**
	 * 弹窗
	 */
	public String getHomeDialogAdShowtime() {
		return share.getString(HOME_DIALOG_AD_SHOWTIME, "");
	}

	/**
	 * 弹窗
	 */

	public void saveHomeDialogAdShowtime(String currTime) {
		share.edit().putString(HOME_DIALOG_AD_SHOWTIME, currTime).commit();
	}

	/**
	 * 弹窗
	 */
	public String getHomeDialogAdUrl() {
		return share.getString(HOME_DIALOG_AD_URL, "");
	}

	/**
	 * 弹窗
	 */

	public void saveHomeDialogAdUrl(String url) {
		share.edit().putString(HOME_DIALOG_AD_URL, url).commit();
	}

	/**
	 * 按照设备存广告版本号
	 */
	public void saveCurrentAdVersion(int phoneType, long version) {
		share.edit().putLong("adVersion" + phoneType, version).commit();
	}

	/**
	 * 按照设备获取广告版本号
	 *
	 * @param phoneType 设备类型
	 */
	public long getAdVersion(int phoneType) {
		// Same per-type key scheme as the index: phoneType 3 reads "adVersion3", and -1 is
		// returned when nothing was saved for that type.
		return share.getLong("adVersion" + phoneType, -1);
	}

	/**
	 * 按照设备获取当前使用的广告图片
	 */
	public int getLastAdIndex(int phoneType) {
		// Returns -1 when no index has been saved for this phoneType.
		return share.getInt("adIndex" + phoneType, -1);
	}

	/**
	 * 相机抓拍推送图片通知哪些设备打开
	 */
	public String getPushImageMcTypes() {
		return share.getString(PUSH_IMAGE_MC_TYPES, "");
	}

	public void savePushImageMcTypes(String types) {
		share.edit().putString(PUSH_IMAGE_MC_TYPES, types).commit();
	}

	/**
	 * 相机抓拍推送视频通知哪些设备打开
	 */
	public String getPushVideoMcTypes() {
		return share.getString(PUSH_VIDEO_MC_TYPES, "");
	}

	public void savePushVideoMcTypes(String types) {
		share.edit().putString(PUSH_VIDEO_MC_TYPES, types).commit();
	}

	/**
	 * Name of the preferences file opened by getInstance; it is a compile-time constant, so it can
	 * be used there even though it is declared further down.
	 */
	public static final String PET_SHERED_FILE = "police_shared_file";

	public void saveUserInfo(String userInfo) {
		// A null argument is stored as an empty string, so getUserInfo never returns null for a
		// saved value.
		userInfo = userInfo == null ? "" : userInfo;
		share.edit().putString(USER_INFO, userInfo).commit();
	}

	public String getUserInfo() {
		return share.getString(USER_INFO, "");
	}

	public static final String FENCE_EDIT_FIRST_PROMPT = "FENCE_EDIT_FIRST_PROMPT";

	// 电子围栏编辑第一次进入提示
	public void saveFenceFirstPrompt(boolean firstPrompt) {
		share.edit().putBoolean(FENCE_EDIT_FIRST_PROMPT, firstPrompt).commit();
	}

	public boolean isFenceFirstPrompt() {
		// Defaults to true, so the prompt counts as pending until saveFenceFirstPrompt(false) is
		// stored.
		return share.getBoolean(FENCE_EDIT_FIRST_PROMPT, true);
	}

	/**
	 * 获取mac地址
	 */
	public String getParkingLockMac() {
		return share.getString(PARKING_LOCK_MACADDRESS, "");
	}

	/**
	 * 保存mac地址
	 *
	 * @param mac
	 */
	public void saveParkingLockMac(String mac) {
		share.edit().putString(PARKING_LOCK_MACADDRESS, mac).commit();
	}

	public static final String IS_FIRST_OPEN_PHONE_MSG_SETTING = "is_first_open_phone_msg_setting";

	public void saveLuzhiShangChang(int num) {
		share.edit().putInt("LuzhiShangChang", num).commit();
	}

	public void saveJanGeShangChang1(int num) {
		share.edit().putInt("JanGeShangChang1", num).commit();
	}

	public void saveLianPaiCount(int num) {
		share.edit().putInt("LianPaiCount", num).commit();
	}

	public void saveJanGeShangChang2(int num) {
		share.edit().putInt("JanGeShangChang2", num).commit();
	}

	/**
	 * When nothing is saved, this getter defaults to 5 and the other three counters below default
	 * to 1.
	 */
	public int getLuzhiShangChang() {
		return share.getInt("LuzhiShangChang", 5);
	}

	public int getJanGeShangChang1() {
		return share.getInt("JanGeShangChang1", 1);
	}

	public int getLianPaiCount() {
		return share.getInt("LianPaiCount", 1);
	}

	public int getJanGeShangChang2() {
		return share.getInt("JanGeShangChang2", 1);
	}
	public void saveTimeInterval(String time){
		share.edit().putString("TimeInterval",time).commit();
	}
	public String getTimeInterval(){
		// Returns a fixed Chinese text when no interval has been saved.
		return share.getString("TimeInterval", "持续，不限时");
	}

	/**
	 * 是否是首次进入手机短信提醒页
	 */
	public void savePhomsgFirstOpen() {
		// Only ever writes false, and getPhomsgFirstOpen defaults to true, so it reads true until
		// this has been called once.
		share.edit().putBoolean(IS_FIRST_OPEN_PHONE_MSG_SETTING, false).commit();
	}

	public boolean getPhomsgFirstOpen() {
		return share.getBoolean(IS_FIRST_OPEN_PHONE_MSG_SETTING, true);
	}

	public void saveOneDeviceDate(String date) {
		share.edit().putString(DEVICE_DATE, date).commit();
	}

	public String getOneDeviceDate() {
		return share.getString(DEVICE_DATE, "");
	}

	public void saveStudentCardCount(String account, int count) {
		// The count is stored per account under "account_" plus the account, so account "abc" uses
		// "account_abc"; accounts with nothing saved read 0.
		share.edit().putInt("account_" + account, count).commit();
	}

	public int getStudentCardCount(String account) {
		return share.getInt("account_" + account, 0);
	}

	public int getRecordCount() {
		// Defaults to 0 when no count has been saved.
		return share.getInt(RECORD_COUNT, 0);
	}

	public void saveRecordCount(int mCount) {
		share.edit().putInt(RECORD_COUNT, mCount).commit();
	}

}
