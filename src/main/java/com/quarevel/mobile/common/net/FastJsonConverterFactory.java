package com.quarevel.mobile.common.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

/**
 * Reads and writes request and reply bodies as JSON with fastjson, by their full generic type.
 */
public class FastJsonConverterFactory extends Retrofit2ConverterFactory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }
}
