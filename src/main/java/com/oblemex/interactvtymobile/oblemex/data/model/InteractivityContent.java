package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * An interactivity that fires at a second of a content.
 */
public class InteractivityContent implements Serializable {

    private int id;
    private String name;
    private String description;
    private String image;
    // Content id
    private int content;
    // ContentResource id
    private int resource_end;
    // second of the video at which it fires
    private int second;
    // GOT, ACR, PUS, EMA, ADV
    private String connect;
    // seconds it stays on screen
    private int time;
    private String url_reco;
    private String url_push;
    private String type_push;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getContent() {
        return content;
    }

    public int getResource_end() {
        return resource_end;
    }

    public int getSecond() {
        return second;
    }

    public String getConnect() {
        return connect;
    }

    public int getTime() {
        return time;
    }

    public String getUrl_reco() {
        return url_reco;
    }

    public String getUrl_push() {
        return url_push;
    }

    public String getType_push() {
        return type_push;
    }
}
