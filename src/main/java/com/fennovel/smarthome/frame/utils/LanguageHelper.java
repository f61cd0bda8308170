/*
 * Declares a flat collection of public string constants whose values are identifier-like keys,
 * grouped under section comments, with no state and no methods to call in any order. Callers use a
 * field by name and get its literal value. Because every field is a static final String
 * initialized with a literal, it is a compile-time constant that Java copies into each referencing
 * class, so changing a literal reaches callers only after they are recompiled. The literal, not
 * the field name, is what any string comparison sees. Many literals carry trailing spaces,
 * capitals or spellings that differ from their field names.
 */
package com.fennovel.smarthome.frame.utils;

/**
 * Only static fields are declared, so nothing here needs an instance. With no constructor written,
 * Java still supplies a public no-argument one.
 */
public class LanguageHelper {
	
	/**
	 * 提示语言
	 * */
	public static final String elderly_locate_type = "elderly_locate_type";
	
	/**
	 * The value matches the field name exactly, as most of the lowercase elderly_ keys do. String
	 * keys compare case-sensitively and character by character, so keep the literal unchanged when
	 * renaming the field.
	 */
	public static final String elderly_locate_date = "elderly_locate_date";
	
	/**
	 * Field names in this run are upper case while their values are lower case. A caller that
	 * builds the key text itself must use the lowercase literal, e.g. "check_no_network", not the
	 * field name.
	 */
	public static final String CHECK_NO_NETWORK = "check_no_network"; 
	
	public static final String VERSION_IS_LATEST = "version_is_latest";
	
	public static final String VERSION_GETINFO_FAILED = "version_getinfo_failed";
	
	public static final String VERSION_OPERATION_FAILED = "version_operation_failed";
	
	public static final String APP_VERSION = "app_version";
	
	public static final String APP_TIME = "app_time";
	
	public static final String APP_SIZE = "app_size";
	
	public static final String IS_UPDATE = "is_update";
	
	public static final String LATEST_VERSION = "latest_version";
	
	public static final String COMMON_NO = "common_no";
	
	public static final String COMMON_NORMAL = "common_normal";
	
	public static final String COMMON_FASTER = "common_faster";
	
	/**
	 * From here down to the install-APK key, values use mixed case, e.g.
	 * "versionToast_IsUpdating". The capitals are part of the key: under String.equals,
	 * "versionappupdate" would not match this value.
	 */
	public static final String VERSIONAPPUPDATE = "versionAppUpdate";
	
	public static final String VERSIONIGNORE = "versionIgnore";
	
	public static final String VERSIONNOTNOW = "versionNotNow";
	
	public static final String VERSIONGPRSCONDITION = "versionGprsCondition";

	/**
	 * The underscore and capital in "versionBreak_Network" sit differently from the field name
	 * VERSIONBREAK_NETWORK. Derive nothing from the field name; copy the literal.
	 */
	public static final String VERSIONBREAK_NETWORK = "versionBreak_Network";
	
	public static final String VERSIONNEWVERSION = "versionNewVersion";
	
	public static final String VERSIONTARGETSIZE = "versionTargetSize";
	
	public static final String VERSIONUPDATETITLE = "versionUpdateTitle";
	
	public static final String VERSIONUPDATENOW = "versionUpdateNow";
	
	public static final String VERSIONUPDATECONTENT = "versionUpdateContent";
	
	public static final String VERSIONUPDATESIZE = "versionUpdateSize";
	
	public static final String VERSIONTOAST_ISUPDATING = "versionToast_IsUpdating";
	
	public static final String VERSIONDIALOG_INSTALLAPK = "versionDialog_InstallAPK";
	
	public static final String NOTIFICATION_DOWNLOAD_TITLE = "notification_download_title";
	
	public static final String DOWNLOAD_FINISH = "download_finish";
	
	public static final String VERSION_ISNOT_EXIST = "version_isnot_exist";
	
	public static final String VERSION_USERNAME_ISNOTCORRECT = "version_username_isnotcorrect"; 
	
	//用户账号及软件版本信息升级
	public static final String VERSION_COMMON_ACTION_CANCEL = "version_common_action_cancel";
	
