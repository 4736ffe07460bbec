/*
 * Holds the content of one carousel page: its data string, a resource object, and optional title
 * and subtitle text with their colors and background color. Each constructor fills a subset of
 * these public fields. Only the two title-taking constructors mark the page as carrying
 * sub-details.
 */
package cn.dalvavex.infiniteindicator;

/**
 * 轮播图需要加载的内容。
 */

public class Page {
    /**
     * Text fields start as empty strings, so pages built without title or subtitle still hold
     * non-null text.
     */
    public String data = "";
    public String title = "";
    public String subtitle = "";
    public int textColor;
    public int subtitleColor;
    public int backgroundColor;
    public Object res;
    /**
     * False unless a title-taking constructor ran.
     */
    public boolean subDetails = false;
    /**
     * Only the last constructor can set this.
     */
    public boolean smallest = false;

    public Page(Object res) {
        this.res = res;
    }

    public Page(String data, Object res) {
        this.data = data;
        this.res = res;
    }

    public Page(String data, Object res, OnPageClickListener pageClickListener) {
        this.data = data;
        this.res = res;
    }

    public Page(String data, Object res, String title, String subtitle, int textColor, int subtitleColor, int backgroundColor, OnPageClickListener pageClickListener) {
        this.data = data;
        this.res = res;
        this.title = title;
        this.subtitle = subtitle;
        this.textColor = textColor;
        this.subtitleColor = subtitleColor;
        this.backgroundColor = backgroundColor;
        this.subDetails = true;
    }

    public Page(String data, Object res, String title, String subtitle, int textColor, int subtitleColor, int backgroundColor, boolean smallest) {
        this.data = data;
        this.res = res;
        this.title = title;
        this.subtitle = subtitle;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.subtitleColor = subtitleColor;
        this.subDetails = true;
        this.smallest = smallest;
    }
}
