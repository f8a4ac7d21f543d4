// Stand-in for YaYaWan SDK: a payment order; the stand-in reads none of it.
package com.yayawan.domain;

public class YYWOrder {
    public YYWOrder(String orderId, String goods, Long money, String ext) {
    }

    public void setGoods_id(String goodsId) {
    }
}