	/**
	 * The value "version_common_canclel" is a separate key from "version_common_action_cancel"
	 * above. Its spelling is part of the key, so any text keyed by it must use these exact
	 * letters.
	 */
	public static final String VERSION_COMMON_CANCLEL = "version_common_canclel";

	public static final String VERSION_COMMON_WAIT = "version_common_wait";

	public static final String VERSION_COMMON_HIDE = "version_common_hide";
	
	public static final String VERSION_COMMON_ICON = "version_common_icon";
	
	public static final String VERSION_COMMON_DOWNLOAD_FINISH = "version_common_download_finish";

	/**
	 * The missing space before the equals sign has no effect. The value follows the same lowercase
	 * version_common_ pattern as its neighbours.
	 */
	public static final String VERSION_COMMON_SILENT_DOWNLOAD_FINISH ="version_common_silent_download_finish";
	
	public static final String VERSION_COMMON_ACTION_PAUSE = "version_common_action_pause";
	
	public static final String VERSION_COMMON_ACTION_CONTINUE = "version_common_action_continue";

	public static final String VERSION_COMMON_PAUSE_NOTIFICATION_PREFIX = "version_common_pause_notification_prefix";

	public static final String VERSION_COMMON_DOWNLOAD_NOTIFICATION_PREFIX= "version_common_download_notification_prefix";
	
	public static final String VERSION_COMMON_START_DOWNLOAD_NOTIFICATION = "version_common_start_download_notification";
	
	public static final String VERSION_COMMON_INFO_INTERRUPT = "version_common_info_interrupt";
	
	public static final String VERSION_COMMON_NETWORK_BREAK_ALERT = "version_common_network_break_alert";
	
	public static final String VERSION_COMMON_ACTION_INFO_EXIST = "version_common_action_info_exist";
	
	public static final String VERSION_COMMON_DOWNLOADING = "version_common_downloading";

    public static final String VERSION_COMMON_DOWNLOAD_FAILED = "version_common_download_failed";

    public static final String VERSION_COMMON_START_PATCH_NOTIFICATION = "version_common_start_patch_notification";
    
    public static final String VERSION_COMMON_PATCH_FINISH = "version_common_patch_finish";
	
	/**
	 * The field name starts with a y but the value is "elderly_east", in line with the other
	 * direction keys below. Code refers to it as yelderly_east while the key it carries has no y.
	 */
	public static final String yelderly_east = "elderly_east";         // 东
	
	/**
	 * This key sits among the direction keys, but declaration order carries no meaning here. Each
	 * field is an independent constant, so moving or inserting fields changes no value.
	 */
	public static final String elderly_days_too_much = "elderly_days_too_much";

	public static final String elderly_east_north = "elderly_east_north";         //  东北
	
	public static final String elderly_east_south = "elderly_east_south";         // 东南
	
	public static final String elderly_north = "elderly_north";         //  北
	
	public static final String elderly_south = "elderly_south";         // 南

	public static final String elderly_west = "elderly_west";         //  西
	
	public static final String elderly_west_north = "elderly_west_north";         // 西北
	
	public static final String elderly_west_south = "elderly_west_south";         // 西南
	
	public static final String elderly_no_data = "elderly_no_data";         // 无数据

	public static final String elderly_locate_wifi = "elderly_locate_wifi";         // 无线网络定位
	
	public static final String elderly_locate_lbs = "elderly_locate_lbs";         //  基站定位
	
	public static final String elderly_locate_gps = "elderly_locate_gps";         // GPS定位

	public static final String elderly_today = "elderly_today";         // 今天
	
	public static final String elderly_yesterday = "elderly_yesterday";         //  昨天
	
	public static final String elderly_thisweek = "elderly_thisweek";         //  本周
	
	public static final String elderly_lastweek = "elderly_lastweek";         //  上周
	
	public static final String elderly_start_cant_after_end = "elderly_start_cant_after_end";       // 开始日期不能超过结束日期
	
	public static final String elderly_end_cant_after_today = "elderly_end_cant_after_today";         // 结束日期不能超过今天
	
