/*
 * Mirrors the nested shape of the configuration answer, one class per level. data holds the
 * package's own settings, the third-party blocks and a list of named page links. Every class
 * offers getters only; nothing here sets a field. Any part never set stays null, and pageId stays
 * 0, so callers must check each level before reading deeper.
 */
package com.abc.def.bean;

import java.util.List;

/**
 * The package's configuration: its own settings, the third-party ids and the pages it links to.
 */
public class ConfigBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PackageConfigBean packageConfig;
        private PackageThirdConfigBean packageThirdConfig;
        private List<AppConfigListBean> appConfigList;

        public PackageConfigBean getPackageConfig() {
            return packageConfig;
        }

        public PackageThirdConfigBean getPackageThirdConfig() {
            return packageThirdConfig;
        }

        public List<AppConfigListBean> getAppConfigList() {
            return appConfigList;
        }

        /**
         * Declares no fields, so it carries nothing beyond whether the part is present or null.
         */
        public static class PackageConfigBean {
        }

        /**
         * One getter per third-party block, each returning null when that block was not set.
         */
        public static class PackageThirdConfigBean {
            private ClientAdjustBean clientAdjust;
            private ClientAppsFlyerBean clientAppsFlyer;
            private GeeTestBean geeTest;
            private FacebookBean facebook;

            public ClientAdjustBean getClientAdjust() {
                return clientAdjust;
            }

            public ClientAppsFlyerBean getClientAppsFlyer() {
                return clientAppsFlyer;
            }

            public GeeTestBean getGeeTest() {
                return geeTest;
            }

            public FacebookBean getFacebook() {
                return facebook;
            }

            /**
             * The clientAdjust block holds a single token string.
             */
            public static class ClientAdjustBean {
                private String token;

                public String getToken() {
                    return token;
                }
            }

            /**
             * The clientAppsFlyer block holds a single appId.
             */
            public static class ClientAppsFlyerBean {
                private String appId;

                public String getAppId() {
                    return appId;
                }
            }

            /**
             * The geeTest block holds a single appId.
             */
            public static class GeeTestBean {
                private String appId;

                public String getAppId() {
                    return appId;
                }
            }

            /**
             * The facebook block holds a page id and name, an app secret and a share URL; pageId
             * is a long, so it reads 0 when unset.
             */
            public static class FacebookBean {
                private long pageId;
                private String pageName;
                private String appSecret;
                private String shareUrl;

                public long getPageId() {
                    return pageId;
                }

                public String getPageName() {
                    return pageName;
                }

                public String getAppSecret() {
                    return appSecret;
                }

                public String getShareUrl() {
                    return shareUrl;
                }
            }
        }

        /**
         * One entry of appConfigList, pairing a page name with its URL.
         */
        public static class AppConfigListBean {
            private String pageName;
            private String pageUrl;

            public String getPageName() {
                return pageName;
            }

            public String getPageUrl() {
                return pageUrl;
            }
        }
    }
}
