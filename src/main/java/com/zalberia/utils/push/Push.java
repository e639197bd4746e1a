/*
 * Every static method here has an empty body, so alias, tag and local notification calls have no
 * effect, and getRegistrationID returns an empty string to every caller.
 */
package com.zalberia.utils.push;

public final class Push {
    public static String getRegistrationID()
    {
        return "";
    }

    public static void setAlias(int seq, String alias) {
    }
    public static void setTags(int seq, String tags) {
    }
    public static void getAlias(int seq) {
    }
    public static void checkTagBindState(int seq, String tag) {
    }
    public static void deleteAlias(int seq) {
    }
    public static void addTags(int seq, String tags) {
    }
    public static void deleteTags(int seq, String tags) {
    }
    public static void cleanTags(int seq) {
    }
    public static void addLocalNotification(String json) {
    }
    public static void removeLocalNotification(int builderID) {
    }
    public static void clearLocalNotifications() {
    }
}