	public static final String elderly_select_time = "elderly_select_time";
	
	public static final String elderly_searching = "elderly_searching";	
	
	public static final String elderly_replay = "elderly_replay";	
	public static final String elderly_title_no = "elderly_title_no";
	
	/**
	 * The spelling "mordify" is part of the key and must be kept as written wherever the key is
	 * matched.
	 */
	public static final String elderly_mordify_time = "elderly_mordify_time";
	
	/*****************
	 *  MainPage
	 * *******************
	 */
	
	public static final String main_fanhui = "main_fanhui";							// 返回

	/**
	 * Here the values begin to carry trailing spaces inside the quotes. "main_tianjiashebei" is 18
	 * characters, and this literal adds 3 spaces for a length of 21. A lookup using the value
	 * unchanged searches for the padded 21-character string, while one calling trim() gets the
	 * 18-character name.
	 */
	public static final String main_tianjiashebei = "main_tianjiashebei   ";		// 添加设备
	/**
	 * The number of trailing spaces varies from value to value: four here, three on the line
	 * above. No fixed-width rule rebuilds them, so copy each literal exactly when moving or
	 * duplicating a key.
	 */
	public static final String main_tianjiadaoliebiao = "main_tianjiadaoliebiao    ";
	public static final String main_saoyisao = "main_saoyisao        ";				// 扫一扫
	public static final String main_shebei = "main_shebei               ";			// 设备
	/**
	 * This value has no padding although its neighbours do. Whether a key is padded cannot be
	 * inferred from its group; check each literal.
	 */
	public static final String main_laorenji = "main_laorenji";						// 老人机
	public static final String main_touxiang = "main_touxiang       ";			// 头像
	public static final String main_xingming = "main_xingming       ";			// 姓名
	public static final String main_zhanghao = "main_zhanghao       ";			// 账号
	public static final String main_youxiaoqi = "main_youxiaoqi         ";			// 有效期
	/**
	 * Unpadded, unlike most keys around it.
	 */
	public static final String main_tianhoudaoqi = "main_tianhoudaoqi";

	/**
	 * The values in this run are padded with different numbers of trailing spaces even though they
	 * sit together. Only the quoted literal decides the key.
	 */
	public static final String main_xinlangweibo = "main_xinlangweibo           ";
	public static final String main_weixin = "main_weixin                   ";
	public static final String main_weixinhaoyou = "main_weixinhaoyou           ";
	public static final String main_pengyouquan = "main_pengyouquan            ";
	public static final String main_QQhaoyou = "main_QQhaoyou               ";
	public static final String main_QQkongjian = "main_QQkongjian             ";
	public static final String main_APPfenxiang = "main_APPfenxiang    ";
	public static final String main_tuijianyianzhuangzhifubao = "main_tuijianyianzhuangzhifubao";
	
	public static final String main_luyinbi = "main_luyinbi         ";
	/**
	 * The single trailing space is easy to miss.
	 * "main_luyinbizhengzai".equals(main_luyinbizhengzai) is false because the constant is one
	 * character longer.
	 */
	public static final String main_luyinbizhengzai = "main_luyinbizhengzai ";
	
	public static final String main_nan = "main_nan            ";
	public static final String main_nv = "main_nv             ";
	/**
	 * These three values are padded to the same overall length, but that alignment holds only
	 * within this group.
	 */
	public static final String main_queding = "main_queding                    ";
	public static final String main_queren = "main_queren                     ";
	public static final String main_quxiao = "main_quxiao                     ";

	public static final String main_shanchu = "main_shanchu           ";         //  删除
	public static final String main_sousuo = "main_sousuo                   ";
		

