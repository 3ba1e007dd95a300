/*
 * The online users page, with banners, under data. Unlike the anchors page it holds User entries
 * and has no page marker.
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.entity.User;

import java.util.List;

/**
 * Online users page: data.users and data.banners.
 */
public class OnlineResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<User> users;
        private List<BannersEntity> banners;

        public List<User> getUsers() {
            return users;
        }

        public List<BannersEntity> getBanners() {
            return banners;
        }
    }
}
