/*
 * Holds a list of posts. PostsListBean carries one post with its author data, text, time strings,
 * praise names, images and its own comments. The nested CommentsBean carries one comment's text,
 * time string and nickname. All accessors store or return references directly, so nothing is
 * copied, validated or parsed. Unset lists are null and unset ints are 0.
 */
package com.renrodex.mytime.entity.all;

import com.renrodex.mytime.base.BaseEntity;

import java.util.List;

public class DynamicInfo extends BaseEntity {

    /**
     * Stays null until setPostsList is called. Callers iterating it have to treat null separately
     * from an empty list.
     */
    private List<PostsListBean> postsList;

    public List<PostsListBean> getPostsList() {
        return postsList;
    }

    public void setPostsList(List<PostsListBean> postsList) {
        this.postsList = postsList;
    }

    public static class PostsListBean extends BaseEntity {
        /**
         * No method here assigns activityid, so getActivityid returns 0 on any instance filled
         * only through these setters.
         */
        private int activityid;
        private String ago;
        private String content;
        /**
         * createdStr1, createdStr2, startTime and endTime are separate strings stored exactly as
         * given. None of them is derived from another.
         */
        private String createdStr1;
        private String createdStr2;
        private String endTime;
        private String praiseNames;
        private String publicerName;
        private String publicerPhone;
        private String publicerPic;
        private String startTime;
        private List<CommentsBean> comments;
        /**
         * The wildcard element type accepts any list. The image paths as strings are held
         * separately in imgPathList.
         */
        private List<?> imgList;
        private List<String> imgPathList;

        public int getActivityid() {
            return activityid;
        }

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

        public void setCreatedStr1(String createdStr1) {
            this.createdStr1 = createdStr1;
        }

        public void setCreatedStr2(String createdStr2) {
            this.createdStr2 = createdStr2;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getPraiseNames() {
            return praiseNames;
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


        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        public void setImgList(List<?> imgList) {
            this.imgList = imgList;
        }

        public List<String> getImgPathList() {
            return imgPathList;
        }

        public void setImgPathList(List<String> imgPathList) {
            this.imgPathList = imgPathList;
        }

        /**
         * This CommentsBean is a different type from DynamicDetailInfo.CommentsBean, with
         * different fields: content, createStr and nickName rather than context, created and
         * publisher data.
         */
        public static class CommentsBean extends BaseEntity {
            private String content;
            private String createStr;
            private String nickName;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreateStr(String createStr) {
                this.createStr = createStr;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }
    }
}
