/*
 * Immutable value describing one floating ad: its id, image, download link, deep link and package,
 * all set once in the constructor.
 */
package com.transsion.gamead.bean;

public class FloatAdInfo {

    /**
     * 广告ID
     */
    public final String id;

    /**
     * 图片地址
     */
    public final String imageUrl;

    /**
     * 下载地址
     */
    public final String downloadUrl;
    /**
     * 唤醒地址
     */
    public final String deepLink;

    /**
     * 包名
     */
    public final String pkg;

    public FloatAdInfo(String id, String imageUrl, String downloadUrl, String deepLink, String pkg) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.downloadUrl = downloadUrl;
        this.deepLink = deepLink;
        this.pkg = pkg;
    }

    /**
     * Lists every field, quoted, for logging. No equals or hashCode is defined, so two instances
     * compare by identity.
     */
    @Override
    public String toString() {
        return "FloatAdInfo{" +
                "id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", pkg='" + pkg + '\'' +
                '}';
    }
}
