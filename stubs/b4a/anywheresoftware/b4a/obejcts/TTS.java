// Stand-in for B4A's TTS library: android.speech.tts.TextToSpeech.
package anywheresoftware.b4a.obejcts;

import android.speech.tts.TextToSpeech;
import anywheresoftware.b4a.BA;

public class TTS extends anywheresoftware.b4a.AbsObjectWrapper<TextToSpeech> {
	public void Initialize(BA ba, String eventName) {
		setObject(new TextToSpeech(BA.applicationContext, status -> ba.raiseEvent(this, eventName + "_ready", status == TextToSpeech.SUCCESS)));
	}

	public void Speak(String text, boolean clearQueue) { getObject().speak(text, clearQueue ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, null); }
}
