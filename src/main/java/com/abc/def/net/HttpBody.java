/*
 * Mutable description of one request. params starts as an empty HashMap that addParam fills in
 * place. javaBean stays String.class until setJavaBean names a bean class for the answer.
 */
package com.abc.def.net;

import java.util.HashMap;
import java.util.Map;

/**
 * What one request carries: the URL, its params and the class the answer is parsed into.
 */
public class HttpBody {
    private String url;
    private Map<String, Object> params = new HashMap<>();
    private Class javaBean = String.class;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Replaces the map itself, and a null map makes any later addParam throw NullPointerException.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Class getJavaBean() {
        return javaBean;
    }

    public void setJavaBean(Class javaBean) {
        this.javaBean = javaBean;
    }
}
