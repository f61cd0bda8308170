/*
 * Shows and edits the alarm sound settings: a voice switch, a vibrate switch, a major-alarm tone
 * switch, and pickers for the ordinary prompt tone and the major-alarm tone. onCreate seeds the
 * controls from intent extras and builds the two tone lists with setData, which must run before
 * showPrompt reads them. Each user change updates the screen first and then calls an Api method
 * through a method tagged with @Request. The @Response method with the same tag rolls the screen
 * back and shows a toast when the status is not 1 or the returned code is not 0. One Ringtone
 * field plays a preview of each picked tone and stops the previous preview.
 */
package com.fennovel.smarthome.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.PromptToneListAdapter;
import com.fennovel.smarthome.entity.PromptToneEntity;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for both the setting rows and the switches through its own onClick.
 */
public class VoiceSettingActivity extends BaseActivity implements View.OnClickListener {


    public Switch mVoiceSW;
    public Switch mVibrateSW;
    public Switch mWraningToneSW;
    public FrameLayout promptToneFL, majorAlarmToneFL;
    public TextView promptToneText, majorAlarmToneText, alarmTypeText;

    private FrameLayout setting_layout_voice, setting_layout_vibrate, setting_major_alarm_layout;
    private LinearLayout voiceDetails;
    /**
     * Labels shown before the last pick, kept so a failed save can put them back. They stay null
     * until a tone has been picked on this screen.
     */
    String oldPromptTone, oldWarningTone;

