package com.bradaria.hjcdriver.voice_broadcast

import android.annotation.SuppressLint
import android.content.Context
import android.speech.tts.TextToSpeech

import java.util.Locale

/**
 * Says the amount received ("收款12.5元") with the platform's TextToSpeech. One engine serves the
 * app; what is asked before the engine reports ready is spoken once it is.
 */
class VoicePlay private constructor(context: Context) : TextToSpeech.OnInitListener {

    private var ready = false
    private val pending = ArrayList<String>()
    private val tts = TextToSpeech(context, this)

    override fun onInit(status: Int) {
        if (status != TextToSpeech.SUCCESS) {
            return
        }
        ready = true
        for (text in pending) {
            speak(text)
        }
        pending.clear()
    }

    /**
     * @param price the amount as given by the payment push
     * @param flag unused: the only caller (MainActivity) passes false and nothing here depends on it
     */
    fun play(price: String, flag: Boolean) {
        val text = "收款" + price + "元"
        if (ready) {
            speak(text)
        } else {
            pending.add(text)
        }
    }

    private fun speak(text: String) {
        tts.language = Locale.CHINA
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, text)
    }

    companion object {
        // Holds the application context only.
        @SuppressLint("StaticFieldLeak")
        private var instance: VoicePlay? = null

        fun with(context: Context): VoicePlay {
            if (instance == null) {
                instance = VoicePlay(context.applicationContext)
            }
            return instance!!
        }
    }
}
