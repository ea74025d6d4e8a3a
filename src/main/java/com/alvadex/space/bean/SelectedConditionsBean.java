/*
 * Models the filter reply as data.params, a list of filter groups, each with a key, a display name
 * and a list of selectable values.
 */
package com.alvadex.space.bean;

import java.util.List;

/**
 * Response of ?c=apiSetting&m=get_filters.
 */
public class SelectedConditionsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ParamsBean> params;

        public List<ParamsBean> getParams() {
            return params;
        }

        public static class ParamsBean {

            private String key;
            private String name;
            private List<ValueBean> value;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }

            public List<ValueBean> getValue() {
                return value;
            }

            /**
             * Each value inherits id and name from TypesBean.DataBean and imageUrl from
             * LocationCoachBean.DataBean, then adds its own type string.
             */
            public static class ValueBean extends LocationCoachBean.DataBean {

                private String type;

                public String getType() {
                    return type;
                }
            }
        }
    }
}
