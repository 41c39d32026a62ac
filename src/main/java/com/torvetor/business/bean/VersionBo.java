package com.torvetor.business.bean;

/**
 * The newest version: its code, what is new ('#' between lines), and whether it must be taken
 * (force_updating not 0).
 */
public class VersionBo {
    private long version;
    private String content;
    private int force_updating;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getForce_updating() {
        return force_updating;
    }

    public void setForce_updating(int force_updating) {
        this.force_updating = force_updating;
    }
}
