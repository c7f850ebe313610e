package com.star.union.network.entity.response;

public class QuestionResponse {
    /**
     * Each field is null when the reply omits it.
     */
    public String link;
    public String uuid;
    public String title;

    public String getLink() {
        return link;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }
}
