/*
 * Gson target for the star list answer. Only the payload is mapped; there are no fields for code
 * or msg.
 */
package com.zalsatix.bean;

import java.util.List;

/**
 * The star list answer: {code, msg, data: {list: [{img, birthday, name}]}}.
 */
public class StarBirthdatNetBean {

    /**
     * Gson leaves this null when the answer has no data object, so check it before calling
     * getList().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * One star's picture address, birthday text and name, as sent by the server.
             */
            private String img;
            private String birthday;
            private String name;

            public String getImg() {
                return img;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getName() {
                return name;
            }
        }
    }
}
