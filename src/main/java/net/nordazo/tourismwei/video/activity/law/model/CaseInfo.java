/*
 * Holds a case's fields; those without setters are only filled when a server reply is turned into
 * this object.
 */
package net.nordazo.tourismwei.video.activity.law.model;

import java.io.Serializable;

/**
 * A reported case, as the flow server lists it and as a new report is sent. Serializable
 * because CaseInfoActivity receives it as an Intent extra. images holds the picture paths
 * joined by "|"; status is the state's name (e.g. "待审核").
 */
public class CaseInfo implements Serializable {
    /**
     * Boxed, so it can be null; with no setter, a report built in the app carries none.
     */
    private Integer id;
    /**
     * Read-only here, like id and status.
     */
    private String taskId;
    private String processInstanceId;
    private String title;
    private String type;
    private String details;
    private String location;
    /**
     * Kept as the string that the server or the caller gives; no date parsing happens here.
     */
    private String createtime;
    private String status;
    /**
     * E.g. two pictures a.jpg and b.jpg are stored as "a.jpg|b.jpg".
     */
    private String images;
    /**
     * Write-only here: a new report sets it, and nothing reads it back.
     */
    private String userId;

    public Integer getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getStatus() {
        return status;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
