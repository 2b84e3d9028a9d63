/*
 * Stores whole objects in ObjectBox as JSON text, converting with fastjson in both directions. The
 * generic base does the work, and each public subclass fixes the target class in its no-argument
 * constructor, which is how ObjectBox creates converters. A null value stays null either way.
 */
package com.tg.data.bean;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.ServiceInfo;

import io.objectbox.converter.PropertyConverter;

/**
 * ObjectBox converters that keep an object property as its JSON text.
 */
public class JsonConverters {

    abstract static class JsonConverter<T> implements PropertyConverter<T, String> {
        /**
         * The class that stored text is parsed back into; each subclass sets it once.
         */
        private final Class<T> type;

        JsonConverter(Class<T> type) {
            this.type = type;
        }

        @Override
        public T convertToEntityProperty(String databaseValue) {
            // A null column becomes a null property without calling the parser.
            return databaseValue == null ? null : JSON.parseObject(databaseValue, type);
        }

        @Override
        public String convertToDatabaseValue(T entityProperty) {
            return entityProperty == null ? null : JSON.toJSONString(entityProperty);
        }
    }

    public static class ServiceInfoConverter extends JsonConverter<ServiceInfo> {
        public ServiceInfoConverter() {
            // ServiceInfo.class here decides what parseObject builds when it reads text from the
            // database.
            super(ServiceInfo.class);
        }
    }

    public static class CarServerDataConverter extends JsonConverter<CarServerData> {
        public CarServerDataConverter() {
            super(CarServerData.class);
        }
    }
}
