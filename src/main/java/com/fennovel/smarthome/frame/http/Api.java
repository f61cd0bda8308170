/*
 * Builds signed requests for a smart-home backend. Each public method names a remote operation
 * through a "method" parameter, adds its arguments as string parameters on the builder mBulider
 * inherited from ServiceApi, optionally picks GET or POST, and returns what build() yields, typed
 * as a PackageModel of the payload it expects. One lazily created singleton holds that builder and
 * the access token, so every caller shares both. An interceptor registered in the constructor adds
 * a timestamp, an app key and a signature over the collected parameters, and loads the stored
 * token first when none is held yet. The login and SMS-code calls opt out of the common token
 * parameter and headers; the rest send them.
 */
package com.fennovel.smarthome.frame.http;

import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.fennovel.smarthome.frame.common.DateToStringUtils;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.AlarmNoEntity;
import com.fennovel.smarthome.frame.entity.AlarmReceiveTypeEntity;
import com.fennovel.smarthome.frame.entity.AlarmTypeEntity;
import com.fennovel.smarthome.frame.entity.AlarmsEntity;
import com.fennovel.smarthome.frame.entity.AttendanceEntity;
import com.fennovel.smarthome.frame.entity.AudioEntity;
import com.fennovel.smarthome.frame.entity.CarLockBean;
import com.fennovel.smarthome.frame.entity.CarStatus;
import com.fennovel.smarthome.frame.entity.CareRemindEntity;
import com.fennovel.smarthome.frame.entity.CollectDetial;
import com.fennovel.smarthome.frame.entity.ConsumeEntity;
import com.fennovel.smarthome.frame.entity.DeviceLocationEntity;
import com.fennovel.smarthome.frame.entity.DeviceRouteRecord;
import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.entity.DirectiveStatus;
import com.fennovel.smarthome.frame.entity.FenceBean;
import com.fennovel.smarthome.frame.entity.FenceInfoBean;
import com.fennovel.smarthome.frame.entity.IndexListEntity;
import com.fennovel.smarthome.frame.entity.InstructionItemBean;
import com.fennovel.smarthome.frame.entity.ObjectEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PayVoucherEntity;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaEntity;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity;
import com.fennovel.smarthome.frame.entity.PhotoVieoData;
import com.fennovel.smarthome.frame.entity.QueryNum;
import com.fennovel.smarthome.frame.entity.RecordBean;
import com.fennovel.smarthome.frame.entity.RecordBucketbean;
import com.fennovel.smarthome.frame.entity.RecordEntity;
import com.fennovel.smarthome.frame.entity.RecordStateBean;
import com.fennovel.smarthome.frame.entity.RecordTimeBean;
import com.fennovel.smarthome.frame.entity.SIMCardInfo;
import com.fennovel.smarthome.frame.entity.Segments;
import com.fennovel.smarthome.frame.entity.SelectCarInfoEntity;
import com.fennovel.smarthome.frame.entity.SetEntity;
import com.fennovel.smarthome.frame.entity.ShareManagerEntity;
import com.fennovel.smarthome.frame.entity.SosVoiceConfigEntity;
import com.fennovel.smarthome.frame.entity.SystemMessageEntity;
import com.fennovel.smarthome.frame.entity.TrackEntity;
import com.fennovel.smarthome.frame.entity.UserEntity;
import com.fennovel.smarthome.frame.entity.UserInfo;
import com.fennovel.smarthome.modes.temperature.entity.Temperature;
import com.fennovel.smarthome.modes.temperature.entity.TemperatureRecordBean;
import com.lanreto.frame.T;
import com.lanreto.frame.http.Enum.HttpMode;
import com.lanreto.frame.http.ServiceApi;

import java.util.List;

public class Api extends ServiceApi {

    /**
     * Access token read from SharedPre by initCommon. It stays null until then, and the
     * interceptor treats null as the signal to load it. Once a non-null value is held it is not
     * re-read unless initCommon is called directly.
     */
    private String token;
    /**
     * Shared instance, created on the first getInstance call and returned unchanged by every later
     * call.
     */
    private static Api instance;

