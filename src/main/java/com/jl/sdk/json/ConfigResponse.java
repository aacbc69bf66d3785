/*
 * Parsed config answer: six setters fill announcement and version fields. The getters expose only
 * the version URL, the notice URL, the new-version flag and the channel, so status, update content
 * and type are write-only.
 */
package com.jl.sdk.json;

/**
 * 更新与公告配置。The response has no channel, so getChannel() stays unset.
 */
public class ConfigResponse extends JsonResponse {
    /**
     * Boxed Booleans, so an absent value reads as null, not false, and unboxing getNewVersion()
     * into a boolean would then throw.
     */
    private Boolean announcementStatus, newVersion;
    private String announcementUrl, updateContent, versionUrl, updateType, channel;

    public void setAnnouncementStatus(Boolean announcementStatus) { this.announcementStatus = announcementStatus; }
    public void setAnnouncementUrl(String announcementUrl) { this.announcementUrl = announcementUrl; }
    public void setUpdateContent(String updateContent) { this.updateContent = updateContent; }
    public void setNewVersion(Boolean newVersion) { this.newVersion = newVersion; }
    public void setVersionUrl(String versionUrl) { this.versionUrl = versionUrl; }
    public void setUpdateType(String updateType) { this.updateType = updateType; }

    public String getUpdateUrl() { return versionUrl; }
    public String getNoticeUrl() { return announcementUrl; }
    public Boolean getNewVersion() { return newVersion; }
    public String getChannel() { return channel; }
}
