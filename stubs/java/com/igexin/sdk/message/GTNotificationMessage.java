/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (Getui is not
 * served by Maven): a notification's task id and content. The stand-in sends no notifications.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String taskId;
    private String content;

    /**
     * Null here, as nothing ever sets the fields; the SDK's message carries the id.
     */
    public String getTaskId() {
        return taskId;
    }

    public String getContent() {
        return content;
    }
}
