/*
 * Resets the Firebase instance ID on a background thread, then subscribes to a messaging topic
 * chosen from the system locale's language. The topic name, or null, is handed to the
 * ErrorListener's onTopicUpdated on the UI thread.
 */
package whos.wifimonitor.findwifiusers2020.tasks;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import whos.wifimonitor.findwifiusers2020.interfaces.ErrorListener;

public class LanguageTopicTask extends AsyncTask<Void,Void,String> {

    ErrorListener callback;

    public LanguageTopicTask(ErrorListener callback){
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
             FirebaseInstanceId.getInstance().deleteInstanceId();

            // Resources.getSystem() reads the device's system locale rather than the app's own, so
            // a device set to pt_BR gives "pt" and the topic "portugues".
            String language = Resources.getSystem().getConfiguration().locale.getLanguage();

            if(language.equals("en")) {
                FirebaseMessaging.getInstance().subscribeToTopic("ingles");
                return "ingles";
            }
            if(language.equals("es")) {
                FirebaseMessaging.getInstance().subscribeToTopic("espanhol");
                return "espanhol";
            }
            if(language.equals("pt")) {
                FirebaseMessaging.getInstance().subscribeToTopic("portugues");
                return "portugues";
            }

            // Any other language subscribes to nothing and only reports "outra".
            return "outra";

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null is returned only when deleteInstanceId throws an IOException.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // The callback can receive null after an IOException.
        callback.onTopicUpdated(s);
    }

}
