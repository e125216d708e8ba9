/*
 * Turns each call on a proxied interface method into a configured DataMiner request. invoke reads
 * exactly one HTTP verb annotation, which gives the method, URI and data type, plus optional Cache
 * and Version annotations. It then walks the arguments and routes each one by its first parameter
 * annotation into a path placeholder, a query entry, the JSON body or the upload files. An
 * unannotated DataMinerObserver becomes the observer. Headers carry the stored authorization under
 * "token", the query map starts from the default parameters provider when one is set, and the
 * result is what DataMinerBuilder.build returns.
 */
package com.bin.data;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.bin.data.annotation.Cache;
import com.bin.data.annotation.DELETE;
import com.bin.data.annotation.Endpoint;
import com.bin.data.annotation.GET;
import com.bin.data.annotation.JsonParam;
import com.bin.data.annotation.MapParam;
import com.bin.data.annotation.POST;
import com.bin.data.annotation.PUT;
import com.bin.data.annotation.Param;
import com.bin.data.annotation.Version;
import com.bin.util.StringUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * One shared instance, reached through getInstance, serves every call; it has no fields besides
 * that static instance, so each call builds its whole state in locals.
 */
class DataMinerInvocationHandler implements InvocationHandler {

	private static DataMinerInvocationHandler instance = new DataMinerInvocationHandler();
	
	/**
	 * Counts the non-null arguments; invoke uses it to demand exactly one verb, e.g. GET alone
	 * gives 1 and passes, GET with POST gives 2 and throws.
	 */
	private static int countNonNull(Object... args) {
	    int count = 0;
	    for (Object obj : args) {
	      if (obj != null) count++;
	    }
	    return count;
	}
	
	static DataMinerInvocationHandler getInstance() {
		return instance;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws IllegalAccessException, InvocationTargetException {
        // Methods declared by Object, such as toString, equals and hashCode, run on this handler
        // itself instead of building a request.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }

        GET get = null;
        POST post = null;
        PUT put = null;
        DELETE delete = null;
        Cache cache = null;
        Version version = null;

        // Annotations other than these six are ignored.
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof GET) {
            	get = (GET) annotation;
            } else if (annotation instanceof POST) {
            	post = (POST) annotation;
            } else if (annotation instanceof PUT) {
            	put = (PUT) annotation;
            } else if (annotation instanceof DELETE) {
            	delete = (DELETE) annotation;
            } else if (annotation instanceof Cache) {
            	cache = (Cache) annotation;
            } else if (annotation instanceof Version) {
            	version = (Version) annotation;
            }
        }

        // Both no verb and two or more verbs fail here, before any builder work; the message says
        // exactly one of GET/POST/PUT/DELETE must be configured.
        if (countNonNull(get, post, put, delete) != 1) {
            throw new RuntimeException("必须配置: GET/POST/PUT/DELETE, 且只能配置一个");
        }

		DataMiner.DataMinerBuilder builder = new DataMiner.DataMinerBuilder();
		StringBuilder uri;
		String httpMethod;
		
		Class dataType = null;
		if (get != null) {
			httpMethod = "GET";
			uri = new StringBuilder(get.uri());
			dataType = get.dataType();
		} else if (post != null) {
			httpMethod = "POST";
			uri = new StringBuilder(post.uri());
			dataType = post.dataType();
		} else if (put != null) {
			httpMethod = "PUT";
			uri = new StringBuilder(put.uri());
			dataType = put.dataType();
		} else {
			httpMethod = "DELETE";
			uri = new StringBuilder(delete.uri());
			dataType = delete.dataType();
		}
		
		builder.httpMethod(httpMethod);
		// Without @Cache caching is off and both ages are 0; with it, maxAge and maxStale come
		// straight from the annotation.
		if (cache != null) {
			builder.cache(true, cache.maxAge(), cache.maxStale());
		} else {
			builder.cache(false, 0L, 0L);
		}
		builder.dataType(dataType);
				
		Annotation[][] annotations = method.getParameterAnnotations();
		// A method without parameters is invoked with a null args array.
		final int count = args == null ? 0 : args.length;
		// Capacity 1, since the token is the only header added here.
		ArrayMap<String, String> headerMap = new ArrayMap<>(1);
		if (BiData.getAuthorization() != null) {
			headerMap.put("token", BiData.getAuthorization());
		}
		ArrayMap<String, String> queryMap = null;
		if (BiData.getDefaultParamsProvider() != null) {
			queryMap = BiData.getDefaultParamsProvider().getDefaultParams();
		} else {
			queryMap = new ArrayMap<String, String>();
		}
		ArrayMap<String, UploadFile> fileMap = null;
		String jsonData = null;
		