    /**
     * Current tone picker. showPrompt replaces it on each call, and the cancel button or picking
     * an item closes it.
     */
    Dialog dialog;
    public ListView promptToneList;
    PromptToneListAdapter adapter;
    /**
     * Filled by setData in array order, so a list position is also an index into the matching
     * string array and raw-resource array.
     */
    List<PromptToneEntity> pormptTones, emphasisTones;
    /**
     * The preview that is playing or last played. A new pick stops it if it is still playing, then
     * replaces it.
     */
    Ringtone r;
    /**
     * Indexed by list position in the prompt picker. Entry 0 is never read, because position 0
     * plays the system default notification sound instead.
     */
    int[] old = new int[]{R.raw.ordinary_1, R.raw.ordinary_1, R.raw.ordinary_2, R.raw.ordinary_3, R.raw.ordinary_4, R.raw.ordinary_5};
    /**
     * Indexed by list position in the major-alarm picker, including position 0.
     */
    int[] emphasis = new int[]{R.raw.emphasis_default, R.raw.emphasis_1, R.raw.emphasis_2, R.raw.emphasis_3};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_setting);
        initView();
        Intent intent = getIntent();
        // With voice off, the detail rows are hidden and the warning tone switch shows off,
        // whatever the extra says.
        if (intent != null) {
            boolean isVoiceOpen = intent.getBooleanExtra("voiceSwitch", false);
            setVoideSW(isVoiceOpen);
            if (!isVoiceOpen) {
                voiceDetails.setVisibility(View.GONE);
                setWarningToneSW(false);
            } else {
                setWarningToneSW(intent.getBooleanExtra("warningToneSwitch", false));
            }
            setVibrateSW(intent.getBooleanExtra("shakeSwitch", false));
            // A missing or empty stored tone shows the follow-system label. Otherwise showTone
            // maps the stored value to a label such as 声音2.
            if (intent.getStringExtra("promptTone") != null && !intent.getStringExtra("promptTone").equals("")) {
                promptToneText.setText(showTone(getResources().getStringArray(R.array.frame_setting_prompt_tones), intent.getStringExtra("promptTone")));
            } else {
                promptToneText.setText("跟随系统");
            }
            if (intent.getStringExtra("warningTone") != null && !intent.getStringExtra("warningTone").equals("")) {
                majorAlarmToneText.setText(showTone(getResources().getStringArray(R.array.frame_setting_emphasis_tones), intent.getStringExtra("warningTone")));
            } else {
                majorAlarmToneText.setText("默认");
            }
        }
        adapter = new PromptToneListAdapter(this);
        pormptTones = new ArrayList<>();
        emphasisTones = new ArrayList<>();
        // Fills both lists here, before any click can open a picker.
        setData();
    }

    public void initView() {
        mVoiceSW = (Switch) findViewById(R.id.control_voice);
        mVibrateSW = (Switch) findViewById(R.id.control_vibrate);
        mWraningToneSW = (Switch) findViewById(R.id.control_major_alarm);
        promptToneFL = (FrameLayout) findViewById(R.id.mine_voice_prompt_tone_layout);
        majorAlarmToneFL = (FrameLayout) findViewById(R.id.setting_major_alarm_prompt_tone_layout);
        promptToneText = (TextView) findViewById(R.id.current_prompt_tone);
        majorAlarmToneText = (TextView) findViewById(R.id.current_major_alarm_prompt_tone);
        alarmTypeText = (TextView) findViewById(R.id.major_alarm_type_text);
        voiceDetails = (LinearLayout) findViewById(R.id.voice_details_layout);

        // Each switch and its surrounding row both call onClick. The row branches flip the switch
        // themselves, while a switch has already changed its own state when its click arrives.
        promptToneFL.setOnClickListener(this);
        majorAlarmToneFL.setOnClickListener(this);

        mVoiceSW.setOnClickListener(this);
        mVibrateSW.setOnClickListener(this);
        mWraningToneSW.setOnClickListener(this);

        SpannableString spanableInfo = new SpannableString("注：开启后，当产生重点告警时，系统发出特别提示音（即告警提示音）    重点告警设置 ");
        // Offsets 36 to 42 cover the six characters 重点告警设置 near the end of the notice, so editing
        // the text means recounting them.
        spanableInfo.setSpan(new Clickable(clickListener), 36, 42, spanableInfo.SPAN_EXCLUSIVE_EXCLUSIVE);
        alarmTypeText.setText(spanableInfo);
        // LinkMovementMethod is what lets the span receive taps inside the TextView.
        alarmTypeText.setMovementMethod(LinkMovementMethod.getInstance());

        setting_layout_voice = (FrameLayout) findViewById(R.id.setting_layout_voice);
        setting_major_alarm_layout = (FrameLayout) findViewById(R.id.setting_major_alarm_layout);
        setting_layout_vibrate = (FrameLayout) findViewById(R.id.setting_layout_vibrate);
        setting_layout_voice.setOnClickListener(this);
        setting_major_alarm_layout.setOnClickListener(this);
        setting_layout_vibrate.setOnClickListener(this);
    }

    /**
     * Opens the bottom picker for one tone kind, with the entry whose display name equals toneName
     * marked. Every entry is cleared first, so at most one stays checked. Passing the label
     * currently on screen, as onClick does, keeps the mark in step with it.
     */
    public void showPrompt(String toneName, final boolean isMajorTone) {
        if (!isMajorTone) {
            for (PromptToneEntity promptToneEntity : pormptTones) {
                promptToneEntity.setChecked(false);
                if (promptToneEntity.getPromptToneShowName().equals(toneName))
                    promptToneEntity.setChecked(true);
            }
            adapter.setData(pormptTones);
        } else {
            for (PromptToneEntity promptToneEntity : emphasisTones) {
                promptToneEntity.setChecked(false);
                if (promptToneEntity.getPromptToneShowName().equals(toneName))
                    promptToneEntity.setChecked(true);
            }
            adapter.setData(emphasisTones);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.frame_share_dialog_activity_Style);

        View mInflate = LayoutInflater.from(this).inflate(R.layout.activity_prompt_tone_list, null);
        TextView toneCancel = (TextView) mInflate.findViewById(R.id.frame_tone_cancel);
        toneCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        promptToneList = (ListView) mInflate.findViewById(R.id.prompt_tone_list);

        promptToneList.setAdapter(adapter);
        // Picking an item previews the sound, remembers the old label, sends the new value and
        // shows the new label at once. The result handler restores the old label if the save
        // fails.
        promptToneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!isMajorTone) {
                    Uri notification;
                    // Position 0 of the prompt list is the follow-system entry, so it plays the
                    // default notification URI instead of a bundled sound.
                    if (position == 0) {
                        notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    } else {
                        // position indexes old directly, so the prompt tone string array must not
                        // have more entries than old.
                        notification = Uri.parse("android.resource://" + getPackageName() + "/" + old[position]);
                    }
                    // Stops the earlier preview so two tones never overlap.
                    if (r != null)
                        if (r.isPlaying())
                            r.stop();
                    r = RingtoneManager.getRingtone(getApplicationContext(), notification);

                    r.play();
                    oldPromptTone = promptToneText.getText().toString();
                    setPromptTone(pormptTones.get(position).getPromptToneName());
                    promptToneText.setText(pormptTones.get(position).getPromptToneShowName());
                } else {
                    // position indexes emphasis directly, so the emphasis string array must have
                    // at most four entries.
                    Uri notification = Uri.parse("android.resource://" + getPackageName() + "/" + emphasis[position]);
                    if (r != null)
                        if (r.isPlaying())
                            r.stop();
                    r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                    r.play();
                    oldWarningTone = majorAlarmToneText.getText().toString();
                    setWarningTone(emphasisTones.get(position).getPromptToneName());
                    majorAlarmToneText.setText(emphasisTones.get(position).getPromptToneShowName());
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        });


        // setContentView runs after show, so the inflated layout replaces the content that
        // AlertDialog sets up when it is first shown.
        dialog = builder.create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(mInflate);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full display width makes the bottom sheet span the screen.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Builds both picker lists from the string arrays. The array value is what gets sent to Api,
     * and the shown name is 声音 plus the index, except at index 0. For a three-value prompt array
     * the names are 跟随系统, 声音1, 声音2. Each call appends, so it runs once, from onCreate.
     */
    void setData() {

        String[] pormptToneArrays = getResources().getStringArray(R.array.frame_setting_prompt_tones);
        int i;
        for (i = 0; i < pormptToneArrays.length; i++) {

            PromptToneEntity pt = new PromptToneEntity();
            pt.setPromptToneName(pormptToneArrays[i]);
            if (i != 0)
                pt.setPromptToneShowName("声音" + i);
            else
                pt.setPromptToneShowName("跟随系统");
            pormptTones.add(pt);
        }


        String[] emphasisToneArrays = getResources().getStringArray(R.array.frame_setting_emphasis_tones);
        for (i = 0; i < emphasisToneArrays.length; i++) {
            PromptToneEntity pt = new PromptToneEntity();
            pt.setPromptToneName(emphasisToneArrays[i]);
            if (i != 0)
                pt.setPromptToneShowName("声音" + i);
            else
                pt.setPromptToneShowName("默认");
            emphasisTones.add(pt);
        }
    }

    public void setVoideSW(boolean isOpen) {
        this.mVoiceSW.setChecked(isOpen);
    }

    public void setVibrateSW(boolean isOpen) {
        this.mVibrateSW.setChecked(isOpen);
    }

    public void setWarningToneSW(boolean isOpen) {
        this.mWraningToneSW.setChecked(isOpen);
    }

    /**
     * Sends "1" or "0" for the voice switch. It is paired by tag with setVoiceSwitchResult.
     */
    @Request(tag = "voiceSwitch")
    public void setVoiceSwitch(String open) {
        Api.getInstance().setVoiceSwitch(open);
    }

    @Response(tag = "voiceSwitch")
    public void setVoiceSwitchResult(EventBusModel<PackageModel<String>> busModel) {
        // Status 1 with code 0 is success. Any other code reverts the switch and shows that code's
        // message, and a status other than 1 reverts it with a generic failure text.
        if (busModel.status == 1) {
            if (busModel.getModel().code == 0) {
                // On success, the detail rows slide down into view when voice is on, or slide up
                // and become GONE when it is off. In both cases the warning tone switch is then
                // sent as "0".
                if (mVoiceSW.isChecked()) {

                    // One animation object runs on both the vibrate row and the details block, so
                    // they move together.
                    Animation animation = showAction();
                    setting_layout_vibrate.startAnimation(animation);
                    voiceDetails.setVisibility(View.VISIBLE);
                    voiceDetails.startAnimation(animation);
                    setWarningToneSwitch("0");
                } else {
                    Animation animation = hiddenAmin();
                    setting_layout_vibrate.startAnimation(animation);
                    voiceDetails.startAnimation(hiddenView(voiceDetails, animation));
                    // With voice off, the warning switch is shown off as well.
                    setWarningToneSW(false);
                    setWarningToneSwitch("0");
                }
            } else {
                // The switch was flipped before the request, so flipping it again restores the
                // saved state.
                mVoiceSW.setChecked(!mVoiceSW.isChecked());
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            mVoiceSW.setChecked(mVoiceSW.isChecked() ? false : true);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "shakeSwitch")
    public void setShakeSwitch(String open) {
        Api.getInstance().setShakeSwitch(open);
    }

    @Response(tag = "shakeSwitch")
    public void setShakeSwitchResult(EventBusModel<PackageModel<String>> busModel) {
        // Only failures change the screen: the vibrate switch is flipped back and a message is
        // shown.
        if (busModel.status == 1) {
            if (busModel.getModel().code != 0) {
                mVibrateSW.setChecked(!mVibrateSW.isChecked());
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            mVibrateSW.setChecked(mVibrateSW.isChecked() ? false : true);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "warningToneSwitch")
    public void setWarningToneSwitch(String open) {
        Api.getInstance().setWarningToneSwitch(open);
    }

    @Response(tag = "warningToneSwitch")
    public void setWarningToneSwitchResult(EventBusModel<PackageModel<String>> busModel) {
        // The warning switch is flipped back only while voice is on. With voice off,
        // setVoiceSwitchResult has already set it false, and flipping it would show it on.
        if (busModel.status == 1) {
            if (busModel.getModel().code != 0) {
                if (mVoiceSW.isChecked()) {
                    mWraningToneSW.setChecked(!mWraningToneSW.isChecked());
                }
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            if (mVoiceSW.isChecked()) {
                mWraningToneSW.setChecked(mWraningToneSW.isChecked() ? false : true);
            }
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "warningTone")
    public void setWarningTone(String WarningTone) {
        Api.getInstance().setWarningTone(WarningTone);
    }

    @Response(tag = "warningTone")
    public void setWarningToneResult(EventBusModel<PackageModel<String>> busModel) {
        // On failure the label goes back to oldWarningTone. If no tone has been picked on this
        // screen, oldWarningTone is null and the label stays as it is.
        if (busModel.status == 1) {
            if (busModel.getModel().code != 0) {
                if (oldWarningTone != null)
                    majorAlarmToneText.setText(oldWarningTone);
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            if (oldWarningTone != null)
                majorAlarmToneText.setText(oldWarningTone);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    @Request(tag = "promptTone")
    public void setPromptTone(String promptTone) {
        Api.getInstance().setpromptTone(promptTone);
    }

    @Response(tag = "promptTone")
    public void setPromptToneResult(EventBusModel<PackageModel<String>> busModel) {
        // A successful save stores the shown label, not the sent value, under promptTone in the
        // custom_tone preferences. commit writes synchronously.
        if (busModel.status == 1) {
            if (busModel.getModel().code == 0) {
                SharedPreferences sp = getSharedPreferences("custom_tone", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("promptTone", this.promptToneText.getText().toString());
                editor.commit();
            } else {
                if (oldPromptTone != null)
                    promptToneText.setText(oldPromptTone);
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        } else {
            if (oldPromptTone != null)
                promptToneText.setText(oldPromptTone);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }


    @Override
    public void onClick(View v) {
        // Row clicks flip their switch and then send its new state. Direct switch clicks only
        // send, because the switch has already toggled itself.
        switch (v.getId()) {
            case R.id.setting_layout_voice:
                mVoiceSW.setChecked(mVoiceSW.isChecked() ? false : true);
                setVoiceSwitch(mVoiceSW.isChecked() ? "1" : "0");
                break;
            case R.id.control_voice:
                setVoiceSwitch(mVoiceSW.isChecked() ? "1" : "0");
                break;
            case R.id.mine_voice_prompt_tone_layout:
                showPrompt(promptToneText.getText().toString(), false);
                break;
            case R.id.setting_major_alarm_layout:
                mWraningToneSW.setChecked(mWraningToneSW.isChecked() ? false : true);
                setWarningToneSwitch(mWraningToneSW.isChecked() ? "1" : "0");
                break;
            case R.id.control_major_alarm:
                setWarningToneSwitch(mWraningToneSW.isChecked() ? "1" : "0");
                break;
            case R.id.setting_major_alarm_prompt_tone_layout:
                showPrompt(majorAlarmToneText.getText().toString(), true);
                break;
            case R.id.major_alarm_type_text:
                Intent majorAlarmIntent = new Intent(this, MajorAlarmActivity.class);
                startActivity(majorAlarmIntent);
                break;
            case R.id.setting_layout_vibrate:
                mVibrateSW.setChecked(mVibrateSW.isChecked() ? false : true);
                setShakeSwitch(mVibrateSW.isChecked() ? "1" : "0");
                break;
            case R.id.control_vibrate:
                setShakeSwitch(mVibrateSW.isChecked() ? "1" : "0");
                break;
        }
    }

    /**
     * Turns a stored tone value back into a label. A match at index i above 0 gives 声音 plus i, so
     * the value at index 2 gives 声音2. Null, empty, the index 0 value or an unknown value all give
     * 默认.
     */
    String showTone(String[] arrays, String tone) {
        if (tone == null || tone.equals("")) {
            return "默认";
        } else {
            for (int i = 0; i < arrays.length; i++) {
                if (tone.equals(arrays[i]) && i != 0) {
                    return "声音" + i;
                }
            }
            return "默认";
        }
    }


    /**
     * Slides a view down into place from one of its own heights above, in 200 ms.
     */
    public Animation showAction() {
        Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(200);
        return mShowAction;
    }

    /**
     * Adds a listener that sets view to GONE when the given animation ends, so the view stays
     * visible while it slides out. Returns the same animation.
     */
    public Animation hiddenView(final View view, Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * The reverse of showAction: slides from its place up by one of its own heights, in 200 ms.
     */
    public Animation hiddenAmin() {
        Animation mHiddenAmin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        mHiddenAmin.setDuration(200);
        return mHiddenAmin;
    }

    /**
     * Target for the link span in the notice text. It opens the major alarm settings screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent majorAlarmIntent = new Intent(VoiceSettingActivity.this, MajorAlarmActivity.class);
            startActivity(majorAlarmIntent);
        }
    };

    /**
     * Span that forwards taps to a View.OnClickListener and draws its text in a fixed color.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法，设置链接文字颜色
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the link text gets the color but no underline.
            ds.setColor(getResources().getColor(R.color.frame_common_font_item_right));
        }
    }
}