	public static final String main_wode = "main_wode";         //  我的
	public static final String main_zhenshixingming = "main_zhenshixingming";						// 真实姓名

	
	public static final String main_baocun = "main_baocun";         //  保存
	public static final String main_querendingdan = "main_querendingdan            ";			// 确认订单
	public static final String main_shangpinliebiao = "main_shangpinliebiao          ";		// 商品列表
	public static final String main_wodedingdan = "main_wodedingdan    ";							// 我的订单
	public static final String main_dingdanhao = "main_dingdanhao        ";						// 订单号
	public static final String main_zhifufangshi = "main_zhifufangshi              ";			// 支付方式
	public static final String main_jiaoyizhuangtai = "main_jiaoyizhuangtai           ";
	public static final String main_yizhifu = "main_yizhifu           ";
	public static final String main_jiaoyichenggong = "main_jiaoyichenggong   ";
	public static final String main_dingdanleixing = "main_dingdanleixing    ";					// 订单类型
	public static final String main_shangpinxiangqing = "main_shangpinxiangqing         ";		// 商品详情
	public static final String main_bianjiezhifu = "main_bianjiezhifu             ";
	public static final String main_quanbudiqu = "main_quanbudiqu     ";							// 全部地区
	public static final String main_chongzhisonghaoli = "main_chongzhisonghaoli ";
	public static final String main_IMEIhao = "main_IMEIhao              ";
	
	public static final String main_xitongxiaoxi = "main_xitongxiaoxi";						//系统消息

	public static final String main_chaixiegaojing = "main_chaixiegaojing             ";
	public static final String main_waidiandibaohudianchibuzu = "main_waidiandibaohudianchibuzu  ";
	/**
	 * No trailing spaces, unlike the two keys just above.
	 */
	public static final String main_pingtaixufeiyinian = "main_pingtaixufeiyinian";
	
	public static final String main_xingbie = "main_xingbie        ";         //性别
	public static final String main_nicheng = "main_nicheng        ";
	public static final String main_fankui = "main_fankui                    ";
	
	public static final String main_shantui = "main_shantui                   ";
	
	public static final String main_gerenzhongxin = "main_gerenzhongxin  ";                   // 个人中心

	public static final String main_denglu = "main_denglu                   ";
	public static final String main_tuichudenglu = "main_tuichudenglu   ";
	public static final String main_quedingqingkonghuancunma = "main_quedingqingkonghuancunma";
	
	/**
	 * Both this key and the next are unpadded.
	 */
	public static final String main_shouye = "main_shouye";
	
	public static final String main_shangcheng = "main_shangcheng";	
	
	public static final String main_taocandiejia = "main_taocandiejia      ";
	public static final String main_chongzhiIMEIhao = "main_chongzhiIMEIhao           ";
	public static final String main_huoquyanzhengma = "main_huoquyanzhengma          ";
	public static final String main_tijiao = "main_tijiao                    ";
	public static final String main_yanzhengma = "main_yanzhengma               ";
	/**
	 * The spaces after the semicolon fall outside the quotes, so this value has no padding, unlike
	 * many keys nearby.
	 */
	public static final String main_qingshuru = "main_qingshuru";           
	/**
	 * Unpadded. Its wording differs in style from the surrounding keys, but that has no effect on
	 * how it is used.
	 */
	public static final String main_cant_null = "main_cant_null";
	
	/**
	 * Most keys in this block are padded to a shared width, but the three starting at
	 * main_shebeigaojing are not. Treat each literal on its own.
	 */
	public static final String main_SOSqiujiu = "main_SOSqiujiu                  ";
	public static final String main_houshijingzhendongbaojing = "main_houshijingzhendongbaojing  ";
	public static final String main_chuweixingmangqubaojing = "main_chuweixingmangqubaojing    ";
	public static final String main_jinweixingmangqubaojing = "main_jinweixingmangqubaojing    ";
	public static final String main_shebeigaojing = "main_shebeigaojing";
	public static final String main_xiezaigaojing = "main_xiezaigaojing";
	public static final String main_weixingdiyicidingweibaojing = "main_weixingdiyicidingweibaojing";
	public static final String main_huankabaojing = "main_huankabaojing              ";
	public static final String main_kaijibaojing = "main_kaijibaojing               ";
	public static final String main_guanjibaojing = "main_guanjibaojing              ";
	public static final String main_waidiandidianbaohubaojing = "main_waidiandidianbaohubaojing  ";
	public static final String main_shifouqingkonggaojing = "main_shifouqingkonggaojing      ";
	