    /**
     * Private, so instances come only from getInstance. The interceptor registered here is
     * attached to this instance's builder, so it covers every request method below.
     */
    private Api() {
        //在api的构造函数里面添加拦截器
        mBulider.addInterceptor(new AfterBuildInterceptor() {
            // Each time the builder invokes this hook, it first makes sure the token-based common
            // fields are loaded, then appends the timestamp, app key and signature.
            @Override
            public void operating() {
                // Null on the first pass, and again whenever SharedPre gave back null earlier, so
                // initCommon retries then. After a non-null token is held this branch is skipped,
                // so a token saved later is not seen here.
                if (token == null) {
                    initCommon();
                }
                // Current time formatted by DateToStringUtils with a null pattern argument. It is
                // added before sign, so it is part of the parameters the signature is computed
                // from.
                mBulider.addParameter("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
                // Fixed application key, also added ahead of sign so it is included in the signed
                // parameter set.
                mBulider.addParameter("app_key", "YOUR_APP_KEY");
                // Must stay the last of the three additions, because getParameters() is read at
                // this point and anything added afterwards is not in the map passed to
                // signRequest. HttpCrypto is obtained for the application context from T.app() and
                // is given the secret string and the "md5" mode.
                mBulider.addParameter("sign", HttpCrypto.getInstance(T.app()).signRequest(mBulider.getParameters(), "YOUR_APP_SECRET", "md5"));
            }
        });
    }

    /**
     * Lazy accessor. The first call runs the private constructor and registers the interceptor;
     * later calls return that same object, so all request methods share one builder and one token
     * field.
     */
    public static Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    /**
     * Loads the saved token and installs it both as the accessToken common parameter and as the
     * Authorization common header, plus a Content-Type common header. It always returns null and
     * is used only for these side effects. It is public, so it can be called again after a new
     * token is saved, since the interceptor only calls it while token is null.
     */
    public Object initCommon() {

        // Reads through SharedPre for the application context. If nothing is stored the value can
        // be null, and the interceptor will then call this method again on the next request.
        this.token = SharedPre.getInstance(T.app()).getToken();
        // The same token value is sent twice: as a request parameter here and as the Authorization
        // header on the next line.
        mBulider.addCommonParameter("accessToken", token);
        mBulider.addCommonHeard("Authorization", token);
        // Added with the token headers, so calls that ignore common headers drop it along with
        // Authorization.
        mBulider.addCommonHeard("Content-Type", "application/x-www-form-urlencode");
        return null;
    }

    //region 注册登陆相关
    public PackageModel<String> getVerificationCodeByPhone(String phone) {
        // Asks the server to send a verification code to phone, sent as toPhone in a GET. Nothing
        // here opts out of the common fields, so the token is attached. sendVerifica builds the
        // same request.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.getVerificationCodeByPhone")
                .addParameter("toPhone", phone)
                .setRequestMode(HttpMode.GET)
                .build();
    }


    public PackageModel<String> validationVerificationCode(String toPhone, String captcha) {
        // GET that checks captcha against toPhone. checkVerificaCode builds an identical request.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.validationVerificationCode")
                .addParameter("toPhone", toPhone)
                .addParameter("captcha", captcha)
                .setRequestMode(HttpMode.GET)
                .build();
    }



    /**
     * 发生验证码
     *
     * @param phone   手机号
     * @param id      设备id
     * @param code    验证码
     */
    public PackageModel<String> smsVerification(String phone, String id, String code) {
        // Requests an SMS login code: phone goes out as account, id as clientId and code as
        // captcha. Both common headers and common parameters are ignored, so neither accessToken
        // nor Authorization is sent with it.
        return mBulider.addParameter("method", "jimi.smarthome.oauth.sms.get")
                .addParameter("account", phone)
                .addParameter("clientId", id)
                .addParameter("captcha", code)
                .setIgnoreCommonHeard(true)
                .setIgnoreCommonParameter(true)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 手机号登陆
     * @param phone 手机号
     * @param code 验证码
     * @param clientId 设备唯一识别码
     * @param timezones 时区
     * @param language 语言
     * @return
     */
    public  PackageModel<UserEntity> phoneLogin(String phone, String code,String clientId,String timezones,String language){
        // Exchanges phone plus SMS code for a UserEntity. No request mode is set, so the builder's
        // default applies. edtionType is fixed at "14", and common fields are ignored as in
        // smsVerification. Nothing here stores the result, so the token field keeps its value
        // until initCommon runs again.
        return mBulider.addParameter("method", "jimi.smarthome.oauth.token.get")
                .addParameter("account", phone)
                .addParameter("captcha", code)
                .addParameter("clientId", clientId)
                .addParameter("timeZone", timezones)
                .addParameter("language", language)
                .addParameter("edtionType", "14")
                .setIgnoreCommonHeard(true)
                .setIgnoreCommonParameter(true)
                .build();
    }

    /**
     * QQ登陆
     * @param openid
     * @param clientId
     * @param timezones
     * @param language
     * @return
     */
    public  PackageModel<UserEntity> QQLogin(String openid,String clientId,String timezones,String language){
        // QQ login by openid. It uses the same fixed edtionType, default request mode and opt-out
        // from common fields as phoneLogin.
        return mBulider.addParameter("method", "jimi.smarthome.oauth.qqLogin")
                .addParameter("openid", openid)
                .addParameter("clientId", clientId)
                .addParameter("timeZone", timezones)
                .addParameter("language", language)
                .addParameter("edtionType", "14")
                .setIgnoreCommonHeard(true)
                .setIgnoreCommonParameter(true)
                .build();
    }

    public  PackageModel<UserEntity> QQBindPhone(String phone,String clientId,String code,String openId,String nickname,String iconurl,String timezones,String language){
        // Links a phone to a QQ identity. phone is sent as account and code as captcha, together
        // with the QQ openid, nickname and icon URL, without common token fields. The argument
        // order differs from the parameter order: clientId is the second argument and code the
        // third.
        return mBulider.addParameter("method", "jimi.smarthome.oauth.qqSignin")
                .addParameter("account", phone)
                .addParameter("clientId", clientId)
                .addParameter("captcha", code)
                .addParameter("openid", openId)
                .addParameter("nickName", nickname)
                .addParameter("iconUrl", iconurl)
                .addParameter("timeZone", timezones)
                .addParameter("language", language)
                .addParameter("edtionType", "14")
                .setIgnoreCommonHeard(true)
                .setIgnoreCommonParameter(true)
                .build();
    }

    /**
     * QQ绑定，必须是当前登陆状态
     * @param openid
     * @return
     */
    public  PackageModel<String> bindQqAndUser(String openid){
        // Binds a QQ openid to the current account. Unlike QQLogin it keeps the common token
        // parameter and header, which identify that account to the server.
        return mBulider.addParameter("method", "jimi.smarthome.user.qqAndUserBind")
                .addParameter("openid", openid)
                .build();
    }


    public  PackageModel<String> unBindQqAndUser(){
        // Sends only the method name; the account is identified solely by the common token fields.
        return mBulider.addParameter("method", "jimi.smarthome.user.unBindQqAndUser")
                .build();
    }

    /**
     * 微信登陆
     * @param wxCode
     * @param clientId
     * @param timezones
     * @param language
     * @return
     */
    public  PackageModel<UserEntity> WXLogin(String wxCode,String clientId,String timezones,String language){
        // WeChat login by authorization code. Same shape as QQLogin, with wxCode in place of
        // openid.
        return mBulider.addParameter("method", "jimi.smarthome.oauth.wxLogin")
                .addParameter("wxCode", wxCode)
                .addParameter("clientId", clientId)
                .addParameter("timeZone", timezones)
                .addParameter("language", language)
                .addParameter("edtionType", "14")
                .setIgnoreCommonHeard(true)
                .setIgnoreCommonParameter(true)
                .build();
    }

    /**
     * 微信登陆，绑定手机
     * @param phone
     * @param clientId
     * @param code
     * @param userInfo
     * @param timezones
     * @param language
     * @return
     */
    public  PackageModel<UserEntity> WXBindPhone(String phone,String clientId,String code,String userInfo,String timezones,String language){
        // Links phone to a WeChat sign-in. userInfo is sent as a single string parameter exactly
        // as the caller passes it, with common fields ignored and edtionType fixed at "14".
        return mBulider.addParameter("method", "jimi.smarthome.oauth.wxSignin")
                .addParameter("account", phone)
                .addParameter("clientId", clientId)
                .addParameter("captcha", code)
                .addParameter("userInfo", userInfo)
                .addParameter("timeZone", timezones)
                .addParameter("language", language)
                .addParameter("edtionType", "14")
                .setIgnoreCommonHeard(true)
                .setIgnoreCommonParameter(true)
                .build();
    }

    public  PackageModel<String> unBindWxAndUser(){
        // Counterpart of unBindQqAndUser; only the method name plus the common token fields are
        // sent.
        return mBulider.addParameter("method", "jimi.smarthome.user.unBindWxAndUser")
                .build();
    }

    /**
     * 微信绑定，必须是当前登陆状态
     * @param code
     * @return
     */
    public  PackageModel<String> bindWxAndUser(String code){
        // Binds a WeChat code to the account that the common token identifies; the code goes out
        // as wxCode.
        return mBulider.addParameter("method", "jimi.smarthome.user.wxAndUserBind")
                .addParameter("wxCode", code)
                .build();
    }

    /**
     * 登陆之后绑定手机号码
     * @param phone
     * @return
     */
    public  PackageModel<String> phoneAndUserBind(String phone,String captcha){
        // Binds phone to the current account, sending captcha alongside it under the account's
        // token.
        return mBulider.addParameter("method", "jimi.smarthome.user.phoneAndUserBind")
                .addParameter("phone", phone)
                .addParameter("captcha", captcha)
                .build();
    }

    /**
     * 验证当前绑定的手机号码是否正确
     * @param phone
     * @return
     */
    public  PackageModel<String> checkPhoneAndUser(String phone){
        // GET check of phone against the account identified by the common token fields.
        return mBulider.addParameter("method", "jimi.smarthome.user.checkPhoneAndUser")
                .addParameter("phone", phone)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 登出
     * @param id 识别码
     * @return
     */
    public PackageModel<String> accountLogout(String id){
        // Logs out client id with the default request mode and the token attached. The token field
        // in this class is not cleared here, so later requests keep sending the value last loaded
        // by initCommon.
        return mBulider.addParameter("method", "jimi.smarthome.oauth.token.del")
                .addParameter("clientId", id)
                .build();
    }



    public PackageModel<ObjectEntity> refleshToken( ){
        // GET with only the method name; the current token travels as the common parameter and
        // header.
        return mBulider.addParameter("method","jimi.smarthome.oauth.token.refresh")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    //endregion

    //region 我的
    public PackageModel<UserEntity> getUserInfo( ){
        // GET for the profile of the account identified by the token, read as a UserEntity.
        return mBulider.addCommonParameter("method","jimi.smarthome.my.user.get")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> getQiniuToken(){
        // GET that returns a token as a plain String payload.
        return mBulider.addCommonParameter("method", "jimi.smarthome.oauth.token.qiniu")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> editUserAvatar(String iconUrl){
        // Sends iconUrl as given; no request mode is set, so the builder default applies, as in
        // the other profile setters below.
        return mBulider.addParameter("method","jimi.smarthome.my.user.icon.update")
                .addParameter("iconUrl",iconUrl)
                .build();
    }

    public PackageModel<String> editUserName(String userNme){
        // The argument userNme is sent under the name userName.
        return mBulider.addParameter("method","jimi.smarthome.my.user.username.update")
                .addParameter("userName",userNme)
                .build();
    }

    public PackageModel<String> editUserEmail(String email){
        // Sends email unchanged; any format check is left to the server.
        return mBulider.addParameter("method","jimi.smarthome.my.user.email.update")
                .addParameter("email",email)
                .build();
    }

    public PackageModel<String> editUserNick(String nickName){
        // Sends nickName unchanged under the current account's token.
        return mBulider.addParameter("method","jimi.smarthome.my.user.nickname.update")
                .addParameter("nickName",nickName)
                .build();
    }

    public PackageModel<String> editUserCityName(String cityName){
        // Sends cityName unchanged.
        return mBulider.addParameter("method","jimi.smarthome.my.user.city.update")
                .addParameter("cityName",cityName)
                .build();
    }

    public PackageModel<String> editUserSex(String sex){
        // sex is a free string; nothing here limits its values.
        return mBulider.addParameter("method","jimi.smarthome.my.user.sex.update")
                .addParameter("sex",sex)
                .build();
    }

    public PackageModel<String> feedBack(String qaType,String content,String person,String way){
        // Saves feedback. content is sent under the name context, and person and way under
        // contactPerson and contactWay.
        return mBulider.addParameter("method","jimi.smarthome.my.qa.save")
                .addParameter("qaType",qaType)
                .addParameter("context",content)
                .addParameter("contactPerson",person)
                .addParameter("contactWay",way)
                .build();
    }

    public PackageModel<SetEntity> getSettings(){
        // GET of the per-user switch settings, read as a SetEntity.
        return mBulider.addParameter("method","jimi.smarthome.my.userConfig.get")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 设置语音开关
     * @param voiceSwitch 开关状态
     * @return
     */
    public PackageModel<String> setVoiceSwitch(String voiceSwitch){
        // Like the other switch setters, it sends one string value unchecked; the accepted values
        // are defined by the server.
        return mBulider.addParameter("method","jimi.smarthome.my.user.voiceSwitch.update")
                .addParameter("voiceSwitch",voiceSwitch)
                .build();
    }

    /**
     * 设置手机感应开关
     * @param shakeSwitch 开关状态
     * @return
     */
    public PackageModel<String> setShakeSwitch(String shakeSwitch){
        // Sends shakeSwitch as given.
        return mBulider.addParameter("method","jimi.smarthome.my.user.shakeSwitch.update")
                .addParameter("shakeSwitch",shakeSwitch)
                .build();
    }

    /**
     * 设置报警开关
     * @param setAlarmSwitch 开关状态
     * @return
     */
    public PackageModel<String> setAlarmSwitch(String setAlarmSwitch){
        // The argument setAlarmSwitch is sent under the name alarmSwitch.
        return mBulider.addParameter("method","jimi.smarthome.my.user.alarmswitch.update")
                .addParameter("alarmSwitch",setAlarmSwitch)
                .build();
    }

    /**
     * 设置报警推送图片
     * @param pushImgSwitch 开关状态
     * @return
     */
    public PackageModel<String> setPushImgSwitch(String pushImgSwitch){
        // Sends pushImgSwitch as given.
        return mBulider.addParameter("method","jimi.smarthome.my.user.pushImgSwitch.update")
                .addParameter("pushImgSwitch",pushImgSwitch)
                .build();
    }

    /**
     * 设置报警推送视频
     * @param pushVedioSwitch 开关状态
     * @return
     */
    public PackageModel<String> setPushVedioSwitch(String pushVedioSwitch){
        // The argument is spelled pushVedioSwitch but is sent as pushVideoSwitch, matching the
        // method name.
        return mBulider.addParameter("method","jimi.smarthome.my.user.pushVideoSwitch.update")
                .addParameter("pushVideoSwitch",pushVedioSwitch)
                .build();
    }

    /**
     * 设置是否关闭摄像头
     * @param cameraSet 开关状态
     * @return
     */
    public PackageModel<String> setCamera(String cameraSet){
        // Sends cameraSet as given.
        return mBulider.addParameter("method","jimi.smarthome.my.user.cameraSet.update")
                .addParameter("cameraSet",cameraSet)
                .build();
    }


    public PackageModel<String> setWarningToneSwitch(String warningToneSwitch){
        // Sends warningToneSwitch as given.
        return mBulider.addParameter("method","jimi.smarthome.my.user.warningToneSwitch.update")
                .addParameter("warningToneSwitch",warningToneSwitch)
                .build();
    }

    public PackageModel<String> setpromptTone(String promptTone){
        // Sends promptTone as given.
        return mBulider.addParameter("method","jimi.smarthome.my.user.promptTone.update")
                .addParameter("promptTone",promptTone)
                .build();
    }

    public PackageModel<String> setWarningTone(String warningTone){
        // Sends warningTone as given, next to the on/off value set by setWarningToneSwitch.
        return mBulider.addParameter("method","jimi.smarthome.my.user.warningTone.update")
                .addParameter("warningTone",warningTone)
                .build();
    }



    /**
     * 获取剩余报警次数
     * @return
     */
    public PackageModel<AlarmNoEntity> getPhoneAlarmNo(){
        // GET for the remaining alarm count, read as AlarmNoEntity.
        return mBulider.addParameter("method","jimi.smarthome.my.alarm.getCsResidueDegree")
                .setRequestMode(HttpMode.GET)
                .build();
    }
    //endregion


    //region 首页
    public PackageModel<List<SystemMessageEntity>>getMessageList(String pagnum,String pagesize){
        // Paged GET of system messages. Paging values are strings, so "1" and "20" are sent as
        // pageNum=1 and pageSize=20.
        return mBulider.addParameter("method","jimi.smarthome.home.system.list")
                .addParameter("pageNum",pagnum)
                .addParameter("pageSize",pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<IndexListEntity>getIndexList(){
        // GET for the home screen list, read as one IndexListEntity.
        return mBulider.addParameter("method","jimi.smarthome.home.list")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<PayVoucherEntity>>getPayList(String pagnum,String pagesize){
        // Paged GET of payment records, using the same pageNum and pageSize names as
        // getMessageList.
        return mBulider.addParameter("method","jimi.smarthome.home.pay.list")
                .addParameter("pageNum",pagnum)
                .addParameter("pageSize",pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<ObjectEntity> deleteAlarms(String alarmIds){
        // Several alarm ids travel together in the single alarmIds string.
        return mBulider.addParameter("method","jimi.smarthome.home.alarm.delete")
                .addParameter("alarmIds",alarmIds)
                .build();
    }

    public PackageModel<List<AlarmsEntity>>getAlarms(String pagnum,String pagesize){
        // Paged GET of alarms for the account; getAlarmsByImei narrows the same kind of list to
        // one device.
        return mBulider.addParameter("method","jimi.smarthome.home.alarm.list")
                .addParameter("pageNum",pagnum)
                .addParameter("pageSize",pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<AlarmsEntity>>getAlarmsByImei(String pagnum,String pagesize,String imei){
        // Like getAlarms, with imei added and a different method name.
        return mBulider.addParameter("method","jimi.smarthome.home.alarm.getAlarmListByImei")
                .addParameter("pageNum",pagnum)
                .addParameter("pageSize",pagesize)
                .addParameter("imei", imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> clnAlarms(){
        // Clears every alarm of the account; only the method name and the token fields are sent.
        return mBulider.addParameter("method","jimi.smarthome.home.alarm.delall")
                .build();
    }

    public PackageModel<String> clnAlarmsByImei(String imei){
        // Clears alarms for one imei only.
        return mBulider.addParameter("method","jimi.smarthome.home.alarm.clearAllAlarmByImei")
                .addParameter("imei", imei)
                .build();
    }

    public PackageModel<List<AlarmsEntity> >getAlarmTypeList(){
        // GET of the alarm type list, declared as AlarmsEntity items.
        return mBulider.addParameter("method","jimi.smarthome.home.alarm.type.list")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 获取考勤指定时间段的
     * @param starttime
     * @param endtime
     * @param imei
     * @param pagesize
     * @param pagenum
     * @return
     */
    public PackageModel<List<AttendanceEntity>>getAttendanceByImei(String starttime,String endtime,String imei,String pagesize,String pagenum){
        // GET of attendance for imei between starttime and endtime, paged. The arguments come as
        // pagesize then pagenum, the reverse of the two-argument overload.
        return mBulider.addParameter("method", "jimi.smarthome.home.alarm.getAttendanceListByImei")
                .addParameter("startTime",starttime)
                .addParameter("endTime",endtime)
                .addParameter("pageSize",pagesize)
                .addParameter("pageNum",pagenum)
                .addParameter("imei", imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 分页获取考勤
     * @param pagenum
     * @param pagesize
     * @return
     */
    public PackageModel<List<AttendanceEntity>>getAttendanceByImei(String  pagenum,String pagesize){
        // Same method and parameters as getAlarms; only the declared payload type differs, so the
        // response is read as AttendanceEntity items.
        return mBulider.addParameter("method","jimi.smarthome.home.alarm.list")
                .addParameter("pageNum",pagenum)
                .addParameter("pageSize",pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

     /**
     * 获取考勤指定时间段的
     * @param month
     * @param imei
     * @return
     */
    public PackageModel<List<String>>getAllAttendanceByImei(String month,String imei){
       // month is sent under the name alarmTime; the payload is a list of strings.
       return mBulider.addParameter("method", "jimi.smarthome.home.alarm.getAttendanceTimeBucket")
                .addParameter("alarmTime",month)
                .addParameter("imei", imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }


    //endregion

    //region 设备列表
    public PackageModel<String> editerDevice(String imei,String phone,String nickName,String carBuy,String id){
        // Full device update. nickName is sent as name and carBuy as birth, together with imei,
        // phone and the record id.
        return mBulider.addParameter("method","jimi.smarthome.device.update")
                .addParameter("imei",imei)
                .addParameter("phone",phone)
                .addParameter("name",nickName)
                .addParameter("birth",carBuy)
                .addParameter("id",id)
                .build();
    }

    public PackageModel<String> editerDevice(String imei,String key,String value,String id){
        // Single-field device update. key becomes the parameter name, so editerDevice("868",
        // "phone", "123", id) sends imei=868 and phone=123 under the update method.
        return mBulider.addParameter("method","jimi.smarthome.device.update")
                .addParameter("imei",imei)
                .addParameter(key,value)
                .build();
    }


    /**
     * 获取设备分享二维码；
     * @param imei 终端设备编号；
     * @return
     */
    public PackageModel<String> getShareQRCode(String imei){
        // GET of the share QR code for imei, returned as a String payload.
        return mBulider.addParameter("method","jimi.smarthome.device.getShareQRCode")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 获取设备分享管理人；
     * @param imei 终端设备编号；
     * @return
     */
    public PackageModel<ShareManagerEntity> getShareManagers(String imei){
        // GET of the share managers of imei, read as ShareManagerEntity.
        return mBulider.addParameter("method","jimi.smarthome.device.getShareManager")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 管理人解除指定设备的被分享人；
     * @param imei 终端；
     * @param account 被分享人账户；
     * @return
     */
    public PackageModel<String> unBindShare(String imei,String account){
        // Removes the shared user account from imei.
        return mBulider.addParameter("method","jimi.smarthome.device.unShareBindDevice")
                .addParameter("imei",imei)
                .addParameter("account",account)
                .build();
    }

    /**
     * 管理人解除自己账户下的设备；
     * @param imei 终端设备编号；
     */
    public PackageModel<String> unbindDevice(String imei){
        // Unbinds imei from the account identified by the token.
        return mBulider.addParameter("method",     "jimi.smarthome.device.unbind")
                .addParameter("imei",imei)
                .build();
    }

    /**
     * 帐户下绑定设备；
     * @param imei
     * @return
     */
    public PackageModel<String> bindDevice(String imei){
        // Binds imei to the account identified by the token.
        return mBulider.addParameter("method","jimi.smarthome.device.bind")
                .addParameter("imei",imei)
                .build();
    }

    public PackageModel<DevicesEntity> getDetailDevice(String imei){
        // GET of one device's details, read as a DevicesEntity.
        return mBulider.addParameter("method","jimi.smarthome.device.get")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<DevicesEntity>> getDeviceLocation(String imei){
        // The single imei argument goes out under the plural name imeis, and the payload is a
        // list.
        return mBulider.addParameter("method","jimi.smarthome.device.position.list")
                .addParameter("imeis",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> getDeviceShareDes(String imei,String validhour){
        // validhour is sent unchanged next to imei; the share text comes back as a String.
        return mBulider.addParameter("method", "jimi.smarthome.device.share.des.get")
                .addParameter("imei", imei)
                .addParameter("validhour", validhour)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<TrackEntity>> getDeviceTrackList(String imei,String sTime,String eTime){
        // GET of the track between sTime and eTime, sent as startTime and endTime.
        return mBulider.addParameter("method", "jimi.smarthome.device.track.list")
                .addParameter("imei", imei)
                .addParameter("startTime",sTime)
                .addParameter("endTime",eTime)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<TrackEntity>> getStopFlag(String imei, String sTime, String eTime,String selectMap){
        // Same time window as getDeviceTrackList, plus selectMap as given.
        return mBulider.addParameter("method", "jimi.smarthome.device.stopflag.get")
                .addParameter("imei", imei)
                .addParameter("startTime",sTime)
                .addParameter("endTime",eTime)
                .addParameter("selectMap",selectMap)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<Segments> getSegmentDayList(String imei,String date){
        // date is sent under the name day.
        return mBulider.addParameter("method", "jimi.smarthome.device.segment.day.list")
                .addParameter("imei", imei)
                .addParameter("day", date)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<Temperature>> queryTemperature(String imei, String date){
        // GET of temperature readings for imei on date, read as Temperature items.
        return mBulider.addParameter("method", "jimi.smarthome.device.queryTemperature")
                .addParameter("imei", imei)
                .addParameter("date", date)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<TemperatureRecordBean>> getTempraRecordList(String imei, String pageNum, String pageSize){
        // Paged GET of temperature records, with paging values passed through as strings.
        return mBulider.addParameter("method", "jimi.smarthome.temperature.queryTemperaturePage")
                .addParameter("imei", imei)
                .addParameter("pageNum", pageNum)
                .addParameter("pageSize", pageSize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<Segments> getSegmentPageList(String imei,String pageNum,String pageSize){
        // Paged variant of getSegmentDayList, read into the same Segments type.
        return mBulider.addParameter("method", "jimi.smarthome.device.segment.page")
                .addParameter("imei", imei)
                .addParameter("pageNum", pageNum)
                .addParameter("pageSize", pageSize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<DeviceRouteRecord> getDeviceRouteRecord(String imei,String month){
        // GET of route records for one month, read as DeviceRouteRecord.
        return mBulider.addParameter("method", "jimi.smarthome.device.segment.month.list")
                .addParameter("imei", imei)
                .addParameter("month", month)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<DeviceLocationEntity> getDeviceTracks(String imei,String sTime,String eTime){
        // Same parameters as getDeviceTrackList but a different method, read as one
        // DeviceLocationEntity.
        return mBulider.addParameter("method", "jimi.smarthome.device.track.detail.get")
                .addParameter("imei", imei)
                .addParameter("startTime",sTime)
                .addParameter("endTime",eTime)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     *
     * @param imei
     * @param code 终端不同，值不一样
     * @param direction
     * @param timeMills
     * @return
     */
    public PackageModel<String> deviceDirective(String imei,String code,String timeMills,String direction){
        // Argument order is imei, code, timeMills, direction, sent as imei, cmdType, recordTime
        // and direction.
        return mBulider.addParameter("method","jimi.smarthome.device.deviceDirective")
                .addParameter("imei", imei)
                .addParameter("cmdType", code)
                .addParameter("recordTime", timeMills)
                .addParameter("direction", direction)
                .build();
    }
    //endregion


    //region 信息中心
    public PackageModel<List<PhotoVieoData>> queryUserFileByTypeNew(String imei,String mediaType, String fileTpye, String start, String end, String pagenum, String pagesize) {
        // Paged GET of media files filtered by mediaTypes, time window and fileAddr; the fileTpye
        // argument is the one sent as fileAddr.
        return mBulider.addParameter("method", "jimi.smarthome.device.queryUserFileByTypeNew")
                .addParameter("imei", imei)
                .addParameter("pageNum", pagenum)
                .addParameter("pageSize", pagesize)
                .addParameter("mediaTypes", mediaType)
                .addParameter("beginTime", start)
                .addParameter("endTime", end)
                .addParameter("fileAddr", fileTpye)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<PhotoVieoData>> queryUserFileByType(String imei,String mediaType, String start, String end,String pagenum,String pagesize) {
        // Same filters as queryUserFileByTypeNew without fileAddr, under the older method name.
        return mBulider.addParameter("method","jimi.smarthome.device.queryUserFileByType")
                .addParameter("imei",imei)
                .addParameter("mediaTypes",mediaType)
                .addParameter("beginTime",start)
                .addParameter("endTime",end)
                .addParameter("pageNum",pagenum)
                .addParameter("pageSize",pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<AudioEntity>> getAudio(String imei,String mediaType, String start, String end,String pagenum,String pagesize) {
        // Same method and parameters as queryUserFileByType; only the declared payload differs,
        // read as AudioEntity items.
        return mBulider.addParameter("method","jimi.smarthome.device.queryUserFileByType")
                .addParameter("imei",imei)
                .addParameter("mediaTypes",mediaType)
                .addParameter("beginTime",start)
                .addParameter("endTime",end)
                .addParameter("pageNum",pagenum)
                .addParameter("pageSize",pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<RecordEntity>> getRecordAudio(String imei,String mediaType, String fileAddr,String start, String end,String pagenum,String pagesize) {
        // Same method as queryUserFileByTypeNew, with the results declared as RecordEntity items.
        return mBulider.addParameter("method",     "jimi.smarthome.device.queryUserFileByTypeNew")
                .addParameter("imei",imei)
                .addParameter("mediaTypes",mediaType)
                .addParameter("fileAddr",fileAddr)
                .addParameter("beginTime",start)
                .addParameter("endTime",end)
                .addParameter("pageNum",pagenum)
                .addParameter("pageSize",pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<RecordEntity>> getRecordAudioOld( String imei,String mediaType, String start, String end,String pagenum,String pagesize) {
        // Same request as queryUserFileByType, read as RecordEntity items.
        return mBulider.addParameter("method",     "jimi.smarthome.device.queryUserFileByType")
                .addParameter("imei",imei)
                .addParameter("mediaTypes",mediaType)
                .addParameter("beginTime",start)
                .addParameter("endTime",end)
                .addParameter("pageNum",pagenum)
                .addParameter("pageSize",pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> deleteUserfile(String imei,String ids) {
        // ids is sent as mediaIds with the default mode. deleteDeviceFiles sends the same method
        // and parameters with POST set explicitly.
        return mBulider.addParameter("method", "jimi.smarthome.record.file.delete")
                .addParameter("imei",imei)
                .addParameter("mediaIds",ids)
                .build();
    }

    public PackageModel<String> cleanAudio(String imei){
        // Always sends mediaTypes AUDIO. deleteMediaResouse uses the same method with a
        // caller-chosen type.
        return mBulider.addParameter("method", "jimi.smarthome.file.clean")
                .addParameter("imei",imei)
                .addParameter("mediaTypes","AUDIO")
                .build();
    }

    //end of 信息中心api

    public PackageModel<UserInfo> login(String account,String password){
        // Account and password login on another path: setDynamicUrlSpace("/api/reg") is set on the
        // builder, method is the bare name login, and language zh, appType 0 and editionType 1 are
        // fixed. Unlike the other login calls, it does not ignore the common token fields.
        return mBulider.addParameter("method","login")
                .addParameter("language", "zh")
                .addParameter("appType", "0")
                .addParameter("timeZones", "")
                .addParameter("account", account)
                .addParameter("password", password)
                .addParameter("editionType", "1")
                .setDynamicUrlSpace("/api/reg")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<FenceBean>> getFenceList(String userId, String imei){
        // GET of the fences of userId on imei.
        return mBulider.addParameter("method", "jimi.smarthome.fence.list")
                .addParameter("userId", userId)
                .addParameter("imei", imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> createFence(String imei, String userId, String fenceName, String status, String lat, String lng, String scale, String radius){
        // Creates a circular fence. fenceShape and mapType are fixed, and lat, lng, scale and
        // radius are sent as the strings given. Sent as a GET.
        return mBulider.addParameter("method", "jimi.smarthome.fence.create")
                .addParameter("imei", imei)
                .addParameter("userId", userId)
                .addParameter("fenceName", fenceName)
                .addParameter("fenceShape", "circle")
                .addParameter("status", status)
                .addParameter("lat", lat)
                .addParameter("lng", lng)
                .addParameter("mapType", "baidu")
                .addParameter("scale", scale)
                .addParameter("radius", radius)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> editFence(String imei, String userId, String fenceName, String status, String id, String lat, String lng, String scale, String radius){
        // Same fields as createFence plus fenceId taken from id. The parameter order differs, but
        // every name matches createFence.
        return mBulider.addParameter("method", "jimi.smarthome.fence.update")
                .addParameter("imei", imei)
                .addParameter("userId", userId)
                .addParameter("fenceId", id)
                .addParameter("fenceName", fenceName)
                .addParameter("fenceShape", "circle")
                .addParameter("status", status)
                .addParameter("lat", lat)
                .addParameter("lng", lng)
                .addParameter("scale", scale)
                .addParameter("radius", radius)
                .addParameter("mapType", "baidu")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> deleteFence(String id){
        // Deletes the fence whose id is sent as fenceId, as a GET.
        return mBulider.addParameter("method", "jimi.smarthome.fence.delete")
                .addParameter("fenceId", id)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<DirectiveStatus> getDirectiveStatus(String imei){
        // GET of the device status, read as DirectiveStatus.
        return mBulider.addParameter("method", "jimi.smarthome.device.status.get")
                .addParameter("imei", imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> sendInstruction(String imei, String type, String name){
        // type and name are sent as insType and insName.
        return mBulider.addParameter("method", "jimi.smarthome.device.status.instruct.send")
                .addParameter("imei", imei)
                .addParameter("insType", type)
                .addParameter("insName", name)
                .build();
    }

    public PackageModel<String> sendSeachDeviceState(String imei,String instruct) {
        // Sends a free-form instruct string to imei. sendCommd builds the identical request.
        return mBulider.addParameter("method", "jimi.smarthome.device.custom.instruct.send")
                .addParameter("imei", imei)
                .addParameter("instruct", instruct)
                .build();
    }

    public PackageModel<List<SelectCarInfoEntity>> getCarPinpai(){
        // GET of the car brand list.
        return mBulider.addParameter("method", "jimi.smarthome.device.queryCarTypeMaster")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<SelectCarInfoEntity>> getCarInfo(String pNo){
        // GET of car types under brand number pNo.
        return mBulider.addParameter("method", "jimi.smarthome.device.queryCarTypeByPNo")
                .addParameter("pNo", pNo)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> saveCarInfo(String imei,String masterNo,String serialNo,String carTypeNo){
        // Saves the three car type numbers chosen through getCarPinpai and getCarInfo.
        return mBulider.addParameter("method", "jimi.smarthome.device.updateCarType")
                .addParameter("imei", imei)
                .addParameter("masterNo", masterNo)
                .addParameter("serialNo", serialNo)
                .addParameter("carTypeNo", carTypeNo)
                .build();
    }

    public PackageModel<String> sendCommd(String imei,String commd) {
        // commd is sent as instruct, matching sendSeachDeviceState.
        return mBulider.addParameter("method", "jimi.smarthome.device.custom.instruct.send")
                .addParameter("imei", imei)
                .addParameter("instruct", commd)
                .build();
    }

    public PackageModel<List<PhoMsgAlaEntity>> getPhoMsgAlarms() {
        // GET of the phone and SMS alarm settings list.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.getCsAlarmSetList")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<PhoMsgAlaTypeEntity>> getPhoMsgAlarmTypes() {
        // GET of alarm types; getAlarmTypes sends the same method.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.getAlarmTypes")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> deletePhoMsgAlarm(String vsAlarmId) {
        // Deletes one alarm setting by vsAlarmId.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.delCsAlarmSet")
                .addParameter("vsAlarmId", vsAlarmId)
                .build();
    }

    public PackageModel<String> updateCsAlarmSetStatus(String vsAlarmId,String enabledFlag) {
        // Sends enabledFlag unchanged for the setting vsAlarmId.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.updateCsAlarmSetStatus")
                .addParameter("vsAlarmId", vsAlarmId)
                .addParameter("enabledFlag", enabledFlag)
                .build();
    }

    public PackageModel<String> CheckPhoMsgAlarm(String vsAlarmId,String imeis,String alarmTypes,String receiveNumber1,String receiveNumber2,String smsStatus,String callStatus) {
        // GET check before binding alarm settings. All seven values are sent, and several imeis or
        // alarm types are packed into single strings.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.checkBindCsAlarmAndImeis")
                .addParameter("vsAlarmId", vsAlarmId)
                .addParameter("imeis", imeis)
                .addParameter("alarmTypes", alarmTypes)
                .addParameter("receiveNumber1", receiveNumber1)
                .addParameter("receiveNumber2", receiveNumber2)
                .addParameter("smsStatus", smsStatus)
                .addParameter("callStatus", callStatus)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> CreatedPhoMsgAlarm(String alarmTypes,String receiveNumber1,String receiveNumber2,String callStatus,String smsStatus) {
        // Creates an alarm setting without devices; CreatedPhoMsgAlarmNew adds imeis.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.insertCsAlarmSet")
                .addParameter("alarmTypes", alarmTypes)
                .addParameter("receiveNumber1", receiveNumber1)
                .addParameter("receiveNumber2", receiveNumber2)
                .addParameter("callStatus", callStatus)
                .addParameter("smsStatus", smsStatus)
                .build();
    }

    public PackageModel<String> CreatedPhoMsgAlarmNew(String alarmTypes,String receiveNumber1,String receiveNumber2,String callStatus,String smsStatus,String imeis) {
        // Same as CreatedPhoMsgAlarm plus imeis, under the New method name.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.insertCsAlarmSetNew")
                .addParameter("alarmTypes", alarmTypes)
                .addParameter("receiveNumber1", receiveNumber1)
                .addParameter("receiveNumber2", receiveNumber2)
                .addParameter("callStatus", callStatus)
                .addParameter("smsStatus", smsStatus)
                .addParameter("imeis", imeis)
                .build();
    }

    public PackageModel<String> UpdatePhoMsgAlarm(String vsAlarmId,String alarmTypes,String receiveNumber1,String receiveNumber2,String callStatus,String smsStatus) {
        // Updates setting vsAlarmId with the same fields that CreatedPhoMsgAlarm sends.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.updateCsAlarmSet")
                .addParameter("vsAlarmId", vsAlarmId)
                .addParameter("alarmTypes", alarmTypes)
                .addParameter("receiveNumber1", receiveNumber1)
                .addParameter("receiveNumber2", receiveNumber2)
                .addParameter("callStatus", callStatus)
                .addParameter("smsStatus", smsStatus)
                .build();
    }

    public PackageModel<String> UpdatePhoMsgAlarmNew(String vsAlarmId,String alarmTypes,String receiveNumber1,String receiveNumber2,String callStatus,String smsStatus,String imeis) {
        // Same as UpdatePhoMsgAlarm plus imeis, under the New method name.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.updateCsAlarmSetNew")
                .addParameter("vsAlarmId", vsAlarmId)
                .addParameter("alarmTypes", alarmTypes)
                .addParameter("receiveNumber1", receiveNumber1)
                .addParameter("receiveNumber2", receiveNumber2)
                .addParameter("callStatus", callStatus)
                .addParameter("smsStatus", smsStatus)
                .addParameter("imeis", imeis)
                .build();
    }

    public PackageModel<String> sendVerifica(String phone) {
        // Identical request to getVerificationCodeByPhone.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.getVerificationCodeByPhone")
                .addParameter("toPhone", phone)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> checkVerificaCode(String phone,String VerificaCode){
        // Identical request to validationVerificationCode.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.validationVerificationCode")
                .addParameter("toPhone", phone)
                .addParameter("captcha", VerificaCode)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> RelationDevices(String imeis,String vsAlarmId) {
        // Binds the devices in imeis to setting vsAlarmId.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.bindCsAlarmAndImeis")
                .addParameter("imeis", imeis)
                .addParameter("vsAlarmId", vsAlarmId)
                .build();
    }

    public PackageModel<List<PhoMsgAlaTypeEntity>> getMajorAlarm() {
        // GET of the emphasis alarm configuration as PhoMsgAlaTypeEntity items.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.getEmphasisAlarmConfig")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<PhoMsgAlaTypeEntity>> updateMajorAlarm(String mList) {
        // mList is one string sent as alarmTypes.
        return mBulider.addParameter("method", "jimi.smarthome.my.alarm.saveEmphasisAlarmConfig")
                .addParameter("alarmTypes", mList)
                .build();
    }

    public PackageModel<String> sendCmdSync(String imei, String cmd) {
        // method is the bare name sendCmdSync, and cmd is sent under the name commd.
        return mBulider.addParameter("method","sendCmdSync")
                .addParameter("imei",imei)
                .addParameter("commd",cmd)
                .build();
    }

    public PackageModel<CarStatus> getStatus(String imei) {
        // GET of the car status, read as CarStatus.
        return mBulider.addParameter("method","jimi.smarthome.device.smartcar.getStatus")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<CarStatus> getStatusForIns(String imei, String type) {
        // No mode is set, so the default applies; type is sent unchanged.
        return mBulider.addParameter("method","jimi.smarthome.device.smartcar.getStatusForIns")
                .addParameter("imei",imei)
                .addParameter("type",type)
                .build();
    }

    public PackageModel<String> sendForgetCode(String id) {
        // Requests a password-change code for client id with the token attached.
        return mBulider.addParameter("method", "jimi.smarthome.oauth.sms.changepassword.get")
                .addParameter("clientId",id)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<QueryNum> queryNum(String imei) {
        // GET of the SOS number info for imei, read as QueryNum.
        return mBulider.addParameter("method", "jimi.smarthome.device.getDeviceSosInfo")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> yanZheng(String code,String id) {
        // Arguments arrive as code then id and are sent as captcha and clientId.
        return mBulider.addParameter("method", "jimi.smarthome.oauth.sms.changepassword.validation")
                .addParameter("clientId",id)
                .addParameter("captcha",code)
                .build();
    }

    /**
     * 车锁状态
     * @param imei
     * @return
     */
    public PackageModel<String> getParkingLockStatus(String imei) {
        // Keeps the payload as a raw String. getParkingLock calls the newInfo method and reads
        // CarLockBean instead.
        return mBulider.addParameter("method","jimi.smarthome.device.parkingLock.info")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<CarLockBean> getParkingLock(String imei) {
        // GET of the newer lock info, read as CarLockBean.
        return mBulider.addParameter("method","jimi.smarthome.device.parkingLock.newInfo")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<List<ConsumeEntity>> getMyPayList(String phone,String pushtType,String alarmType,String start,String end,String pageNum,String pageSize) {
        // Paged GET of alarm payment records. pushtType is sent as alarmPushType, and start and
        // end as startTime and endTime.
        return mBulider.addParameter("method","jimi.smarthome.my.alarm.getMyPayListGroupAlarmId")
                .addParameter("phone",phone)
                .addParameter("alarmPushType",pushtType)
                .addParameter("alarmType",alarmType)
                .addParameter("startTime",start)
                .addParameter("endTime",end)
                .addParameter("pageNum",pageNum)
                .addParameter("pageSize",pageSize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 获取终端报警类型
     * @return 终端报警类型实体；
     */
    public PackageModel<List<AlarmTypeEntity>> getAlarmTypes() {
        // Same method as getPhoMsgAlarmTypes; only the declared element type differs.
        return mBulider.addParameter("method","jimi.smarthome.my.alarm.getAlarmTypes")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 获取报警接收；
     * @return 报警接收配置；
     */
    public PackageModel<AlarmReceiveTypeEntity> getAlarmPushTypes(){
        // GET of the push configuration, read as one AlarmReceiveTypeEntity.
        return mBulider.addParameter("method","jimi.smarthome.my.alarm.getAlarmPushConfig")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 设置报警接收；
     * @param isAllAlarm
     * @param alarmType
     * @param pushStatus
     * @return
     */
    public PackageModel<List<AlarmReceiveTypeEntity>> setAlarmPushTypes(String isAllAlarm,String alarmType,String pushStatus){
        // Sends isAllAlarm, alarmType and pushStatus unchanged; the declared payload is a list.
        return mBulider.addParameter("method","jimi.smarthome.my.alarm.setAlarmPushConfig")
                .addParameter("isAllAlarm",isAllAlarm)
                .addParameter("alarmType",alarmType)
                .addParameter("pushStatus",pushStatus)
                .build();
    }

    public PackageModel<String> updateFileEnshrine(String mediaId, int status){
        // String concatenation turns both values into text, so status 1 goes out as "1". A null
        // mediaId would become the text null.
        return mBulider.addParameter("method", "jimi.smarthome.device.updateFileEnshrine")
                .addParameter("mediaId", ""+mediaId)
                .addParameter("enshrine", ""+status)
                .setRequestMode(HttpMode.POST)
                .build();

    }

    public PackageModel<List<AudioEntity>> queryEnshrineFile(String pagenum,String pagesize){
        // Paged GET of favourite files, read as AudioEntity items.
        return mBulider.addParameter("method", "jimi.smarthome.device.queryEnshrineFile")
                .addParameter("pageNum", pagenum)
                .addParameter("pageSize", pagesize)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> batchUpdateFileEnshrine(String mediaId){
        // mediaId carries the ids as one string, sent as mediaIds with POST.
        return mBulider.addParameter("method", "jimi.smarthome.device.batchUpdateFileEnshrine")
                .addParameter("mediaIds", mediaId)
                .setRequestMode(HttpMode.POST)
                .build();

    }

    public PackageModel<CollectDetial> getUserFileDetails(String mediaId){
        // GET of one file's details, read as CollectDetial.
        return mBulider.addParameter("method", "jimi.smarthome.device.getUserFileDetails")
                .addParameter("mediaId", mediaId)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> cleanFileEnshrine() {
        // POST with only the method name, applied to the account identified by the token.
        return mBulider.addParameter("method", "jimi.smarthome.device.cleanFileEnshrine")
                .setRequestMode(HttpMode.POST)
                .build();

    }


    public PackageModel<String> getRecordShareDes(int mediaId){
        // int overload: 42 becomes the text "42" before being sent as id.
        return mBulider.addParameter("method", "jimi.smarthome.device.fileShare.des.get")
                .addParameter("id", ""+mediaId)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> getRecordShareDes(String mediaId){
        // String overload: the concatenation leaves a non-null string unchanged, so both overloads
        // send the same id text.
        return mBulider.addParameter("method", "jimi.smarthome.device.fileShare.des.get")
                .addParameter("id", ""+mediaId)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> deleteDeviceFiles(String imei,String mediaIds) {
        // The chain continues after setRequestMode, so imei is still added to this POST.
        return mBulider.addParameter("method", "jimi.smarthome.record.file.delete")
                .addParameter("mediaIds", mediaIds)
                .setRequestMode(HttpMode.POST)
                .addParameter("imei", imei)
                .build();
    }


    /**
     * 获取用户分享密文
     * @return
     */
    public  PackageModel<String> getUserInfoString(){
        // GET of the user's share text as a String payload.
        return mBulider.addParameter("method", "jimi.smarthome.my.user.getDesUserInfo")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public  PackageModel<List<FenceInfoBean>>getAllFenceInfo(){
        // GET of every fence for the account, with no device filter.
        return mBulider.addParameter("method", "jimi.smarthome.fence.allList")
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 获取几分钟录音的时间
     * @param imei 设备号
     * @return
     */
    public  PackageModel<List<RecordTimeBean>> getRecordTime(String imei){
        // GET of the recording length options for imei.
        return mBulider.addParameter("method","jimi.smarthome.device.getDeviceRecordIns")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     *
     * @param imei 设备号
     * @return
     */
    public PackageModel<RecordStateBean> getRecordState(String imei){
        // GET of the recording device state, read as RecordStateBean.
        return mBulider.addParameter("method", "jimi.smarthome.device.recordingPen.info")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 最近一条录音
     * @param imei
     */
    public PackageModel<RecordBean> getRecentRecord(String imei){
        // GET of the latest recording for imei.
        return  mBulider.addParameter("method", "jimi.smarthome.device.queryUserTopOneFile")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 录音统计
     * @param imei
     * @param mediaTypes
     * @param fileAddr
     * @param timeType
     */
    public PackageModel<List<RecordBucketbean>> getRecordTimeBucket(String imei,String mediaTypes,String fileAddr,String timeType){
        // The fileAddr argument is sent under the name fileTime.
        return  mBulider.addParameter("method", "jimi.smarthome.device.queryFileTimeBucket")
                .addParameter("imei",imei)
                .addParameter("mediaTypes",mediaTypes)
                .addParameter("fileTime",fileAddr)
                .addParameter("timeType",timeType)

                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     * 删除媒体资源
     * @param vin 设备号
     * @param resType  资源类型
     * @return
     */
    public PackageModel<RecordStateBean> deleteMediaResouse(String vin,String resType){
        // vin is sent as imei. Same method as cleanAudio, but with POST and the caller's media
        // type, and the result read as RecordStateBean.
        return  mBulider.addParameter("method", "jimi.smarthome.file.clean")
                .addParameter("imei",vin)
                .addParameter("mediaTypes",resType)
                .setRequestMode(HttpMode.POST)
                .build();
    }


    public PackageModel<CareRemindEntity> getCareRemindInfo(String imei){
        // GET of login statistics for imei, read as CareRemindEntity.
        return mBulider.addParameter("method", "jimi.smarthome.device.getDeviceLoginStatistics")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    /**
     *
     * @param page 第几页
     * @param rows 每页显示条数
     * @return
     */
    public PackageModel<List<InstructionItemBean>> getRecordInstructionInfo(String statue,String imei,String page,String rows){
        // rows is the number of items per page.
        return mBulider.addParameter("method", "jimi.smarthome.device.querySmsLog")
                .addParameter("imei",imei)
                .addParameter("page",page)
                .addParameter("rows",rows)
                .addParameter("status",statue)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<SIMCardInfo> getSimCardInfo(String iccid){
        // Looks up SIM information by iccid alone, with no imei sent.
        return mBulider.addParameter("method", "jimi.smarthome.sms.getSimInfo")
                .addParameter("iccid",iccid)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<SosVoiceConfigEntity> getDeviceSosVoiceConfig(String imei){
        // GET of the SOS voice settings, read as SosVoiceConfigEntity.
        return mBulider.addParameter("method", "jimi.smarthome.device.getDeviceSosVoiceConfig")
                .addParameter("imei",imei)
                .setRequestMode(HttpMode.GET)
                .build();
    }

    public PackageModel<String> updateDeviceSosVoiceConfig(String imei,String controlT,String mSosNum,String soundTimes){
        // controlT goes out as onOff, mSosNum as direction and soundTimes as recordTime. Sent as a
        // GET even though it updates the configuration.
        return mBulider.addParameter("method", "jimi.smarthome.device.updateDeviceSosVoiceConfig")
                .addParameter("imei",imei)
                .addParameter("onOff",controlT)
                .addParameter("direction",mSosNum)
                .addParameter("recordTime",soundTimes)
                .setRequestMode(HttpMode.GET)
                .build();
    }

}
