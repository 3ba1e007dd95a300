/*
 * The gift list sits one level down, so callers read getData().getGifts() to get it.
 */
package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.Gifts;

import java.util.List;

/**
 * Gift list reply: data.gifts.
 */
public class GiftsResult extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Gifts> gifts;

        public List<Gifts> getGifts() {
            return gifts;
        }
    }
}
