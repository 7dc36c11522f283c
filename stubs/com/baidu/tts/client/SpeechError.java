// Stand-in for the Baidu TTS SDK's com.baidu.tts.client.SpeechError (the SDK is not served here).
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;
}