		// A blank or absent Version adds nothing; otherwise AppVersion is put first, so a later
		// @Param with the same key overwrites it.
		if (version != null && StringUtil.isNotBlank(version.value())) {
			queryMap.put("AppVersion", version.value());
		}
		for (int i = 0; i < count; ++i) {
			Object param = args[i];
			// Null arguments are skipped before the annotation check, so a null unannotated
			// argument does not throw and a null @Param leaves its key out.
			if (param == null) continue;
			
			// Only the first annotation of a parameter decides its use; a @MapParam on a value
			// that is not a Map, or a first annotation of any other type, leaves the argument
			// unused.
			Annotation[] paramAnnotations = annotations[i];
			// An unannotated argument is accepted only as the observer; anything else throws, with
			// a message saying the Param annotation is missing.
			if (paramAnnotations.length == 0) {
				if (param instanceof DataMiner.DataMinerObserver) {
					builder.observer((DataMiner.DataMinerObserver) param);
					continue;
				} else {
					throw new RuntimeException("参数未定义Param Annotation");
				}
			}

			if (paramAnnotations[0] instanceof Param) {
				String key = ((Param) paramAnnotations[0]).value();
				// A key starting with ':' fills that placeholder in the path, percent-encoded; e.g.
				// ":id" with 42 turns "user/:id" into "user/42", ":keyword" with "C#" gives "C%23".
				// Any other key becomes a query parameter.
				if (':' == key.charAt(0)) { // 替换 url 中的参数
					uri = DataMinerInvocationHandler.replaceParam(uri, key, Uri.encode(param.toString()));
				} else {
					queryMap.put(key, param.toString());
				}
				continue;
			}
			
			if (paramAnnotations[0] instanceof MapParam && (param instanceof Map)) {
				Map pMap = (Map) param;
				// Null keys and null values are dropped; every other pair is stored by toString
				// and replaces any earlier entry with that key.
				for (Object key : pMap.keySet()) {
					if (key == null) continue;
					Object val = pMap.get(key);
					if (val == null) continue;
					queryMap.put(key.toString(), val.toString());
				}
				continue;
			}
			
			if (paramAnnotations[0] instanceof JsonParam) {
				// The argument must be a String or the cast throws; a second @JsonParam argument
				// replaces the first.
				jsonData = (String) param;
				continue;
			}
			
			if (paramAnnotations[0] instanceof com.bin.data.annotation.File) {
				String key = ((com.bin.data.annotation.File) paramAnnotations[0]).value();
				// Created lazily, so the file map stays null, and reaches the builder as null,
				// when no file argument is given.
				if (fileMap == null) {
					fileMap = new ArrayMap<>();
				}
				// The argument must be an UploadFile; a repeated key replaces the earlier file.
				fileMap.put(key, (UploadFile) param);
				continue;
			}
		}

		int qIdx = uri.indexOf("?");
		if (qIdx > 0) {
			String query = uri.substring(qIdx + 1);
			String[] querys = StringUtil.split(query, "&");
			if (querys.length > 0) {
				ArrayMap<String, String> qMap = new ArrayMap<String, String>(querys.length + 1);
				for (int i = 0; i < querys.length; ++i) {
					String[] ary = querys[i].split("=");
					qMap.put(ary[0], ary.length > 1 ? ary[1] : "");
				}
			}
		}

		// Endpoint.baseUrl is prefixed to the URI with its placeholders filled; query parameters
		// go to the builder separately and are not appended here.
		builder.url(Endpoint.baseUrl + uri);
		builder.headerMap(headerMap);
		builder.queryMap(queryMap);
		builder.fileMap(fileMap);
		builder.jsonData(jsonData);
		return builder.build();
	}

    /**
     * Replaces only the first occurrence of key and edits the builder in place; the key must occur
     * in url, because indexOf gives -1 otherwise and replace then throws.
     */
    private static StringBuilder replaceParam(StringBuilder url, String key, String value) {
		int idx = url.indexOf(key);
		return url.replace(idx, idx + key.length(), value);
	}

}
