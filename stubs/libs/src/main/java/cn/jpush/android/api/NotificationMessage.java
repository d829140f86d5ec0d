/* Stand-in for the JPush host: a notification as the push service hands it to the app. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /** The sender's custom fields, as JSON text. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{" + msgId + ", " + notificationTitle + ", " + notificationContent
                + ", " + notificationExtras + "}";
    }
}
