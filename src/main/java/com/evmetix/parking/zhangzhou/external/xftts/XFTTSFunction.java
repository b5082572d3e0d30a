/*
 * Wraps the iFlytek speech SDK as a process-wide single instance that plays text aloud and turns
 * spoken input into text. Init must run first: it registers the app id and creates the synthesizer
 * and recognizer that every other method uses. Playback and listening run through SDK callbacks,
 * which are turned into integer status codes and sent to whichever player or listen listener is
 * set at that moment. Recognized text is collected in a shared buffer across one listening session
 * and handed over once, when the SDK marks the last result.
 */
package com.evmetix.parking.zhangzhou.external.xftts;

import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.evmetix.parking.zhangzhou.XaParkingApplication;

/**
 * 讯飞语音合成公共类
 *
 */
public class XFTTSFunction {
    /**
     * Lazily created shared instance; getInstance creates it on the first call and returns the
     * same object after that.
     */
    private  static  XFTTSFunction iflytekTTSFunction=null;
    private SpeechSynthesizer ssTTS;
    private SpeechRecognizer  srTTS;
    /**
     * Holds the text pieces of the current listening session; listenSound replaces it so text from
     * earlier sessions does not carry over.
     */
    private StringBuffer tListen =new StringBuffer();

    private XFTTSListenListener listenListener=null;
    private XFTTSPlayerListener playerListener=null;

    private XFTTSFunction(){
    }

    public static XFTTSFunction getInstance(){
        if( iflytekTTSFunction == null ){
            iflytekTTSFunction = new XFTTSFunction();
        }
        return iflytekTTSFunction;
    }
    public   SpeechSynthesizer getSsTTS(){
        return  ssTTS;
    }
    public   SpeechRecognizer getSrTTS(){
        return  srTTS;
    }

    /**
     * 初始化
     */
    public void Init(boolean bNetSynthesizer,boolean bNetRecognizer){
        SpeechUtility.createUtility(XaParkingApplication.getInstance(), "appid=YOUR_IFLYTEK_APPID");//添加appId
        // The empty init listener is passed only when bNetSynthesizer is false; when it is true,
        // null is passed instead. The recognizer below follows the same rule with bNetRecognizer.
        ssTTS = SpeechSynthesizer.createSynthesizer(XaParkingApplication.getInstance(), bNetSynthesizer?null:new InitListener() {
            @Override
            public void onInit(int i) {

            }
        });//初始化语音合成对象
        //合成
        ssTTS.setParameter("voice_name","xiaoyan");
        // These voice settings stay on the synthesizer for every later playerSound call unless
        // they are overridden.
        ssTTS.setParameter("speed","50");
        ssTTS.setParameter("volume","100");

        //初始语音听写对象
        srTTS = SpeechRecognizer.createRecognizer(XaParkingApplication.getInstance(),bNetRecognizer?null:new InitListener() {
            @Override
            public void onInit(int i) {
            }
        });
        srTTS.setParameter("domain", "iat");//短信和日常用语：iat (默认)
        srTTS.setParameter("accent", "mandarin");//普通话：mandarin (默认)
        srTTS.setParameter("asr_ptt","0");
        // Recognition is set up for 16000 Hz audio; asr_ptt "0" is applied together with the
        // domain and accent defaults.
        srTTS.setParameter("sample_rate", "16000");
    }

    /**
     * 设置讯飞监听监听函数
     * @param listenListener
     */
    public void  setIflytekTTSListenListener(XFTTSListenListener listenListener){
        this.listenListener=listenListener;
    }

    /**
     *  设置讯飞播音监听函数
     * @param playerListener
     */
    public void setIflytekTTSPlayerListener(XFTTSPlayerListener playerListener){
        this.playerListener=playerListener;
    }

