/*
 * Wraps an Android TextToSpeech engine: initTTS creates it, startAuto speaks text in the phone's
 * language when a shared on/off flag in BooleanUtils allows, and stop halts and releases it.
 */
package tech.a2m2.tank.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.io.Serializable;
import java.util.Locale;

public class TextSpeech implements Serializable {

    private Context mContext;   //上下文
    public TextToSpeech textToSpeech = null;

    public TextSpeech(Context context) {
        mContext = context;
    }


    public void initTTS() {
        // The init listener ignores the status, so speech requests are not held back until the
        // engine reports success.
        textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
            }
        });
    }

    /**
     * 执行语音播放
     *
     * @param text 要播放的文本
     */
    public void startAuto(String text) {

        if (!BooleanUtils.mTextSpeechIsOpen || textToSpeech == null) return;

        String language=PhoneUtils.getPhoneLanguage(mContext);
        textToSpeech.setLanguage(new Locale(language));
        // 设置音调，值越大声音越尖（女生），值越小则变成男声,1.0是常规
        textToSpeech.setPitch(1.0f);
        // 设置语速
        textToSpeech.setSpeechRate(1.0f);

        //开始播放
        if (textToSpeech!=null && !textToSpeech.isSpeaking()){
            // If something is already playing, the new text is dropped rather than queued, even
            // though QUEUE_ADD is passed.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
        }

    }

    /**
     * 关闭语音播放
     */
    public void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();    //停止播放
            textToSpeech.shutdown();        //销毁实例并释放资源
        }
    }

}
