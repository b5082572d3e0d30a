/*
 * Sends synchronous HTTP POSTs through HttpURLConnection: a JSON text body, a URL-encoded form, or
 * a multipart image upload. Each public method gets its connection from open, which sets method,
 * timeouts and caching, then writes its body and reads the answer through readAnswer and readAll.
 * It always disconnects in a finally block. A non-2xx status becomes an HttpResponseException in
 * readAnswer; the two text posts let it propagate, while the upload turns it into null.
 */
package com.evmetix.parking.zhangzhou.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;

/**
 * 底层 HTTP 请求：kesb 报文的 POST、表单 POST（支付下单）、图片 multipart 上传（OSS）。
 * 均为同步调用，须在子线程里执行。
 */
public class HttpUtils {

	/** 网络数据传输格式 */
	private static final String ENCODE = "UTF-8";
	/**
	 * Milliseconds: 10 seconds to connect, 30 seconds of waiting between reads.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private HttpUtils() {
	}

	/**
	 * 把请求报文（kesb 的 JSON 文本）作为请求体 POST 出去，返回应答文本。
	 * @throws HttpResponseException 服务端应答不是 2xx（是 ClientProtocolException 的子类）
	 */
	public static String executePostByClient(String url, String body)
			throws ClientProtocolException, IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "application/json;charset=" + ENCODE);
			// A null body is sent as an empty body with Content-Length 0.
			byte[] data = (body == null ? "" : body).getBytes(ENCODE);
			writeBody(conn, data);
			return readAnswer(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 表单 POST（application/x-www-form-urlencoded，UTF-8），返回应答文本。
	 * 值为 null 的参数按空串发送。
	 * 声明的 JSONException 是给调用方的 catch 用的：调用方在同一个 try 里解析应答。
	 */
	public static String executePostByForm(String url, Map<String, String> params)
			throws ClientProtocolException, IOException, JSONException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Pairs are joined in the map's iteration order. Null keys are dropped and null values
			// sent empty, so {a:"1 2", b:null} gives "a=1+2&b=".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), ENCODE)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), ENCODE));
			}
		}
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + ENCODE);
			writeBody(conn, sb.toString().getBytes(ENCODE));
			return readAnswer(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 以 multipart/form-data 上传一个图片文件。
	 * 表单字段：file（文件内容，文件名 fileName）、fileName、savePath（OSS 上的保存路径）。
	 * @return 服务端应答文本（OSS 应答 {"result":"1","data":key,"img_url":url}）；
	 *         服务端应答不是 2xx 时为 null
	 * @throws IOException 文件读不了或网络出错
	 */
	public static String uplaogImagesByForm(String url, String filePath, String fileName, String savePath)
			throws ClientProtocolException, IOException {
		// The file is checked before any connection is opened, so a bad path fails with
		// IOException and sends nothing.
		if (filePath == null) {
			throw new IOException("no file to upload");
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			throw new IOException("file not found: " + filePath);
		}
		if (fileName == null || fileName.length() == 0) {
			fileName = file.getName();
		}
		// A random boundary makes it very unlikely that the marker line also occurs inside the
		// image bytes.
		String boundary = "----ZZParking" + UUID.randomUUID().toString().replace("-", "");
		String lineEnd = "\r\n";

		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked mode streams the file without knowing the total length first; like other
			// streaming modes it must be set before getOutputStream.
			conn.setChunkedStreamingMode(8 * 1024);
			conn.setDoOutput(true);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
				// Parts go out as fileName, then savePath only when non-null, then the file.
				// writeTextPart would write a null value as the text null, hence the check.
				writeTextPart(out, boundary, "fileName", fileName);
				if (savePath != null) {
					writeTextPart(out, boundary, "savePath", savePath);
				}
				StringBuilder head = new StringBuilder();
				head.append("--").append(boundary).append(lineEnd);
				head.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
						.append(fileName.replace("\"", "")).append("\"").append(lineEnd);
				head.append("Content-Type: ").append(guessImageType(fileName)).append(lineEnd);
				head.append(lineEnd);
				out.write(head.toString().getBytes(ENCODE));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8 * 1024];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				// A CRLF ends the file part and the boundary with a trailing "--" ends the body;
				// the stream is closed before the answer is read.
				out.write(lineEnd.getBytes(ENCODE));
				out.write(("--" + boundary + "--" + lineEnd).getBytes(ENCODE));
				out.flush();
			} finally {
				out.close();
			}
			try {
				return readAnswer(conn);
			} catch (HttpResponseException e) {
				e.printStackTrace();
				return null;
			}
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		if (url == null || url.length() == 0) {
			throw new IOException("no url");
		}
		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// Method, timeouts and properties must be set before the connection is made, so they are
		// all set here before any body is written.
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setRequestProperty("Accept-Charset", ENCODE);
		return conn;
	}

	private static void writeBody(HttpURLConnection conn, byte[] data) throws IOException {
		conn.setDoOutput(true);
		// Sends an exact Content-Length for the given bytes; must come before getOutputStream.
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
	}

	private static void writeTextPart(DataOutputStream out, String boundary, String name, String value)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n");
		sb.append("Content-Type: text/plain; charset=").append(ENCODE).append("\r\n");
		sb.append("\r\n");
		// The value is written as is, so it must not contain the boundary line.
		sb.append(value).append("\r\n");
		out.write(sb.toString().getBytes(ENCODE));
	}

	private static String guessImageType(String fileName) {
		// Suffix check ignores case, so ".PNG" gives image/png; any other name, ".jpg" or no
		// extension, falls back to image/jpeg.
		String n = fileName.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		} else if (n.endsWith(".webp")) {
			return "image/webp";
		}
		return "image/jpeg";
	}

	/**
	 * 读应答体（UTF-8）；状态码不是 2xx 时抛 HttpResponseException。
	 */
	private static String readAnswer(HttpURLConnection conn) throws IOException {
		// Accepts only 200 to 299; a 404 or 500 becomes an HttpResponseException carrying that
		// code.
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			// The error body is read and discarded, and failures while reading it are ignored so
			// the caller sees the status exception.
			InputStream err = conn.getErrorStream();
			if (err != null) {
				try {
					readAll(err);
				} catch (IOException ignored) {
				}
			}
			throw new HttpResponseException(code, "HTTP " + code + " " + conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		return readAll(in);
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// Bytes are collected first and decoded once, so a multibyte UTF-8 character split
			// across two 4096-byte reads still decodes correctly.
			return new String(bos.toByteArray(), ENCODE);
		} finally {
			in.close();
		}
	}
}
