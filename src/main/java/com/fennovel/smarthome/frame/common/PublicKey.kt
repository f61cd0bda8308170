/*
 * Shared top-level constants: string keys, integer request codes, and type and label strings that
 * other code compares or passes by value. Several values are the same in more than one constant,
 * so code comparing strings cannot tell those constants apart. The integer request codes shown are
 * all distinct from one another.
 */
package com.fennovel.smarthome.frame.common

/**
 * STATUS is "status" and ACTION_STATUS is "Status", so the two differ only by case and do not
 * match in a case-sensitive comparison.
 */
const val STATUS = "status"
const val TYPE_KEY = "type"
const val IMEI_KEY = "imei"
const val USERNAME_KEY = "username"
/**
 * ICON_KEY and ACTION_ICON both hold "icon", so either one matches wherever the other is expected.
 */
const val ICON_KEY="icon"
const val DEVICENAME_KEY = "devicename"
const val DEVICESTATUS_KEY="devicestatus"
const val DEVICE_KEY = "device"

const val ACTION_STATUS = "Status"
const val ACTION_ICON="icon"

const val ACTION_ALARM = "action_alarm"
const val ACTION_ATTENDANCE = "action_attendance"

const val CAMERAFLAG_KEY = "cameraFlag"
const val VIDEOFLAG_KEY = "videoFlag"
const val PHOTOFLAG_KEY = "photoFlag"
/**
 * ISPHOTOFLAG_KEY and MIRROR_ISPHTO both hold "isphoto" and name the same key.
 */
const val ISPHOTOFLAG_KEY = "isphoto"
const val CANSWITCHCAMERA = "canSwitchCamera"
/*终端类型*/
const val TUQIANG_KEY = "1"
const val ID_KEY="id_key"
const val MACADDRESS_KEY = "macaddress_key"


/**
 * The request codes use 16 to 25 and 32 to 38 with no repeats, which lets a result handler tell
 * any two apart, so a new code must avoid every value already used.
 */
const val DEVICE_NAME_REQUEST_CODE=16//设备名称
const val ELDERLY_BIRTH_DAY_REQUEST_CODE=17//出生日期
const val ELDERLY_PHONE_REQUEST_CODE=18//手机号
const val ELDERLY_SIM_REQUEST_CODE=19//SIM卡
const val ELDERLY_EXPIRATION_TIME_REQUEST_CODE=20//合约到期
const val ELDERLY_BIRTHDAY_REQUEST_CODE=21//设置生日
const val ELDERLY_MORE_REQUEST_CODE=22
const val KNAPSACK_MODIFY_DEVICE_NAME_REQUEST_CODE=23

const val MIRROR_MODIFY_DEVICE_NAME_REQUEST_CODE=24

const val MIRROR_VIDEO_TIME_PICK_REQUEST_CODE=25//镜像视频 设置时间

const val MIRROR_VIDEO_TIME="video_time"
const val MIRROR_CAMERA_TYPE="camera_type"
const val MIRROR_ISPHTO="isphoto"

// 去选择页面
const val PICKTYPE = "pickType"

//设置亲情号
const val KNAPSACK_FAMILY_NUMBER = "设置亲情号"
//导航
const val KNAPSACK_NAVIGATION = "导航"
//导航寻人
const val KNAPSACK_NAVIGATION_TRACKING = "导航寻人"
//平台续费
const val KNAPSACK_RENEW_PLATFORM = "平台续费"
// 流量充值
const val KNAPSACK_TRACK_FLOW_RECHARGE ="流量充值"

/**
 * As with the other KNAPSACK_ labels, the value is the Chinese text itself, so any comparison
 * depends on those exact characters.
 */
const val KNAPSACK_SHARE = "分享"

const val MODIFY_RESULT="modify_result"

const val KNAPSACK_VIDEO_CAMERA="拍照"

const val KNAPSACK_TRACK="追踪"

const val KNAPSACK_TRAJECTORY="轨迹"

const val FINSH_KNAPSACKMAINACTIVITY_REQUEST_CODE=34
const val FINSH_MIRRORACTIVITY_REQUEST_CODE=35

/**
 * These two TYPE_ values share the request-code numbering, and 36 and 37 are unused by any other
 * constant shown.
 */
const val TYPE_PHOTOGRAPH=36//拍照
const val TYPE_VIDEOTAPE=37//摄像

const val TUQIANG_MODIFY_DEVICERNAME_REQUEST_CODE=38

// 老人
const val ELDERLY_FLAG = "elderly_flag"
const val ELDERLY_TERMINAL_REQUEST_CODE=32

const val ELECTQUANTITY_KEY = "electQuantity"//电量

const val KNAPSACK_MODIFY_TERMINAL_NUM_REQUEST_CODE=33//绑定设备 修改终端号

const val KNAPSACK_FLAG = "mirror_flag"//跳转标识

//详情页面底部分类点击编码
const val MAIN_BEAN_TYPE_OTHERS = "others"//其他
/**
 * MIRROR and RECORD both hold "record", so a string match cannot separate them, and a when over
 * these values takes whichever branch comes first.
 */
const val MAIN_BEAN_TYPE_MIRROR = "record"//透视宝
const val MAIN_BEAN_TYPE_KNAPSACK = "knapsack"//智能书包
const val MAIN_BEAN_TYPE_AOTOMOBILE = "aotomobile"//汽车
const val MAIN_BEAN_TYPE_PET = "pet"//宠物
const val MAIN_BEAN_TYPE_PHONE = "phone"//手机
const val MAIN_BEAN_TYPE_PAY = "pay"//支付
const val MAIN_BEAN_TYPE_PERSONAL = "personal"//个人
const val MAIN_BEAN_TYPE_SYSTEM = "system"//系统
const val MAIN_BEAN_TYPE_RECORD = "record"//录像机
const val MAIN_BEAN_TYPE_SMART_CAMERA = "smartCamera"//智能摄像机
const val MAIN_BEAN_TYPE_ALARM = "alarm"//闹钟
const val MAIN_BEAN_TYPE_STUDENT_CARD = "studentCard"//学生卡
const val MAIN_BEAN_TYPE_PARKINGLOCK = "parkingLock"//车位锁
const val MAIN_BEAN_TYPE_REARVIEW = "rearview"//倒车语音
const val MAIN_BEAN_TYPE_CONTROL = "console"//控制台
const val MAIN_BEAN_TYPE_PLANE = "plane"//飞机
const val MAIN_BEAN_TYPE_ELECTROMOBILE = "electromobile"//电动车
