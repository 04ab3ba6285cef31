/*
 * Answer whose data holds a single long characterId; code and message come from BaseBean.
 */
package com.abc.def.bean;

public class CharacterBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long characterId;

        public long getCharacterId() {
            return characterId;
        }
    }
}
