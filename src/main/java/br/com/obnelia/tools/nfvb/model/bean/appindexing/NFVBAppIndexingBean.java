/*
 * Plain holder for three scheme strings, one each for news, blogs and photo albums. Each string is
 * null until its setter runs, and the getters return whatever value was stored last, with no
 * checks.
 */
package br.com.obnelia.tools.nfvb.model.bean.appindexing;

public class NFVBAppIndexingBean {

    private String mNewsScheme;
    private String mBlogScheme;
    private String mPhotoAlbumScheme;

    public String getNewsScheme() {
        return mNewsScheme;
    }

    public void setNewsScheme(String newsScheme) {
        mNewsScheme = newsScheme;
    }

    public String getBlogScheme() {
        return mBlogScheme;
    }

    public void setBlogScheme(String blogScheme) {
        mBlogScheme = blogScheme;
    }

    public String getPhotoAlbumScheme() {
        return mPhotoAlbumScheme;
    }

    public void setPhotoAlbumScheme(String photoAlbumScheme) {
        mPhotoAlbumScheme = photoAlbumScheme;
    }
}
