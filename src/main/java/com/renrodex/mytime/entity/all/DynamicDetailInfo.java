/*
 * Holds the details of one post: the author's name, phone and picture, the text, praise data,
 * image paths and a nested list of comments. Each accessor reads or writes one field directly,
 * with no checks and no copies. A list passed to a setter is therefore the same object the
 * matching getter later returns. Fields stay null or 0 until something assigns them.
 */
package com.renrodex.mytime.entity.all;

import com.renrodex.mytime.base.BaseEntity;

import java.util.List;

public class DynamicDetailInfo extends BaseEntity {
    private String ago;
    private String content;
    private String createdStr2;
    /**
     * No method of this class assigns imgCount, so getImgCount returns 0 on an instance filled
     * only through the setters shown. The value is stored, not computed from the size of
     * imgPathList.
     */
    private int imgCount;
    private String praiseNames;
    private String publicerName;
    private String publicerPhone;
    private String publicerPic;
    /**
     * Like imgCount, no method here assigns totalPraise, so it reads 0 on an instance filled only
     * through these setters. It is not derived from praiseNames.
     */
    private int totalPraise;
    private List<CommentsBean> comments;
    private List<String> imgPathList;

    public String getAgo() {
        return ago;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedStr2(String createdStr2) {
        this.createdStr2 = createdStr2;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setPraiseNames(String praiseNames) {
        this.praiseNames = praiseNames;
    }

    public String getPublicerName() {
        return publicerName;
    }

    public void setPublicerName(String publicerName) {
        this.publicerName = publicerName;
    }

    public void setPublicerPhone(String publicerPhone) {
        this.publicerPhone = publicerPhone;
    }

    public String getPublicerPic() {
        return publicerPic;
    }

    public void setPublicerPic(String publicerPic) {
        this.publicerPic = publicerPic;
    }

    public int getTotalPraise() {
        return totalPraise;
    }

    /**
     * Returns the stored list itself, or null if setComments was never called. Changes a caller
     * makes to that list are seen by this object.
     */
    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public List<String> getImgPathList() {
        return imgPathList;
    }

    public void setImgPathList(List<String> imgPathList) {
        this.imgPathList = imgPathList;
    }

    /**
     * Holds one comment on the post. Its text is kept in a field named context, and created is
     * kept as a plain string that is never parsed.
     */
    public static class CommentsBean extends BaseEntity {
        private String context;
        private String created;
        private String publicerName;
        private String publicerPhone;
        private String publicerPic;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getPublicerName() {
            return publicerName;
        }

        public void setPublicerName(String publicerName) {
            this.publicerName = publicerName;
        }

        public void setPublicerPhone(String publicerPhone) {
            this.publicerPhone = publicerPhone;
        }

        public String getPublicerPic() {
            return publicerPic;
        }

        public void setPublicerPic(String publicerPic) {
            this.publicerPic = publicerPic;
        }
    }
}