    /**
     * 播音
     * @param playString
     */
    public void playerSound(String playString){
        playerSound(playString,null);
    }
    /**
     *  播音
     */
    public  void playerSound(String  playString,String params){
        // A non-null params value stays set on the synthesizer after this call, because the
        // one-argument overload passes null and so leaves the old value in place.
        if( params!=null){
            ssTTS.setParameter("params",params);
        }
        // Player status codes: 0 begin, 2 paused, 3 resumed, 1 completed, and 4 from
        // stopPlayerSound. Each code is sent only if a player listener is set when the callback
        // fires.
        ssTTS.startSpeaking(playString, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {//开始播放
                if( playerListener!=null){
                    playerListener.playerStatus(0);
                }
            }

            @Override
            public void onSpeakPaused() {//暂停播放
                if( playerListener!=null){
                    playerListener.playerStatus(2);
                }
            }

            @Override
            public void onSpeakResumed() {//继续播放
                if( playerListener!=null){
                    playerListener.playerStatus(3);
                }
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // Status 1 is sent whether or not speechError is set, so a listener cannot tell a
                // normal finish from a failed one here.
                if( playerListener!=null){
                    playerListener.playerStatus(1);
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }
        });
    }

    /**
     * 监听
     */
    public  void listenSound(int iLanguageType){
        // Language codes are 0 for zh_cn, 1 for zh_tw and 2 for en_us. Any other value leaves
        // whatever language the recognizer already had.
        switch (iLanguageType) {
            case 0:
                srTTS.setParameter("language", "zh_cn");//中文：zh_cn, 英文：en_us
                break;
            case 1:
                srTTS.setParameter("language", "zh_tw");//中文：zh_cn, 英文：en_us
                break;
            case 2:
                srTTS.setParameter("language", "en_us");//中文：zh_cn, 英文：en_us
                break;
            default:break;

        }
        tListen =new StringBuffer();
        srTTS.startListening( new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }
            @Override
            public void onBeginOfSpeech() {
                if(listenListener!=null){
                    listenListener.listenStatus(0);
                }
            }
            @Override
            public void onEndOfSpeech() {
                if(listenListener!=null){
                    listenListener.listenStatus(1);//结束监听
                }
            }
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // Each partial result is parsed and appended. For example, "停车" and then "场" with
                // b true give the listener "停车场" after status 2.
                tListen.append(JsonParser.parseIatResult(recognizerResult.getResultString()));
                if(b==true){
                    if(listenListener!=null){
                        listenListener.listenStatus(2);//识别完成
                        listenListener.listenResult(tListen.toString());
                    }
                }
            }
            @Override
            public void onError(SpeechError speechError) {
                // Status 5 reports an error. The text gathered so far is not passed to the
                // listener.
                if(listenListener!=null){
                    listenListener.listenStatus(5);
                }
            }
            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }

        });
    }

    /**
     * 停止播放
     */
    public void stopPlayerSound(){
        // The null check makes this a no-op before Init. Status 4 is sent even if nothing was
        // playing.
        if( ssTTS!=null){
            ssTTS.stopSpeaking();
            if( playerListener!=null){
                playerListener.playerStatus(4);
            }
        }

    }

    /**
     * 停止监听
     */
    public void stopListenSound(){
        // This needs Init to have run. Status 4 is sent only when a session was active; stopping
        // keeps the audio captured so far for recognition, while cancel discards it and sends
        // status 3.
        if(srTTS.isListening()) {
            srTTS.stopListening();
            if( listenListener!=null){
                listenListener.listenStatus(4);
            }
        }
    }

    /**
     * 取消监听
     */
    public void cancelListenSound(){
        if(srTTS.isListening()) {
            srTTS.cancel();
            if( listenListener!=null){
                listenListener.listenStatus(3);
            }
        }
    }
    /**
     * Stops playback, cancels any active listening session, then destroys the synthesizer, so the
     * player listener gets status 4 before the listen listener can get status 3.
     */
    public void Relase(){
        stopPlayerSound();
        cancelListenSound();
        ssTTS.destroy();
    }


}
