/*
 * Reads an HTTP response body as UTF-8 text, line by line, and returns it as the parsed result.
 */
package com.jl.sdk.json;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * http 字符串解析
 *
 */
 public abstract class StringResponseParser extends BaseParser<String> {
	
	
	@Override
	public String onParseResponse(HttpResponse response) {
		try {
			// readStream returns null on read errors instead of throwing, so null can come back
			// here.
			return readStream(response.inputStream);
		} catch (Exception e) {
			throw new RuntimeException("failure");
		}
	}
	public static String readStream(InputStream is) {
		String result = null;
		try {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// Every line, the last included, gets "\n": "a\r\nb" becomes "a\nb\n", and an
				// empty stream gives "".
				sb.append(line + "\n");
			}
			result = sb.toString();
			
		} catch (Exception e) {
			result = null;
		} finally {
			try {
				// The stream is closed on success and on failure.
				is.close();
			} catch (Exception e) {
			}
		}
		return result;
	}
}
