/*
 * Mutable holder for a public live link: page, token, URL and an expiry value, each read and
 * written through its own accessor.
 */
package com.mm.android.mobilecommon.entity;

public class PublicLiveInfo extends DataInfo {
    private String page;
    /**
     * The expiry starts at 0 until setPublicExpire is called; no unit or comparison is applied to
     * it here.
     */
    private long publicExpire = 0;
    private String token;
    private String url;

    public String getPage() {
        return this.page;
    }

    public long getPublicExpire() {
        return this.publicExpire;
    }

    public String getToken() {
        return this.token;
    }

    public String getUrl() {
        return this.url;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPublicExpire(long publicExpire) {
        this.publicExpire = publicExpire;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
