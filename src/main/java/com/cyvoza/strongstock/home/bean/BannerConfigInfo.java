/*
 * Serializable data holder for a banner configuration: a usage flag, two background image URLs,
 * the banner icons in both a list form and a key-to-value map form, and the list of banner images.
 * Two nested types describe one banner image and one icon entry. Because every level is
 * Serializable, the whole tree can be stored or passed in a Bundle or Intent extra.
 */
package com.cyvoza.strongstock.home.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BannerConfigInfo implements Serializable {

    private int isUse;
    private String midBackgroundImageUrl;
    private String topBackgroundImageUrl;
    private List<ThirdIconImg> bannerIconsArr;  //数组形式
    public Map<String,String> bannerIcons;  //对象形式
    /**
     * Public fields and private getter-backed fields sit side by side, so code reads bannerIcons
     * and bannerImages directly but the other fields through their accessors.
     */
    public List<BannerImg> bannerImages;

    /**
     * One banner image entry: public title, image, url, summary and sort fields, plus private
     * fields reached through accessors, among them _axg variants of the image version, url, title
     * and summary.
     */
    public static class BannerImg implements Serializable {

        private String _id;
        public String title;
        public String image;
        public String url;
        public String summary;
        /**
         * Held as a plain int with no check on its value.
         */
        public int sort;
        private String url_axg;
        private String imageVerson_axg;
        private String title_axg;
        private String summary_axg;
        private String imageVerson;

        public String getImageVerson_axg() {
            return imageVerson_axg;
        }

        public void setImageVerson_axg(String imageVerson_axg) {
            this.imageVerson_axg = imageVerson_axg;
        }

        public String getSummary_axg() {
            return summary_axg;
        }

        public void setSummary_axg(String summary_axg) {
            this.summary_axg = summary_axg;
        }

        public String getTitle_axg() {
            return title_axg;
        }

        public void setTitle_axg(String title_axg) {
            this.title_axg = title_axg;
        }

        public String getUrl_axg() {
            return url_axg;
        }

        public void setUrl_axg(String url_axg) {
            this.url_axg = url_axg;
        }

        public String getImageVerson() {
            return imageVerson;
        }

        public void setImageVerson(String imageVerson) {
            this.imageVerson = imageVerson;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }
    }


    /**
     * isUse is stored as a plain int, and no value range is enforced on it here.
     */
    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public String getMidBackgroundImageUrl() {
        return midBackgroundImageUrl;
    }

    public void setMidBackgroundImageUrl(String midBackgroundImageUrl) {
        this.midBackgroundImageUrl = midBackgroundImageUrl;
    }

    public String getTopBackgroundImageUrl() {
        return topBackgroundImageUrl;
    }

    public void setTopBackgroundImageUrl(String topBackgroundImageUrl) {
        this.topBackgroundImageUrl = topBackgroundImageUrl;
    }

    public List<ThirdIconImg> getBannerIconsArr() {
        return bannerIconsArr;
    }

    public void setBannerIconsArr(List<ThirdIconImg> bannerIconsArr) {
        this.bannerIconsArr = bannerIconsArr;
    }

    /**
     * One icon entry of bannerIconsArr; its only constructor takes a title and a default banner
     * id, so no no-argument constructor exists and the remaining fields start null until set.
     */
    public static class ThirdIconImg implements Serializable {
        private String banneLayerUrl;
        private String bannerIconUrl;
        private String title;
        private int defaultBannerId;
        private String icon1229;
        private String title_axg;

        public String getTitle_axg() {
            return title_axg;
        }

        public void setTitle_axg(String title_axg) {
            this.title_axg = title_axg;
        }

        public String getIcon1229() {
            return icon1229;
        }

        public void setIcon1229(String icon1229) {
            this.icon1229 = icon1229;
        }

        /**
         * Both URLs, icon1229 and title_axg are left null by this constructor.
         */
        public ThirdIconImg(String title, int defaultBannerId) {
            this.title = title;
            this.defaultBannerId = defaultBannerId;
        }

        public int getDefaultBannerId() {
            return defaultBannerId;
        }

        public void setDefaultBannerId(int defaultBannerId) {
            this.defaultBannerId = defaultBannerId;
        }

        public String getBanneLayerUrl() {
            return banneLayerUrl;
        }

        public void setBanneLayerUrl(String banneLayerUrl) {
            this.banneLayerUrl = banneLayerUrl;
        }

        public String getBannerIconUrl() {
            return bannerIconUrl;
        }

        public void setBannerIconUrl(String bannerIconUrl) {
            this.bannerIconUrl = bannerIconUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
