/*
 * Base parser whose three hooks all return null; each subclass overrides only the shape it
 * produces, so calling a hook it does not override yields null.
 */
package com.selratra.fupin.manager.parser.json;

import java.util.List;
import java.util.Map;

/**
 * 对json格式数据解析基类
 *
 */
public class BaseJsonParser {
    public BaseJsonParser() {

    }

    /**
     * 解析后返回实体list
     */
    public List<?> getObjectList(String json) {
        return null;
    }

    /**
     * 返回单个实体
     */
    public Object getObject(String json) {
        return null;
    }

    /**
     * 返回结果
     */
    public Map<?, ?> getObjectMap(String json) {
        return null;
    }
}
