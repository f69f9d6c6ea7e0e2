package com.lanleza.livegirlschatmeet;

/**
 * One user's profile picture: the user name and the picture's download URL. Its getters are what
 * the database stores under user_uploads.
 */
public class COC_Upload {
    String name, url;

    public COC_Upload(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
