/*
 * A one-method callback, so a lambda can implement it.
 */
package whos.wifimonitor.findwifiusers2020.interfaces;

/**
 * Told which push topic was subscribed: the topic name, "outra", or null on failure.
 */
public interface ErrorListener {

    void onTopicUpdated(String result);
}