	public static final String main_qingshurunindeshoujihaoma = "main_qingshurunindeshoujihaoma";
	public static final String main_add_chenggong = "main_add_chenggong";
	public static final String main_xiangce = "main_xiangce              ";
	public static final String main_zhengzaijiancegengxin = "main_zhengzaijiancegengxin";
	public static final String main_jiangshebeishangdetxm = "main_jiangshebeishangdetxm";
	/**
	 * Carries exactly one trailing space.
	 */
	public static final String main_dangqianweizhi = "main_dangqianweizhi ";
	public static final String main_zhifushijian = "main_zhifushijian      ";
	public static final String main_guanyu = "main_guanyu         ";
	public static final String main_zhifupingzheng = "main_zhifupingzheng";
	
	public static final String main_fukuanchenggong = "main_fukuanchenggong           ";
	public static final String main_zhifuchenggong = "main_zhifuchenggong";
	public static final String main_dangqianbanbenyjgx = "main_dangqianbanbenyjgx";
	public static final String main_diqu = "main_diqu           ";
	public static final String main_xuanzefukuanfangshi = "main_xuanzefukuanfangshi      ";
	public static final String main_leixing = "main_leixing           ";
	
	public static final String main_gaojingleixing = "main_gaojingleixing             ";
	public static final String main_goumaishuliang = "main_goumaishuliang           ";
	public static final String main_xuanzeSIMka = "main_xuanzeSIMka              ";
	public static final String main_yidong = "main_yidong            ";
	public static final String main_liantong = "main_liantong          ";
	public static final String main_quanxuan = "main_quanxuan                   ";
	public static final String main_yixuandiqu = "main_yixuandiqu     ";
	/**
	 * Capitals inside the value are significant, so a lowercased copy of this key would not be
	 * equal to it.
	 */
	public static final String main_CarFiwangluolianjiebushang = "main_CarFiwangluolianjiebushang";
	public static final String main_jianchagengxin = "main_jianchagengxin       ";
	
	public static final String main_liuliangkaID = "main_liuliangkaID             ";
	/**
	 * This key is distinct from main_IMEIhao and record_IMEIhao. Those two are padded and differ
	 * from each other in prefix and padding width, so the three never compare equal.
	 */
	public static final String main_IMEIhao_SIMkahao = "main_IMEIhao_SIMkahao";
	public static final String main_SIMkahao = "main_SIMkahao          ";
	public static final String main_ICCIDhao = "main_ICCIDhao          ";
	public static final String main_5yuan30Mliuliangbao_yidong = "main_5yuan30Mliuliangbao_yidong";
	public static final String main_1GBliuliangbao = "main_1GBliuliangbao    ";
	public static final String main_12geyue = "main_12geyue           ";
		
	public static final String main_weixinzhifu = "main_weixinzhifu               ";
	public static final String main_zhifubao = "main_zhifubao                 ";
	public static final String main_yigengxindaozuixinbanben = "main_yigengxindaozuixinbanben";
	
	public static final String main_fuzhilianjie = "main_fuzhilianjie           ";
	/**
	 * The letters "fuzhil" are part of the key as written and must be matched exactly.
	 */
	public static final String main_fuzhilchenggong = "main_fuzhilchenggong           ";
	public static final String main_lijizhifu = "main_lijizhifu                ";
	
	public static final String main_zhifujine = "main_zhifujine                 ";
	public static final String main_bangzhuyufankui = "main_bangzhuyufankui";
	public static final String main_APPwenti = "main_APPwenti                  ";
	public static final String main_pingtaiwenti = "main_pingtaiwenti              ";
	public static final String main_luyinwenti = "main_luyinwenti                ";
	
	public static final String main_qinaideyonghu = "main_qinaideyonghu             ";
	public static final String main_wuwangluolianjie = "main_wuwangluolianjie";
	
	/**
	 * This value is unpadded while the next one is padded. Code that compares the two keys as a
	 * pair must not assume they are formatted alike.
	 */
	public static final String main_zaixian = "main_zaixian";
	public static final String main_lixian = "main_lixian          ";
	
