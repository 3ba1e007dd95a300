/*
 * Holds one page of the online anchors reply. A caller shows the broadcasters and banners and
 * reads page.remain to decide whether to request another page.
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.BannersEntity;
import com.weltatra.yizhiliao.entity.Broadcaster;

import java.util.List;

/**
 * Online anchors page: data.broadcasters, data.banners and data.page.remain (more pages follow).
 */
public class IndexResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Broadcaster> broadcasters;
        private List<BannersEntity> banners;
        private PageBean page;

        public List<Broadcaster> getBroadcasters() {
            return broadcasters;
        }

        public List<BannersEntity> getBanners() {
            return banners;
        }

        public PageBean getPage() {
            return page;
        }
    }

    public static class PageBean {
        /**
         * True while the server has further pages; false marks the last one.
         */
        private boolean remain;

        public boolean isRemain() {
            return remain;
        }
    }
}
