package com.star.union.network.entity.response;

/**
 * One stored verification request: where it goes and the signed body to send again.
 */
public class LogInfo {
    /**
     * Mirrors OpenHelper's logid column; 0 until set.
     */
    private int logId;
    private long create_at;
    /**
     * Together with url and logContent these match the order_id, url and log_content columns.
     */
    private String order_id;
    private String url;
    private String logContent;

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }
}
