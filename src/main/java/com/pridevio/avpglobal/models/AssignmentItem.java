/*
 * Mutable holder for one homework entry: subject, title, an attachment status flag, and the
 * attachment's file name and address. Setters and getters do no checks, so any field stays null
 * until it is set.
 */
package com.pridevio.avpglobal.models;

/**
 * One homework item; attachmentStatus "1" means it has nothing to download.
 */
public class AssignmentItem {

    String subject;
    String title;
    /**
     * Kept as the server's string rather than a boolean, and never read inside this class, so what
     * each value means is settled where callers compare it.
     */
    String attachmentStatus;
    String fileName;
    String fileUrl;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttachmentStatus() {
        return attachmentStatus;
    }

    public void setAttachmentStatus(String attachmentStatus) {
        this.attachmentStatus = attachmentStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
