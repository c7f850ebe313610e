/*
 * Base for response types such as AccountInfo and PidResponse, adding a finish time, a timing
 * length and a notifies string; each field is public and also has a getter and setter.
 */
package com.star.union.network.entity.response;

public class OutServiceResponse {
    public long finish_at;
    public long timing_length;
    public String notifies;

    public long getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(long finish_at) {
        this.finish_at = finish_at;
    }

    public long getTiming_length() {
        return timing_length;
    }

    public void setTiming_length(long timing_length) {
        this.timing_length = timing_length;
    }

    public String getNotifies() {
        return notifies;
    }

    public void setNotifies(String notifies) {
        this.notifies = notifies;
    }
}
