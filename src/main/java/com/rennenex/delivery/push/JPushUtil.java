/*
 * Turns JPush notifications into sounds, screens and events, and bundles small device and
 * validation helpers. receiverMessage parses a notification's JSON extras and picks a bundled
 * sound by push type and sound name. It may also post EventBus events or log the user out.
 * clickMessage parses the same extras and opens a screen. Every sound goes through
 * soundMediaPlayer, which shares one static MediaPlayer and a 100-slot queue, so sounds that
 * arrive during playback play one after another instead of overlapping.
 */
package com.rennenex.delivery.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.helper.Logger;

import com.rennenex.delivery.MainActivity;
import com.rennenex.delivery.R;
import com.rennenex.delivery.activity.common.event.MediumSoundEvent;
import com.rennenex.delivery.business.auth.carregister.CarRegisterActivity;
import com.rennenex.delivery.business.delivery.LightningOrdersActivity;
import com.rennenex.delivery.business.home.event.NewOrderRemindEvent;
import com.rennenex.delivery.ext.GsonTools;
import com.rennenex.delivery.preference_manage.AccountInfoManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class JPushUtil {

    /**
     * Manifest meta-data name that getAppKey reads.
     */
    public static final String KEY_APP_KEY = "JPUSH_APPKEY";
    public static final String PREFS_NAME = "JPUSH_EXAMPLE";
    public static final String PREFS_DAYS = "JPUSH_EXAMPLE_DAYS";
    public static final String PREFS_START_TIME = "PREFS_START_TIME";
    public static final String PREFS_END_TIME = "PREFS_END_TIME";
    /**
     * The first character is a plus sign or digit, then one or more digits or hyphens, so at least
     * two characters; e.g. "+86-1" matches and "8" does not.
     */
    private static final String MOBILE_NUMBER_CHARS = "^[+0-9][-0-9]{1,}$";
    private static final String TAG = "JPushUtil";

    /*
     * 音频播放器
     */
    public static MediaPlayer mMediaPlayer;
    /*
     * 播放队列,最大缓存100条数据
     */
    private static ArrayBlockingQueue<MediaPlayerResourcesEntity> mArrayBlockingQueue = new ArrayBlockingQueue<>(100);

    // 校验Tag Alias 只能是数字、英文字母、中文及部分特殊字符
    public static boolean isValidTagAndAlias(String s) {
        // The range covers CJK unified ideographs plus digits, ASCII letters and the listed
        // symbols; at least one character is required, so an empty string fails.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * Null, empty and whitespace-only strings all count as empty; e.g. "  " trims to length 0 and
     * returns true.
     */
    public static boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return false;
    }

    public static boolean isValidMobileNumber(String s) {
        // Null or empty input is accepted without matching; the pattern is compiled again on each
        // call.
        if (TextUtils.isEmpty(s))
            return true;
        Pattern p = Pattern.compile(MOBILE_NUMBER_CHARS);
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * Reads the key from manifest meta-data and returns null when the package lookup fails, there
     * is no meta-data, the key is missing, or its length is not exactly 24.
     */
    public static String getAppKey(Context context) {
        Bundle metaData = null;
        String appKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != ai)
                metaData = ai.metaData;
            if (null != metaData) {
                appKey = metaData.getString(KEY_APP_KEY);
                if ((null == appKey) || appKey.length() != 24) {
                    appKey = null;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appKey;
    }

    public static String getVersion(Context context) {
        try {
            // Flag 0 requests no extra package details; only versionName is needed, and "Unknown"
            // is returned if the lookup fails.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "Unknown";
    }

    public static void showToast(final String toast, final Context context) {
        // Toast needs a thread with a Looper, so a fresh thread prepares one, shows the toast and
        // then runs the loop; this lets callers on any thread use it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                Looper.loop();

            }
        }).start();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        // No active network gives null info and so false; otherwise the result is the network's
        // connected state.
        return (info != null && info.isConnected());
    }

    /**
     * 获取设备的 IMEI 码。
     *
     * @param context     上下文代码。
     * @param defaultImei 未获取到可读的 IMEI 码时返回的默认值。
     * @return 如果获取到可读的 IMEI 码，直接返回；否则返回 defaultImei 。
     */
    public static String getImei(Context context, String defaultImei) {
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a SecurityException when the phone-state permission is
            // missing, is logged and treated as no IMEI.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Logger.e(JPushUtil.class.getSimpleName(), e.getMessage());
            imei = null;
        }
        // Null, empty or non-printable results fall back to defaultImei.
        if (!isReadableASCII(imei))
            imei = defaultImei;
        return imei;
    }

    private static boolean isReadableASCII(final CharSequence cs) {
        if (TextUtils.isEmpty(cs)) {
            return false;
        }
        try {
            // Every character must be printable ASCII, space through tilde; e.g. "35 12" passes,
            // while a string containing a tab fails.
            return Pattern.compile("[\\x20-\\x7E]+").matcher(cs).matches();
        } catch (Throwable t) {
            return true;
        }
    }

    /*
     * 通知接收处理方法
     * */
    public static void receiverMessage(Context context, NotificationMessage message) {
        PushMessageEntity.PushMessageExtra mess;
        try {
            // The notification's extras JSON is mapped onto PushMessageEntity, and the nested
            // message entity carries the push type and sound name.
            mess = GsonTools.INSTANCE.getGson().fromJson(message.notificationExtras, PushMessageEntity.class).getMessageEntity();
            Log.e("JPushUtil", "[receiverMessage] " + mess.getPushType());
            switch (mess.getPushType()) {
                case ORDERING://下单流程
                    // Switching on a String throws on null, so a missing sound name ends in the
                    // outer catch and nothing plays.
                    switch (mess.getSound_name()) { //消息音
                        case "d_pend_order"://有新订单
                            JPushUtil.soundMediaPlayer(context, R.raw.d_pend_order);
                            // A new pending order also posts NewOrderRemindEvent to EventBus
                            // subscribers, besides its sound.
                            EventBus.getDefault().post(new NewOrderRemindEvent());
                            break;

                        case "d_commit_order":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_commit_order);
                            break;

                        case "d_start_order":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_start_order);
                            break;

                        case "d_arrive_carry":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_arrive_carry);
                            break;

                        case "d_leave_carry":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_leave_carry);
                            break;

                        case "d_arrive_fill":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_arrive_fill);
                            break;

                        case "d_leave_fill":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_leave_fill);
                            break;

                        case "d_arrive_remove":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_arrive_remove);
                            break;
                        // Any unmatched sound name in the ordering flow falls back to the default
                        // sound.
                        default:
                            JPushUtil.soundMediaPlayer(context, R.raw.d_default);
                            break;
                    }
                    break;
                case MEDIUM_SOUND:

                    // For this type the sound name only travels out as a MediumSoundEvent; this
                    // class plays nothing itself.
                    downloadMediumSoundAndPlay(context, mess.getSound_name());
                    break;
                case BEFORE_LEAVE://离场流程
                    // Calling equals on the literal makes a null sound name fall through to the
                    // default sound instead of throwing.
                    if ("d_before_leave".equals(mess.getSound_name())) { //消息音
                        JPushUtil.soundMediaPlayer(context, R.raw.d_before_leave);
                        break;
                    }
                    JPushUtil.soundMediaPlayer(context, R.raw.d_default);
                    break;
                case CHARGEBACK_ORDER:
                    if ("d_chargeback_order".equals(mess.getSound_name())) { //消息音
                        JPushUtil.soundMediaPlayer(context, R.raw.d_chargeback_order);
                        break;
                    }
                    JPushUtil.soundMediaPlayer(context, R.raw.d_default);
                    break;
                // Both types share one sound choice; unlike the ordering flow, a null sound name
                // here also throws into the outer catch.
                case HOLD_ORDER://闪电接单订单通知
                case ORDER_ROB_PUSH:
                    switch (mess.getSound_name()) {
                        case "d_before_leave":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_before_leave);
                            break;
                        case "d_chargeback_order":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_chargeback_order);
                            break;
                        case "d_new_order":
                            JPushUtil.soundMediaPlayer(context, R.raw.d_new_order);
                            break;
                        default:
                            JPushUtil.soundMediaPlayer(context, R.raw.d_default);
                            break;//默认消息音
                    }
                    break;
                case LOGOUT://退出登录
                    soundMediaPlayer(context, R.raw.d_default);
                    // The default sound is queued before logout, so the user hears a cue even
                    // though the session ends.
                    AccountInfoManager.INSTANCE.logout(context);
                    break;
                default:
                    JPushUtil.soundMediaPlayer(context, R.raw.d_default);
            }
        } catch (Throwable t) {
            // Any parse or playback failure is printed and swallowed, so a bad payload never
            // propagates to the JPush caller.
            t.printStackTrace();
        }
    }

    /**
     * 消息音播放器
     *
     * @param context 上下文
     * @param res     音频文件
     */
    private static void soundMediaPlayer(Context context, int res) {


        try {
            // Only one player exists at a time, and it is built with the requested sound, so when
            // none exists, res becomes the sound started below.
            if (mMediaPlayer == null) {//创建播放器
                mMediaPlayer = MediaPlayer.create(context, res);
                // The player is released and nulled before the queue is polled, so the recursive
                // call finds no player and builds a fresh one for the next sound; the context
                // captured is the one from the call that created this player.
                mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    if (mArrayBlockingQueue.size() > 0) {
                        MediaPlayerResourcesEntity mediaPlayerResourcesEntity = mArrayBlockingQueue.poll();
                        soundMediaPlayer(context, mediaPlayerResourcesEntity.getResId());
                    }
                });
            }
            // Trace: three pushes arrive quickly; the first creates and starts a player, the
            // second and third see isPlaying and are queued, then each completion plays the next
            // in arrival order.
            if (mMediaPlayer != null) {//存在播放器，开始播放
                if (mMediaPlayer.isPlaying()) {
                    // offer never blocks; once 100 sounds are waiting, further sounds are dropped
                    // and only logged.
                    if (mArrayBlockingQueue.offer(new MediaPlayerResourcesEntity("self", res, ""))) {
                        Log.d(TAG, "消息队列成功，个数:" + mArrayBlockingQueue.size());
                    } else {
                        Log.d(TAG, "消息队列加入失败");
                    }
                } else {
                    mMediaPlayer.start();
                }
            } else {
                Log.d(TAG, "播放器对象为空");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private static boolean isFnActive(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            Log.w("JPushUtil", "isFmActive: couldn't get AudioManager reference");
            return false;
        } else {
            // Reports whether any app is playing music; a missing AudioManager yields false.
            return am.isMusicActive();
        }
    }

    /*
     *  通知点击处理方法
     * */
    public static void clickMessage(Context context, NotificationMessage message) {
        PushMessageEntity.PushMessageExtra mess;
        try {
            String messText = message.notificationExtras;

            mess = GsonTools.INSTANCE.getGson().fromJson(messText, PushMessageEntity.class).getMessageEntity();
            // Push types not listed here are ignored on click.
            switch (mess.getPushType()) {
                case AUTH_AUDIT:
                case AUTH_APPROVE:
                    // The receiver's context is no activity: the screen opens in a new task.
                    context.startActivity(new Intent(context, CarRegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case HOLD_ORDER://闪电接单
                case ORDER_ROB_PUSH:
                    Intent intent = new Intent(context, LightningOrdersActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The order id is parsed as an int; a null or non-numeric id throws, the catch
                    // below swallows it, and no screen opens.
                    intent.putExtra("orderid", Integer.parseInt(mess.getOrderid()));
                    context.startActivity(intent);
                    break;
                case LOGOUT://退出登录
                    AccountInfoManager.INSTANCE.logout(context);
                    break;
                case UNKNOWN:
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    Bundle bundle = new Bundle();
                    // The notification's title and body are copied into the extras under JPush's
                    // own key names for MainActivity.
                    bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
                    bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
                    mainIntent.putExtras(bundle);
                    // NEW_TASK is needed from a non-activity context, and CLEAR_TOP removes
                    // activities above an existing MainActivity instead of stacking another.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(mainIntent);
                    break;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 获取极光设备注册ID
     */
    public static String getDeviceId(Context context) {
        // Returns the JPush registration ID, not a hardware identifier like getImei.
        return JPushInterface.getRegistrationID(context);
    }

    public static void downloadMediumSoundAndPlay(Context context, String content) {
        // Logged at error level under the receiverMessage tag, so these entries appear next to the
        // push-type logs.
        Log.e("JPushUtil", "[receiverMessage] " + content);
        EventBus.getDefault().post(new MediumSoundEvent(content));
    }


}