	public static final String main_qingkonghuancun = "main_qingkonghuancun";
	/**
	 * Padded, unlike main_qingkonghuancun directly above, although both begin with the same
	 * letters.
	 */
	public static final String main_qingkong = "main_qingkong          ";

	// 没有更多数据
	public static final String main_nomore_data = "main_nomore_data ";
	
	/**
	 * Unpadded, and the last key in the main_ section.
	 */
	public static final String main_saomiaoerweimaxiazaiAPP = "main_saomiaoerweimaxiazaiAPP";
	
	/*******************************************
	 * 	录音
	 * *****************************************
	 */
	
	public static final  String record_benzhou = "record_benzhou       ";
	/**
	 * The double space between final and String in this section has no effect on the declarations.
	 * The padding inside the literals does affect the values.
	 */
	public static final  String record_shangzhou = "record_shangzhou     ";
	public static final  String record_zuotian = "record_zuotian       ";
	public static final  String record_jintian = "record_jintian       ";
	public static final  String record_chongbo = "record_chongbo       ";
	
	public static final  String record_shebeimingcheng = "record_shebeimingcheng      ";
	public static final  String record_bianhao = "record_bianhao       ";
	public static final  String record_IMEIhao = "record_IMEIhao              ";
	public static final  String record_dianliang = "record_dianliang            ";
	public static final  String record_zhuangtai = "record_zhuangtai            ";
	public static final  String record_dingwei = "record_dingwei         ";
	/**
	 * Two trailing spaces, fewer than most record_ keys around it.
	 */
	public static final  String record_kaishi = "record_kaishi  ";
	public static final  String record_wancheng = "record_wancheng       ";
	
	/**
	 * Unpadded, unlike the rest of this record_ group.
	 */
	public static final  String record_xinluyin = "record_xinluyin";
	
	/**
	 * A single trailing space, as in several other record_ keys that are padded by only one
	 * character.
	 */
	public static final String record_chongxingoumai = "record_chongxingoumai ";
	public static final String record_dingweishijian = "record_dingweishijian       ";
	public static final String record_jiaoyixiangqing = "record_jiaoyixiangqing";
	public static final String record_zhiling = "record_zhiling         ";
	public static final String record_zhifushibai = "record_zhifushibai    ";
	public static final String record_guiji = "record_guiji           ";
	public static final String record_gengduo = "record_gengduo         ";
	
	/**
	 * Unpadded.
	 */
	public static final String record_bianjishebeimingcheng = "record_bianjishebeimingcheng";
	public static final String record_xiugaishijian = "record_xiugaishijian ";
	public static final String record_daoqishijian = "record_daoqishijian         ";
	public static final String record_xiangqing = "record_xiangqing            ";

	/**
	 * The zxing_ keys are unpadded and sit between record_ keys. Their placement has no effect
	 * because each constant stands alone.
	 */
	public static final String zxing_hint_select_picture = "zxing_hint_select_picture";
	public static final String zxing_hint_scan_window = "zxing_hint_scan_window";
	public static final String zxing_hint_scan_fail = "zxing_hint_scan_fail";
	public static final String zxing_hint_scanning = "zxing_hint_scanning";
	public static final String zxing_hint_scan = "zxing_hint_scan";
	public static final String zxing_photo = "zxing_photo";
	/**
	 * The record_ keys resume here, again padded by differing amounts: 16 spaces on this one, 4 on
	 * the next.
	 */
	public static final String record_dizhi = "record_dizhi                ";
	public static final String record_pingtaixufei = "record_pingtaixufei    ";
	public static final String record_liuliangchongzhi = "record_liuliangchongzhi";
	public static final String record_wodeliuliang = "record_wodeliuliang    ";
	public static final String record_tongxunshijian = "record_tongxunshijian       ";
	public static final String record_yichushebei = "record_yichushebei     ";
	/**
	 * Unpadded. When appending keys, only the literal value needs to be unique. Two fields with
	 * the same value would compare equal as keys, whatever their names.
	 */
	public static final String record_dingweifangshi = "record_dingweifangshi";
	
}
