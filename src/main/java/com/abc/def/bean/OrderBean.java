/*
 * Answer whose data holds a single long orderId, 0 when not set.
 */
package com.abc.def.bean;

public class OrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long orderId;

        public long getOrderId() {
            return orderId;
        }
    }
}
