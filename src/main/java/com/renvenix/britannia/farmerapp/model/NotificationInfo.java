package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

/**
 * One push message. param is the popup text (the milk slip JSON in the new format), passed on to
 * the notification list when the notification is tapped.
 */
public class NotificationInfo implements Serializable {

    private static final long serialVersionUID = 3328021286404289529L;
    private int id;
    private String title;
    private String message;
    private String param;
    private String imgUrl;
    private String url;

    public NotificationInfo(int id, String title, String message, String param, String imgUrl, String url) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.param = param;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getParam() {
        return param;
    }
}
