package org.lorsavan.livechat;

/**
 * One chat entry the server offers (AppStart "online"): the platform key ("chat" is the in-app
 * live chat, others such as "messenger" or "line" open their url), its icon, text and colours.
 */
public class ChatBean {
    private String icon;
    private String description;
    private String colour;
    private String textColour;
    private String platform;
    private String url;

    public ChatBean(String icon, String description, String colour, String textColour, String platform, String url) {
        this.icon = icon;
        this.description = description;
        this.colour = colour;
        this.textColour = textColour;
        this.platform = platform;
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getColour() {
        return colour;
    }

    public String getTextColour() {
        return textColour;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }
}
