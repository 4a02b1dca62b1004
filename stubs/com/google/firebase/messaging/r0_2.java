package com.google.firebase.messaging;

import java.util.Map;

/**
 * Alias of Firebase Messaging's RemoteMessage (a final class, so it is wrapped): {@code l} the data
 * payload, {@code r} the notification part, whose getters are renamed too.
 */
public final class r0_2 {
    private final RemoteMessage message;

    public r0_2(RemoteMessage message) {
        this.message = message;
    }

    /** getData */
    public Map<String, String> l() {
        return message.getData();
    }

    /** getNotification; null when the message has no notification part */
    public Notification r() {
        RemoteMessage.Notification notification = message.getNotification();
        return notification == null ? null : new Notification(notification);
    }

    /** RemoteMessage.Notification */
    public static final class Notification {
        private final RemoteMessage.Notification notification;

        Notification(RemoteMessage.Notification notification) {
            this.notification = notification;
        }

        /** getBody */
        public String a() {
            return notification.getBody();
        }

        /** getBodyLocalizationArgs */
        public String[] b() {
            return notification.getBodyLocalizationArgs();
        }

        /** getBodyLocalizationKey */
        public String c() {
            return notification.getBodyLocalizationKey();
        }

        /** getTitle */
        public String e() {
            return notification.getTitle();
        }

        /** getTitleLocalizationArgs */
        public String[] f() {
            return notification.getTitleLocalizationArgs();
        }

        /** getTitleLocalizationKey */
        public String g() {
            return notification.getTitleLocalizationKey();
        }
    }
}
